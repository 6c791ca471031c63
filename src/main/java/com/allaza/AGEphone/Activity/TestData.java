/*
 * Fixed SIP account values kept as public constants for testing.
 */
package com.allaza.AGEphone.Activity;

public class TestData
{
	public static final String sipDomain 		  	= "sip.example";
	public static final String userId 				= "1027";
	public static final String authenticationId 	= "1027";
	public static final String password  			= "password";	
}
