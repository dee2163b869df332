package com.prinetra.kindergarten2;

public class BR {
	public static final int _all = 0;
	public static final int domain;

	static {
		domain = 1;
	}

}
