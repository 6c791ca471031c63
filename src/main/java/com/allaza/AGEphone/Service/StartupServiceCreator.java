/*
 * When the broadcast it is registered for arrives, loads the general SIP settings with
 * DataHolder.Service. Only if autostart on boot is enabled does it launch the AGEphone activity
 * and log that; otherwise it does nothing.
 */
package com.allaza.AGEphone.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ManagedLog;

/**
 * BroadcastReceiver implementation to handle the
 * startup hooking of the service
 */
public class StartupServiceCreator extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SipGeneralSettings sipGeneralSettings = new SipGeneralSettings(DataHolder.Service, context);
		sipGeneralSettings.initialize();

		// start SipService when autoStartOnBoot is true
		if (sipGeneralSettings.getAutostartServiceOnBoot()) {
			AGEphone.startActivity(context);
			ManagedLog.i("StartupServiceCreator", "SipService AGEphone.startActivity started.");
		} 
	}
}
