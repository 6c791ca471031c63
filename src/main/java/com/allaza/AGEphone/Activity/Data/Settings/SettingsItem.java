/*
 * Holds one settings row (id, key, value) and always keeps the value as a string: the typed
 * setters convert with String.valueOf, the typed getters parse the string back, and save() hands
 * the item to SettingsAccessor for storage.
 */
package com.allaza.AGEphone.Activity.Data.Settings;

import com.allaza.AGEphone.Helper.ManagedLog;

public class SettingsItem
{
	private static final String LOG_MODULE = "SettingsItem";

	private int id;
	private String key;
	private String value;
	
	public SettingsItem(int id, String key, String value)
	{
		this.id = id;
		this.key = key;
		this.value = value;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getKey()
	{
		return key;
	}
	
	public String getStringValue()
	{
		return value;
	}

	public int getIntValue()
	{
		return Integer.parseInt(value);
	}
	
	public float getFloatValue()
	{
		return Float.parseFloat(value);
	}
	
	public boolean getBooleanValue()
	{
		// Boolean.parseBoolean returns true only for "true" in any letter case, so a value such as
		// "1" reads as false.
		return Boolean.parseBoolean(value);
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setStringValue(String value)
	{
		this.value = value;
	}

	public void setIntValue(int value)
	{
		this.value = String.valueOf(value);
	}
	
	public void setFloatValue(float value)
	{
		this.value = String.valueOf(value);
	}
	
	public void setBooleanValue(boolean value)
	{
		this.value = String.valueOf(value);
	}
	
	public void save()
	{
		// An item whose key is empty is not saved, and no error is given.
		if(this.getKey().length()!=0)
		{
			ManagedLog.d(LOG_MODULE, "save() key = "+this.getKey()+", value = "+this.getStringValue());
			SettingsAccessor.storeSettingsItem(this);
		}
	}
}
