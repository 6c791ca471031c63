/*
 * Unchecked exception that StringFormatter creates and prints, instead of throwing, when used
 * before initialize.
 */
package com.allaza.AGEphone.Helper;

public class NotInitializedException extends RuntimeException
{
	private static final long serialVersionUID = -7578972487217914183L;

	public NotInitializedException() {}
	public NotInitializedException(String errorMessage)
	{
		super(errorMessage);
	}
}
