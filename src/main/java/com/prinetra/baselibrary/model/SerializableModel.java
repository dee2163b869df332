/*
 * Empty Serializable base type, so subclasses become serializable by extending it.
 */
package com.prinetra.baselibrary.model;

import java.io.Serializable;

public class SerializableModel implements Serializable {
}
