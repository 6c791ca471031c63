package com.allaza.AGEphone.Helper;

/**
 * This exception is raised when a layout-xml file lacks a required attribute.
 */
public class MissingLayoutAttributeException extends RuntimeException {

	/**
	 * for serialization
	 */
	private static final long serialVersionUID = -8191317318664688581L;

}
