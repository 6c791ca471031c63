package com.allaza.AGEphone.Helper;

/**
 * flags used to identify who is calling
 */
public enum DataHolder
{
	/**
	 * Renaming these constants changes their name() and valueOf() results.
	 */
	Activity, Service
}
