/*
 * Error event intent that carries a status code, a log level, a log type and three messages meant
 * for notification, popup and log.
 */
package com.allaza.AGEphone.Messaging;

import android.content.Intent;

import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;
import com.allaza.AGEphone.Helper.ManagedLog;

public class ErrorIntent extends Intent
{
	public ErrorIntent(int statusCode, ManagedLog.LogLevel logLevel, ReachabilityAccessor.LogType logType, String notificationMessage, String popupMessage, String logMessage)
	{
		// Stores the LogLevel as its ordinal, so reordering the LogLevel constants changes what a
		// stored value means.
		this(statusCode, logLevel.ordinal(), logType, notificationMessage, popupMessage, logMessage);
	}

	public ErrorIntent(int statusCode, int logLevel, ReachabilityAccessor.LogType logType, String notificationMessage, String popupMessage, String logMessage)
	{
		super();

		MessagingSystem.prepareNewIntent(this, MessagingTypes.EventType.EVENT_ON_ERROR);
		this.putExtra("statusCode", statusCode);
		this.putExtra("logLevel", logLevel);
		// The log type is stored as an int through logTypeToInt, not as the enum itself.
		this.putExtra("logType", ReachabilityAccessor.logTypeToInt(logType));
		this.putExtra("notificationMessage", notificationMessage);
		this.putExtra("popupMessage", popupMessage);
		this.putExtra("logMessage", logMessage);
	}
}
