/*
 * Binding-variable ids: 0 is the catch-all id and 1 is the id of the variable domain.
 */
package com.prinetra.kindergarten;

public class BR {
	public static final int _all = 0;
	public static final int domain = 1;
}
