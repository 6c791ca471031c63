package com.allaza.AGEphone.Helper;

/**
 * Three values held together; the fields stay public and mutable, as AdManager updates them in place.
 */
public class Triple<A, B, C> {

	public A first;
	public B second;
	public C third;

	public Triple(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
