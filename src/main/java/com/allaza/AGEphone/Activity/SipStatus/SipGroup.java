/*
 * Base for status entries keyed by an int id, which GenericGroupStatus uses for lookup.
 */
package com.allaza.AGEphone.Activity.SipStatus;

import java.io.Serializable;

public class SipGroup implements Serializable 
{
	protected int id;
	
	private static final long serialVersionUID = -4071568097679778091L;

	public SipGroup(int id) 
	{
		this.id = id;
	}

	public int getId() 
	{
		return id;
	}
}
