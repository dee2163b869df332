/*
 * Empty class with no fields or methods.
 */
package net.beltelor.core.wire;

public class Placeholder {
}
