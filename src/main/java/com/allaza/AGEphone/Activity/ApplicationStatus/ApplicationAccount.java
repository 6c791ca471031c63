/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.allaza.AGEphone.Activity.ApplicationStatus;

public class ApplicationAccount
{
}
