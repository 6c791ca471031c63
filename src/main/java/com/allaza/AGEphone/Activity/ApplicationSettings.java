/*
 * Holds three boolean application flags in memory, backed by the private SharedPreferences file
 * "application_settings". initialize must run before the getters return stored values: it checks a
 * stored version number, wipes the file when that number is missing or differs from
 * PREFERENCES_CURRENT_VERSION, then loads the flags. Each update method changes its field and
 * writes it straight back with a synchronous commit, while reload re-reads the file without the
 * version check.
 */
package com.allaza.AGEphone.Activity;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationSettings {
	
	public static final String IDENTIFIER_IS_FIRST_APPLICATION_START = "isFirstApplicationStart";
	public static final String IDENTIFIER_SHOW_APPLICATION_STOPPED_MESSAGE = "showApplicationStoppedNoBackgroundServiceMessage";
	public static final String IDENTIFIER_SHOW_QUIT_ACTIVITY_CONFIRMATION_DIALOG = "showQuitActivityConfirmationDialog";
	
	private static final String IDENTIFIER_PREFERENCES_CURRENT_VERSION = "preferencesCurrentVersion";	
	/**
	 * Raising this number makes the next initialize clear every stored flag.
	 */
	private static final int PREFERENCES_CURRENT_VERSION = 1;
	
	/**
	 * Cached copies; they reflect the last load or update call, not later writes made to the file
	 * by other code, until reload runs.
	 */
	private boolean isFirstApplicationStart;
	private boolean showApplicationStoppedNoBackgroundServiceMessage;
	private boolean showQuitActivityConfirmationDialog;
	private Context context;
	
	
	
	public ApplicationSettings(Context context)
	{
		this.context = context;
	}
	
	public void initialize()
	{		
		SharedPreferences applicationSettings = getSharedPreferences();
		// -100 marks a missing key; it and any stored value other than 1, such as 0, both lead to
		// the reset below.
		int preferencesVersion = applicationSettings.getInt(IDENTIFIER_PREFERENCES_CURRENT_VERSION, -100);
		if (preferencesVersion == -100 ||
			preferencesVersion != PREFERENCES_CURRENT_VERSION) {
			
			// Missing or outdated settings version: reset all stored settings
			SharedPreferences.Editor applicationSettingsEditor = applicationSettings.edit();
			applicationSettingsEditor.clear();
			// The version is written after clear so that the next start finds 1 and keeps the
			// settings.
			applicationSettingsEditor.putInt(IDENTIFIER_PREFERENCES_CURRENT_VERSION, PREFERENCES_CURRENT_VERSION);
			applicationSettingsEditor.commit();
		}
		
		// Runs after a reset as well, so a wiped file yields true for all three flags.
		loadSettings();
	}
	
	public void reload()
	{	
		loadSettings();
	}
	
	private void loadSettings()
	{
		SharedPreferences applicationSettings = getSharedPreferences();
		// All three flags default to true when the key is absent.
		isFirstApplicationStart = applicationSettings.getBoolean(IDENTIFIER_IS_FIRST_APPLICATION_START, true);
		showApplicationStoppedNoBackgroundServiceMessage = applicationSettings.getBoolean(IDENTIFIER_SHOW_APPLICATION_STOPPED_MESSAGE, true);
		showQuitActivityConfirmationDialog = applicationSettings.getBoolean(IDENTIFIER_SHOW_QUIT_ACTIVITY_CONFIRMATION_DIALOG, true);
	}
	
	public void updateIsFirstApplicationStart(boolean newValue)
	{
		this.isFirstApplicationStart = newValue;
		
		SharedPreferences applicationSettings = getSharedPreferences();
		SharedPreferences.Editor applicationSettingsEditor = applicationSettings.edit();
		// commit writes synchronously; its boolean result is not checked, so the field keeps the
		// new value even if the write fails.
		applicationSettingsEditor.putBoolean(IDENTIFIER_IS_FIRST_APPLICATION_START, isFirstApplicationStart);
		applicationSettingsEditor.commit();
	}
	
	public void updateShowApplicationStoppedNoBackgroundServiceMessage(boolean newValue)
	{
		this.showApplicationStoppedNoBackgroundServiceMessage = newValue;
		
		SharedPreferences applicationSettings = getSharedPreferences();
		SharedPreferences.Editor applicationSettingsEditor = applicationSettings.edit();
		applicationSettingsEditor.putBoolean(IDENTIFIER_SHOW_APPLICATION_STOPPED_MESSAGE, showApplicationStoppedNoBackgroundServiceMessage);
		applicationSettingsEditor.commit();
	}
	
	public void updateShowQuitActivityConfirmationDialog(boolean newValue)
	{
		this.showQuitActivityConfirmationDialog = newValue;
		
		SharedPreferences applicationSettings = getSharedPreferences();
		SharedPreferences.Editor applicationSettingsEditor = applicationSettings.edit();
		applicationSettingsEditor.putBoolean(IDENTIFIER_SHOW_QUIT_ACTIVITY_CONFIRMATION_DIALOG, showQuitActivityConfirmationDialog);
		applicationSettingsEditor.commit();
	}
	
	private SharedPreferences getSharedPreferences()
	{
		// Fetched on every access through the stored context, which must stay non-null.
		return (context.getSharedPreferences("application_settings", Context.MODE_PRIVATE));
	}
	
	public boolean getIsFirstApplicationStart()
	{
		return isFirstApplicationStart;
	}
	
	public boolean getShowApplicationStoppedNoBackgroundServiceMessage()
	{
		return showApplicationStoppedNoBackgroundServiceMessage;
	}
	
	public boolean getShowQuitActivityConfirmationDialog()
	{
		return showQuitActivityConfirmationDialog;
	}
}
