/*
 * Holds four values of independent types in public fields that callers may reassign after
 * construction.
 */
package com.allaza.AGEphone.Helper;

/**
 * Four values held together.
 */
public class Quadruple<A, B, C, D> {

	public A first;
	public B second;
	public C third;
	public D fourth;

	public Quadruple(A first, B second, C third, D fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}
}
