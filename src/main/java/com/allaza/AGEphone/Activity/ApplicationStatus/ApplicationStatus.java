/*
 * Combines the contact slots and the SIP settings into one application status object built from a
 * data holder and a context. initialize and reload both pass the call on, first to the contact
 * status and then to the SIP settings. printToLog writes only a header banner, indented by two
 * spaces per depth level.
 */
package com.allaza.AGEphone.Activity.ApplicationStatus;

import android.content.Context;

import com.allaza.AGEphone.Activity.SipSettings.SipSettings;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ManagedLog;

public class ApplicationStatus
{
	public static final String LOG_MODULE = "ApplicationStatus";
	protected ApplicationContactStatus contactStatus;
	protected SipSettings sipSettings;

	
	public ApplicationStatus(DataHolder dataHolder, Context activityContext) 
	{
		this.contactStatus = new ApplicationContactStatus(activityContext);
		this.sipSettings = new SipSettings(dataHolder, activityContext);
	}

	
	/** initialize data in ApplicationStatus modules */
	public void initialize(Context context)
	{	
	    contactStatus.initialize();
	    sipSettings.initialize();
	}
	
	public void reload()
	{
	    contactStatus.reload();
	    sipSettings.reload();
	}
	
	public ApplicationContactStatus getContactStatus()
	{
	    return this.contactStatus;
	}
	
	public SipSettings getSipSettings() {
		return this.sipSettings;
	}

	public void printToLog()
	{
		printToLog(LOG_MODULE, 0);
	}
	
	public void printToLog(String log_module)
	{
		printToLog(log_module, 0);
	}
	
	/**
	 * Each of the three banner lines gets the same indentation prefix, so nested status dumps line
	 * up under their parent.
	 */
	public void printToLog(String log_module, int prefix_depth) 
	{
		String prefix = createPrefixString(prefix_depth);
		
		ManagedLog.d(log_module, prefix + String.format("------------------------------------------------------"));
		ManagedLog.d(log_module, prefix + String.format("Printing application status:"));
		ManagedLog.d(log_module, prefix + String.format("------------------------------------------------------"));
	}
	
	/**
	 * Repeats two spaces prefix_depth times, e.g. depth 2 gives four spaces; a depth of zero or
	 * below gives the empty string.
	 */
	public static String createPrefixString(int prefix_depth)
	{
		String prefix = "";
		for(int i = 0; i < prefix_depth; i++)
		{
			prefix += "  ";
		}
		return prefix;
	}



}
