/*
 * Routes SIP service events to side effects, keeps the power and Wi-Fi state needed during calls,
 * and owns the app's status-bar notifications through static state shared by every caller.
 * handleEvent reads an event type from an intent and looks up its group and category. For call,
 * account and error events it updates the call environment, posts notifications or writes
 * reachability logs. It then rebroadcasts the intent as an ordered broadcast, turns failed command
 * confirmations into error events, and asks the main thread to restart once the last call has
 * ended. initialize must run before anything posts or cancels a notification, and dispose undoes
 * it.
 */
package com.allaza.AGEphone.Service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;
import com.allaza.AGEphone.Activity.SipStatus.AccountData;
import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.Activity.SipStatus.SipResponseCodes;
import com.allaza.AGEphone.Activity.SipStatus.SipStatus;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.History.HistoryHostView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.Messaging.ErrorIntent;
import com.allaza.AGEphone.Messaging.MessagingSystem;
import com.allaza.AGEphone.Messaging.MessagingTypes;
import com.allaza.AGEphone.R;

import java.security.InvalidParameterException;
import java.util.Date;

/** Wrapper for notifications to provide simplified access to the notification-related system services.
 */
public class NotificationManager {

	// ==========================================================
	// Constants
	// ==========================================================
	
	private final static String LOG_MODULE = "NotificationManager";
		
	
	// ==========================================================
	// Actions
	// ==========================================================
	
	public final static String ACTION_DISPOSE_SCREEN_ON_WAKELOCK = "com.allaza.AGEphone.ACTION.DISPOSE_SCREEN_ON_WAKELOCK";
	/**
	 * Notification activations are delivered as broadcasts to SipServiceBroadcastReceiver, and
	 * these action strings let that receiver tell the missed-call and error notifications apart.
	 */
	public final static String ACTION_HANDLE_MISSED_CALL_NOTIFICATION_ACTIVATION = "com.allaza.AGEphone.ACTION.HANDLE_MISSED_CALL_NOTIFICATION_ACTIVATION";
	public final static String ACTION_HANDLE_ERROR_NOTIFICATION_ACTIVATION = "com.allaza.AGEphone.ACTION.HANDLE_ERROR_NOTIFICATION_ACTIVATION";
	/**
	 * Sent to SipService once the last busy call is disconnected, so that handleScheduledRestart
	 * runs on the main thread.
	 */
	public final static String ACTION_SCHEDULED_RESTART = "com.allaza.AGEphone.ACTION.ACTION_SCHEDULED_RESTART";

	
	// ==========================================================
	// Constants
	// ==========================================================
	
	public final static int	NOTIFICATION_ID_MISSED_CALL = 1;
	/**
	 * The IDs are distinct, so posting again under one ID replaces that notification instead of
	 * adding another one.
	 */
	public final static int	NOTIFICATION_ID_ERROR = 2;
	/**
	 * Also passed to startForeground, so the foreground notification and the service-state
	 * notification that dispose cancels share this slot.
	 */
	public final static int	NOTIFICATION_ID_SERVICE_STATE = 3;
	
	/**
	 * Evaluates to 216,000,000 ms, which is 60 hours, and is the quiet period between two
	 * registration-error notifications.
	 */
	public final static int SPAM_BLOCK_TIME_IN_MS = 60*60*1000 * 60;	
	
	
	// ==========================================================
	// Members
	// ==========================================================
	
	private static PowerManager.WakeLock wakeLockToSwitchOnScreen;
	/**
	 * The call-environment locks are non-null only while isCallEnvironmentEstablished is true,
	 * because startCallEnvironment and endCallEnvironment set and clear them together.
	 */
	private static PowerManager.WakeLock wakeLockForCallEnvironment;
	private static WifiManager.WifiLock wifiLockForCallEnvironment;
	private static boolean isCallEnvironmentEstablished;
	
	/**
	 * Set by initialize and nulled by dispose, so any notify or cancel between those calls needs
	 * initialize to have run first.
	 */
	private static android.app.NotificationManager androidNotificationManager;

	/**
	 * Created lazily on first use and then reused, so later posts update one object.
	 */
	private static Notification missedCallNotification = null;
	private static Notification errorNotification = null;
	
	private static boolean isRegistrationErrorLogged = false;
	/**
	 * Non-null whenever isRegistrationErrorLogged is true, since the first logged error always
	 * takes the notifying branch, which sets it. The spam check depends on this.
	 */
	private static Date lastRegistrationErrorDate;
	
	/**
	 * Set from EVENT_ON_ERROR status codes and reset to 0 by initialize, dispose and
	 * endCallEnvironment.
	 */
	private static int lastErrorCode = 0;	// Last reported error code
	
	// ==========================================================
	// Methods
	// ==========================================================
	
	public static void initialize(Context context) {
		isRegistrationErrorLogged = false;
		lastErrorCode = 0;
		// Only fetches the system service; it posts nothing and acquires no lock.
		androidNotificationManager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public static void dispose() {
		isRegistrationErrorLogged = false;
		lastErrorCode = 0;
		lastRegistrationErrorDate = null;
		
		// endCallEnvironment already releases and nulls both locks and clears the flag. The
		// assignments that follow only matter if it did not run its release branch.
		if (isCallEnvironmentEstablished) {
			ManagedLog.e(LOG_MODULE, "Service gets disposed within call!");
			endCallEnvironment();
			isCallEnvironmentEstablished = false;
			
			wakeLockForCallEnvironment = null; 
			wifiLockForCallEnvironment = null; 
		}
		
		if (wakeLockToSwitchOnScreen != null) {
			wakeLockToSwitchOnScreen.release();
			wakeLockToSwitchOnScreen = null;
		}	
		
		// Only notifications that were created are cancelled. The service-state slot is cancelled
		// unconditionally because startForeground may have used it.
		if (missedCallNotification != null) {
			androidNotificationManager.cancel(NOTIFICATION_ID_MISSED_CALL);
		}
		if (errorNotification != null) {
			androidNotificationManager.cancel(NOTIFICATION_ID_ERROR);
		}
		androidNotificationManager.cancel(NOTIFICATION_ID_SERVICE_STATE);
		
		// After this, notification methods need initialize again before they can post or cancel.
		androidNotificationManager = null;		
	}

	public static void handleEvent(Intent eventIntent, Context context, boolean cancelDispatch) {
		boolean doRestart = false;
		// Each event intent carries its type as a serializable extra. The group chooses the first
		// switch and the category chooses the post-dispatch switch.
		MessagingTypes.EventType eventType = (MessagingTypes.EventType)eventIntent.getSerializableExtra("");
		MessagingTypes.EventGroup eventGroup = MessagingTypes.mappingEventTypeToEventGroup.get(eventType);
		MessagingTypes.EventCategory eventCategory = MessagingTypes.mappingEventTypeToEventCategory.get(eventType);
		
		ManagedLog.logIntent(LOG_MODULE, "handleEvent()", eventIntent);
		
		switch(eventGroup) {
			case CALL_SPECIFIC:
				switch(eventType) {
					case EVENT_ON_CALL_INCOMING:
						// Incoming and outgoing calls both start the call environment.
						// startCallEnvironment ignores repeat calls, so a second simultaneous call
						// does not acquire locks twice.
						SipService.setWifiAppStatusHO(2);
						startCallEnvironment();
						break;
					case EVENT_ON_CALL_OUTGOING_PLACED:
						SipService.setWifiAppStatusHO(2);
						startCallEnvironment();
						break;
					case EVENT_ON_CALL_ESTABLISHED:
						break;
					case EVENT_ON_CALL_DISCONNECTED:
						// The environment is torn down only when no busy calls remain. For
						// example, with two calls and one hanging up, the count is 1, so the locks
						// stay and no restart is scheduled.
						if (SipService.instance.currentSipStatus.getCallStatus().getBusyCallCount() == 0) {
							SipService.setWifiAppStatusHO(1);
							endCallEnvironment();
							doRestart = true;
						}
						// -100 marks an intent without a callId, and then no missed-call check is
						// done.
						int callId =  eventIntent.getIntExtra("callId", -100);
						CallData currentCallData = SipService.instance.currentSipStatus.getCallStatus().getData(callId);
						if (callId != -100) {
							CallData lastCallData = SipService.instance.lastSipStatus.getCallData(callId);
							// A call that was still INCOMING in the previous status snapshot and
							// is now disconnected was never answered, so it counts as missed.
							if ((lastCallData != null) && (lastCallData.getState() == SipTypes.CALL_STATE_INCOMING)) {
								addMissedCallNotification(currentCallData);
							}
						}
						
						// A call that has ended with an error SIP response is recorded in the
						// reachability log with the partner number and status text.
						if((!currentCallData.isBusy()) && (SipResponseCodes.isErrorResponse(currentCallData.getLastStatus()))) {
							String message =
									StringFormatter.getString(R.string.sip_protocol_error_format, currentCallData.getPartnerNumber(),
													   		currentCallData.getLastStatusText());
							ReachabilityAccessor.addToReachabilityLog(ReachabilityAccessor.LogType.LOG_TYPE_SIP_PROTOCOL_ERROR,
													NotificationManager.class.getName(), "handleEvent()", 
													"SIP_PROTOCOL_ERROR", message, new Date());
						}
						
						break;
				}
				break;
				
				
			case ACCOUNT_SPECIFIC:
				switch(eventType) {
					case EVENT_ON_REGISTRATION_SUCCESSFUL:
					case EVENT_ON_UNREGISTER:
						// Registration success and unregistration share the lookup of account
						// data.
						int accountId = MessagingSystem.getInt(eventIntent, "accountId");
						SipStatus sipStatus = SipService.getCurrentSipStatus();
						// A missing status or account breaks only out of the inner switch, so the
						// intent is still dispatched below.
						if (sipStatus == null) {
							(new NullPointerException()).printStackTrace();
							break;
						}
						
						AccountData accountData = sipStatus.getAccountData(accountId);
						if (accountData == null) {
							(new NullPointerException()).printStackTrace();
							break;
						}
						
						Date date = new Date();
						String message;
						if (eventType == MessagingTypes.EventType.EVENT_ON_UNREGISTER) {
							boolean isError = MessagingSystem.getBoolean(eventIntent, "isError");
							if (isError) {
							
								boolean addSipRegistrationErrorMessageToUi = false;

								// Prevent SPAM
								if(!isRegistrationErrorLogged || ((date.getTime() - lastRegistrationErrorDate.getTime()) > SPAM_BLOCK_TIME_IN_MS)) {
									addSipRegistrationErrorMessageToUi = true;
									lastRegistrationErrorDate = date;
									ManagedLog.e(LOG_MODULE, "Notifying registration error");
								} else {
									ManagedLog.d(LOG_MODULE, "NOT Notifying registration error");
								}
								
								// Set on every error, whether notified or not, so the quiet period
								// runs from the last notified error.
								isRegistrationErrorLogged = true;
							
								if (addSipRegistrationErrorMessageToUi) {
									message = StringFormatter.getString(R.string.registration_error_message_format, accountData.getAccountUri() , accountData.getStatusText());
									String shortNotificationMessage = StringFormatter.getString(R.string.registration_error_message_short);

									ErrorIntent errorIntent =	new ErrorIntent(
												accountData.getStatus(), ManagedLog.LogLevel.ERROR.ordinal(),
												ReachabilityAccessor.LogType.LOG_TYPE_SIP_REGISTRATION, shortNotificationMessage, message, message
									);
									// Re-enters this method with a freshly built error intent and
									// dispatches it, before the original unregister intent is
									// broadcast.
									handleEvent(errorIntent, context, false);
								}
							}
						} else {
							// A successful registration ends suppression and records the account
							// URI and expiry in the reachability log.
							isRegistrationErrorLogged = false;
							message = StringFormatter.getString(R.string.registration_success_message_format, accountData.getAccountUri(), accountData.getExpires());
							ReachabilityAccessor.addToReachabilityLog(ReachabilityAccessor.LogType.LOG_TYPE_SIP_REGISTRATION, LOG_MODULE, "", "SIP_REGISTRATION", message, date);
						}
						
						
						break;
				}
				break;
				
		case TRANSPORT_SPECIFIC:
			break;
		case OTHER:
				switch(eventType) {
					case EVENT_ON_ERROR:
						try {
							int statusCode = MessagingSystem.getInt(eventIntent, "statusCode");
							// These two codes break out of the inner switch. They are neither
							// logged nor stored in lastErrorCode, but the event is still
							// dispatched.
							if (statusCode == SipTypes.SIP_MANAGER_ERROR_CODE_DTMF_2833_UNSUPPORTED_BY_REMOTE) {
								ManagedLog.i(LOG_MODULE, "Skipping repetitive SIP_MANAGER_ERROR_CODE_DTMF_2833_UNSUPPORTED_BY_REMOTE");
								break;
							}
							if (statusCode == SipTypes.SIP_MANAGER_ERROR_CODE_SESSION_TERMINATED) {
								ManagedLog.i(LOG_MODULE, "Skipping repetitive SIP_MANAGER_ERROR_CODE_SESSION_TERMINATED");
								break;
							}								
							lastErrorCode = statusCode;
							
							int logType_int = MessagingSystem.getInt(eventIntent, "logType");
							// The integer log type from the intent is mapped back to the enum so
							// it can be compared and passed to the reachability log.
							ReachabilityAccessor.LogType logType = ReachabilityAccessor.logTypeFromInt(logType_int);
							
							String notificationMessage = MessagingSystem.getString(eventIntent, "notificationMessage"); 
							String logMessage = MessagingSystem.getString(eventIntent, "logMessage");
							
							
							// Skip the AccountAdd error reported by the SIP manager
							if ((logType == ReachabilityAccessor.LogType.LOG_TYPE_SIP_MANAGER_ERROR) && 
								(statusCode == 171039) && 
								((notificationMessage.contains("AccountAdd")) || (logMessage.contains("AccountAdd")))) {
								ManagedLog.i(LOG_MODULE, "Skipping AccountAdd error");
								// Returns rather than breaks, so this intent is neither broadcast
								// nor checked for command-confirmation failure or restart.
								return;
							}

							ReachabilityAccessor.addToReachabilityLog(logType, LOG_MODULE,
												"onError()", "SIP_MANAGER_ERROR", logMessage, new Date());
						}
						catch (InvalidParameterException e) {
							throw new RuntimeException(); 
						}

						break;
				}
				break;
		}
		
		// Dispatch message
		if (!cancelDispatch) {
			// Sent as an ordered broadcast with no required permission, so receivers get it one at
			// a time.
			context.sendOrderedBroadcast(eventIntent, null);
		} else {
			ManagedLog.i(LOG_MODULE, "handleEvent() Event was cancelled");
		}
		
		switch(eventCategory) {
			// Runs after the dispatch, so the failed confirmation is broadcast first and the error
			// event built from it follows.
			case SIP_COMMAND_CONFIRMATION:
				int statusCode = MessagingSystem.getInt(eventIntent, "statusCode");
				if (statusCode != SipTypes.STATUS_SUCCESS) {
					String statusMessage = MessagingSystem.getString(eventIntent, "statusMessage");
					String userMessage = MessagingSystem.getString(eventIntent, "userMessage");
					String fullMessage = MessagingSystem.getString(eventIntent, "fullMessage");

					// Failed command confirmations are always reported at ERROR level as SIP
					// manager errors, whatever the original event.
					int logLevel = ManagedLog.LogLevel.ERROR.ordinal();
					ReachabilityAccessor.LogType logType = ReachabilityAccessor.LogType.LOG_TYPE_SIP_MANAGER_ERROR;

					ErrorIntent errorIntent =	new ErrorIntent(
									statusCode, logLevel,
									logType, statusMessage, userMessage, fullMessage
					);

					handleEvent(errorIntent, context, false);
				}
				break;
		}
		
		// Only set by a disconnect that left no busy calls.
		if (doRestart) {			
			ManagedLog.i(LOG_MODULE, "[CONNECTIVITY_RESTART] Last call was hungup. Restart will be done by main thread.");
			
			// Broadcast an Intent so that the restart is processed by the main thread
			Intent doScheduledRestartIntent = new Intent();
			doScheduledRestartIntent.setAction(ACTION_SCHEDULED_RESTART);
			SipService.instance.sendBroadcast(doScheduledRestartIntent);
		}
		
		
	}
	
	/**
	 * Guarded by isCallEnvironmentEstablished, so only the first of several overlapping call
	 * starts acquires the locks. The wake lock turns the screen on and dims it, and the
	 * high-performance Wi-Fi lock keeps Wi-Fi active for the call.
	 */
	private static void startCallEnvironment() {

		if (!isCallEnvironmentEstablished) {
			ManagedLog.d(LOG_MODULE, "Starting call environment");

			// Aquire wake lock
			wakeLockForCallEnvironment = ((PowerManager)SipService.instance.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AGEphoneCallWakeLock");
			// Acquired without a timeout, so it is held until endCallEnvironment releases it.
			wakeLockForCallEnvironment.acquire();

			// Get WiFi lock
			wifiLockForCallEnvironment = ((WifiManager)SipService.instance.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "AGEphoneInCallWifiLock");
			wifiLockForCallEnvironment.acquire();

			// Go into foreground mode
			SipServiceState sipServiceState = SipService.getSipServiceState();
			// Without a service state the foreground step is only logged, while the locks stay
			// acquired and the flag is still set.
			if (SipService.instance == null || sipServiceState == null) {
				ManagedLog.e(LOG_MODULE, "bringUpCallEnvironment() SIP service is not initialized");
			} else {
				SipService.instance.startForeground(NOTIFICATION_ID_SERVICE_STATE, 
										sipServiceState.getServiceStateNotification());
			}

			// Raise priority
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);	// -19

			// Setting the flag last lets endCallEnvironment rely on both locks being non-null when
			// it sees true.
			isCallEnvironmentEstablished = true;
		}
	}
	
	/**
	 * Releases the screen-on lock when present and nulls it, so a second call does nothing.
	 */
	public static void disposeScreenOnWakeLockIntent() {
		if (wakeLockToSwitchOnScreen != null) {
			wakeLockToSwitchOnScreen.release();
			wakeLockToSwitchOnScreen = null;
		}
	}
	
	/**
	 * Calling this without an established environment only logs a warning, which keeps the release
	 * calls from running on null locks.
	 */
	private static void endCallEnvironment() {
		if (!isCallEnvironmentEstablished) {
			ManagedLog.w(LOG_MODULE, "endCallEnvironment() Call Environment not started");
		} else {
			ManagedLog.d(LOG_MODULE, "endCallEnvironment() Stopping call environment");
			
			// Release wake lock
			wakeLockForCallEnvironment.release();
			// Nulling the locks after release keeps them consistent with the flag for the next
			// startCallEnvironment.
			wakeLockForCallEnvironment = null;

			// Release WiFi lock
			wifiLockForCallEnvironment.release();
			wifiLockForCallEnvironment = null;

			// Reset priority
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

			// Stop foreground mode
			SipService.instance.stopForeground(false);
			
			// Clearing lastErrorCode here means error codes are tracked per call session.
			isCallEnvironmentEstablished = false;
			lastErrorCode = 0;
		}
	}
	
	/**
	 * The notification text always names the remote user ID of the call passed in.
	 */
	private static void addMissedCallNotification(CallData call) {	
		Context context = SipService.instance.getApplicationContext();
		CharSequence contentTitle = StringFormatter.getString(R.string.missed_call_heading);
		CharSequence contentText = StringFormatter.getString(R.string.missed_call_text, call.getRemoteUserId());

		// Built once and reused; later calls post the same object again, naming the latest caller.
		if (missedCallNotification == null) {
			
			int icon = R.drawable.missed_call_notification;
			CharSequence tickerText = StringFormatter.getString(R.string.missed_call_ticker_text);
			long when = System.currentTimeMillis();
			
			missedCallNotification = new Notification(icon, tickerText, when);
			missedCallNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			ComponentName componentName = new ComponentName(context.getPackageName(), SipServiceBroadcastReceiver.class.getName());
			Intent notificationIntent = new Intent();
			notificationIntent.setComponent(componentName);
			
			notificationIntent.setAction(ACTION_HANDLE_MISSED_CALL_NOTIFICATION_ACTIVATION);
			missedCallNotification.contentIntent = PendingIntent.getBroadcast(SipService.instance, 0, notificationIntent, 0);
		}
		// Replaces the title and text each time but keeps the pending intent built on first
		// creation.
		missedCallNotification.setLatestEventInfo(context, contentTitle, contentText, missedCallNotification.contentIntent);
		
		androidNotificationManager.notify(NOTIFICATION_ID_MISSED_CALL, missedCallNotification);
	}

	/**
	 * Zeroes the counter and reposts before cancelling the notification, then broadcasts the
	 * intent that opens the call-history view of the history tab.
	 */
	public static void handleMissedCallNotificationActivated(Context context) {
		if (missedCallNotification != null) {
			// Reset the counter
			missedCallNotification.number = 0;
			androidNotificationManager.notify(NOTIFICATION_ID_MISSED_CALL, missedCallNotification);
			
			// The notification object is kept after cancelling, so the next missed call reposts it
			// instead of building a new one.
			androidNotificationManager.cancel(NOTIFICATION_ID_MISSED_CALL);	
		}	
		
		context.sendBroadcast(AGEphone.retrieveIntentToStartActivity(context, UserInterface.TAB_ID_HISTORY, HistoryHostView.HISTORY_SUBVIEW_ID_CALL_HISTORY, "missedCallNotification"));

	}

	
	/**
	 * Title, text and pending intent are set only when the notification is first built. Later
	 * calls repost it with the original message, ignoring the new errorMessage.
	 */
	private static void addErrorNotification(String errorMessage) {
		if (errorNotification == null) {			
			Context context = SipService.instance.getApplicationContext();
			int icon = R.drawable.error_notification;
			CharSequence tickerText = StringFormatter.getString(R.string.error_ticker_text);
			long when = System.currentTimeMillis();
			
			errorNotification = new Notification(icon, tickerText, when);
			errorNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			CharSequence contentTitle = StringFormatter.getString(R.string.error_heading);
			CharSequence contentText = errorMessage;
			ComponentName componentName = new ComponentName(context.getPackageName(), SipServiceBroadcastReceiver.class.getName());
			Intent notificationIntent = new Intent();
			notificationIntent.setComponent(componentName);
			
			notificationIntent.setAction(ACTION_HANDLE_ERROR_NOTIFICATION_ACTIVATION);
			PendingIntent contentIntent = PendingIntent.getBroadcast(SipService.instance, 0, notificationIntent, 0);
			errorNotification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		}
		
		androidNotificationManager.notify(NOTIFICATION_ID_ERROR, errorNotification);

	}
	
	/**
	 * Same reset, repost and cancel steps as for missed calls, but without opening any view.
	 */
	public static void handleErrorNotificationActivated(Context context) {
		if (errorNotification != null) {
			errorNotification.number = 0;
			androidNotificationManager.notify(NOTIFICATION_ID_ERROR, errorNotification);
			
			androidNotificationManager.cancel(NOTIFICATION_ID_ERROR);
		}
	}
		
	
	/** Handle a scheduled restart or exit */
	public static void handleScheduledRestart() {
		// Restart takes precedence over exit when both are scheduled, and any exception is printed
		// and swallowed so the broadcast handler returns normally.
		try {
			if (SipService.instance.isScheduledToRestart()) {
				ManagedLog.d(LOG_MODULE, "[CONNECTIVITY_RESTART] onHandlerBasedTimerUpdated() Last call was disconnected. Restarting...");
				// The restart receives an empty intent.
				SipService.instance.sipRestart(new Intent());
			} else if (SipService.instance.isScheduledToExit()) {
				ManagedLog.d(LOG_MODULE, "[CONNECTIVITY_RESTART] onHandlerBasedTimerUpdated() Last call was disconnected. Exitting...");
				SipService.instance.sipExit();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
