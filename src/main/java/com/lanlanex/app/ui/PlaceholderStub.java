/*
 * Declares an empty class with no fields or methods.
 */
package com.lanlanex.app.ui;

public class PlaceholderStub
{
}
