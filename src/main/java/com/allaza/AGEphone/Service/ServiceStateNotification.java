/*
 * Builds a persistent status-bar notification for the service. The constructor marks it ongoing
 * and not clearable, points its tap action at the app's main activity, and then posts it at once
 * through updateNotification. Later calls to updateNotification pull a fresh icon and text from a
 * data provider and repost under the same id, so Android replaces the existing entry instead of
 * adding another.
 */
package com.allaza.AGEphone.Service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.ApplicationBase;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

public class ServiceStateNotification extends Notification {

	public static final String LOG_MODULE = "ServiceStateNotification";
	
	/**
	 * Supplies the text and icon that are read on every update; SipServiceState implements it and
	 * passes itself in.
	 */
	public interface ServiceStateNotificationDataProvider {
		public CharSequence getMessage();
		public int getIcon();
	}
	
	private Context context;
	private int notificationId;
	private String notificationTitle;
	private android.app.NotificationManager androidNotificationManager;
	
	public ServiceStateNotification(Context context, int id, ServiceStateNotificationDataProvider dataProvider) {
		super();
		
		this.context = context;
		this.notificationId = id;
		
		flags = flags | FLAG_ONGOING_EVENT;
		flags = flags | FLAG_NO_CLEAR;

		// set up title
		// --------------------		
		notificationTitle = StringFormatter.getString(R.string.app_name);
		
		// set up intent for activity activation
		// --------------------
		Intent notificationIntent = AGEphone.retrieveIntentToStartActivity(context);
		
		// Sets the component explicitly to the class name from ApplicationBase, overriding any
		// component already on the intent.
		ComponentName c = new ComponentName(context.getPackageName(), ApplicationBase.getActivityClassName());
		notificationIntent.setComponent(c);
		
		contentIntent = PendingIntent.getActivity(context, 
				0, 
				notificationIntent, 
				0);

		// set up manager object
		// --------------------
		this.androidNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// show notification
		// --------------------
		updateNotification(dataProvider);
	}
	
	private void show() {
		androidNotificationManager.notify(notificationId, this);
	}
	
	public void updateNotification(ServiceStateNotificationDataProvider dataProvider) {
		icon = dataProvider.getIcon();
		tickerText = dataProvider.getMessage();
		when = System.currentTimeMillis();
        
		setLatestEventInfo(context, notificationTitle, tickerText, contentIntent);
		
		show();
	}
	
}
