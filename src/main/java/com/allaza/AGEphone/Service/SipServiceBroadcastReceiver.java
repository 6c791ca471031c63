/*
 * Entry point for broadcasts aimed at the SIP service. A few notification and restart actions are
 * handled on the spot. Everything else is passed to the running SipService singleton, or logged
 * and dropped if no instance exists.
 */
package com.allaza.AGEphone.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allaza.AGEphone.Helper.ManagedLog;

public class SipServiceBroadcastReceiver extends BroadcastReceiver {
	
	private static final String LOG_MODULE = "SipServiceBroadcastReceiver";
	
	
	public static final String INTENT_IDENTIFIER_DISTRIBUTE_INTENT_IF_LIBRARY_IS_OFFLINE = "distributeIntentWithLibraryOffline";
	
			
	@Override
	public void onReceive(Context context, Intent intent) {
		if (handleGeneralIntents(context, intent)) {
			// general intents have been handled, finish
			return;
		}
		
		ManagedLog.iTagged(LOG_MODULE, "LIFECYCLE", "onReceive (%s)", intent.getAction());
		
		if (SipService.instance == null) {
			ManagedLog.wTagged(LOG_MODULE, "LIFECYCLE", "SipService is not running, cannot handle intent (%s)!", intent.getAction());
			return;
		}
		
		SipService.instance.receiveIntent(intent);
	}
	
	/**
	 * Returns true only for the two notification-activation actions. The scheduled-restart action
	 * is handled but still returns false, so onReceive goes on to log it and forward it to the
	 * service as well.
	 */
	public boolean handleGeneralIntents(Context context, Intent intent) {
		boolean intentHandled = false; 
		
		String action = intent.getAction();
		
		if (action.equals("com.allaza.AGEphone.ACTION.HANDLE_MISSED_CALL_NOTIFICATION_ACTIVATION")) {
			NotificationManager.handleMissedCallNotificationActivated(context);
			
			intentHandled = true;
		}
		else if (action.equals("com.allaza.AGEphone.ACTION.HANDLE_ERROR_NOTIFICATION_ACTIVATION")) {
			NotificationManager.handleErrorNotificationActivated(context);
			
			intentHandled = true;
		}
		else if (action.equals("com.allaza.AGEphone.ACTION.ACTION_SCHEDULED_RESTART")) {
			ManagedLog.i(LOG_MODULE, "[CONNECTIVITY_RESTART] received ACTION_SCHEDULED_RESTART");

			NotificationManager.handleScheduledRestart();
		}

		return intentHandled;
	}
}
