/*
 * Base class for settings kept in a private SharedPreferences file. The file name combines a
 * prefix, a settings name, and whether the activity side or the service side holds the data.
 * initialize() compares the stored version number with the one passed to the constructor, wipes
 * the file when they differ, and then calls the subclass's loadSettings().
 */
package com.allaza.AGEphone.Activity.SipSettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.allaza.AGEphone.Helper.DataHolder;

public abstract class PreferencesBasedSettings
{
	private static final String IDENTIFIER_PREFERENCES_CURRENT_VERSION   = "preferencesCurrentVersion";
	
	
	public String preferencesNamePrefix = "";
	
	
	
	
	
	protected Context context;
	protected String preferencesName = "account_settings";
	protected int preferencesCurrentVersion;
	protected DataHolder settingHolder;
	
	
	
	
	
	public PreferencesBasedSettings(DataHolder settingHolder,
	                                Context context,
	                                String name,
	                                String preferencesNamePrefix,
	                                int preferencesCurrentVersion)
	{
		this.settingHolder    = settingHolder;
		this.context          = context;
		this.preferencesName  = name;
		this.preferencesNamePrefix = preferencesNamePrefix;
		this.preferencesCurrentVersion = preferencesCurrentVersion;
	}
	
	
	
	public void initialize()
	{
		// when the stored version number is missing or differs from the
		// current one, delete all data
		SharedPreferences sipSettings = getSharedPreferences();
		// -100 is the fallback when no version is stored. Both a fresh file and a stored 0 against
		// a current 1 lead to clearPreferences().
		int pref_version = sipSettings.getInt(IDENTIFIER_PREFERENCES_CURRENT_VERSION, -100);
	
		if(pref_version == -100 || pref_version != preferencesCurrentVersion)
		{
			// reset data!
			clearPreferences();
		}
		
		loadSettings();
	}

	
	
	protected void clearPreferences()
	{
		SharedPreferences sipSettings = getSharedPreferences();
		// start from scratch:
		SharedPreferences.Editor editor_account = sipSettings.edit();
		editor_account.clear();
		// The version is written back right after clearing, so the next initialize() finds a
		// matching version and keeps the data.
		editor_account.putInt(IDENTIFIER_PREFERENCES_CURRENT_VERSION, preferencesCurrentVersion);
		editor_account.commit();
	}

	
	
	
	protected abstract void loadSettings();
	
	
	
	protected SharedPreferences getSharedPreferences()
	{
		String fullName = "";
		// Example: prefix acc, name codecs_settings and holder Activity give the file
		// acc_codecs_settings_activity; any other holder value leaves the name empty.
		switch (settingHolder)
		{
		case Activity:
			fullName = String.format("%s_%s_%s",preferencesNamePrefix, preferencesName, "activity");
			break;
		case Service:
			fullName = String.format("%s_%s_%s",preferencesNamePrefix, preferencesName, "service");
			break;
		default:
			break;
		}
		return context.getSharedPreferences(fullName, Context.MODE_PRIVATE);
	}
	
	
	
	
	protected DataHolder getSettingHolder()
	{
		return settingHolder;
	}
	
}
