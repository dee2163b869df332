/*
 * Plain holder of three public strings with no behavior.
 */
package com.ez.stream;

public class TripleString {
	public String first;
	public String second;
	public String third;
}
