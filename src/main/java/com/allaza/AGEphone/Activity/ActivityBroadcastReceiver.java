/*
 * Routes broadcast intents from the SIP service and the system into the activity side of the app.
 * onReceive first checks whether the main activity instance exists and is initialized; if it is
 * not, only an incoming-call event or a start-activity action can bring it up. Otherwise any
 * registered custom handlers may claim the intent first. Intents without an event type are treated
 * as phone-state or start-activity intents. Intents with an event type first update the shared SIP
 * status in ActivitySipStatus, then go to a per-event handler that informs CallManager or
 * AccountManager, refreshes UserInterface and posts an info text to the user.
 */
package com.allaza.AGEphone.Activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.Activity.SipStatus.CallStatus;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.ApplicationBase;
import com.allaza.AGEphone.Helper.CustomIntentHandlerCollection;
import com.allaza.AGEphone.Helper.CustomIntentHandlerCollection.CustomIntentHandler;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Messaging.MessagingSystem;
import com.allaza.AGEphone.Messaging.MessagingTypes;
import com.allaza.AGEphone.Messaging.MessagingTypes.EventCategory;
import com.allaza.AGEphone.Messaging.MessagingTypes.EventGroup;
import com.allaza.AGEphone.Messaging.MessagingTypes.EventType;
import com.allaza.AGEphone.Service.SipServiceState;
import com.allaza.AGEphone.Service.SipServiceState.ReadyState;

import java.security.InvalidParameterException;

/**
 * Has no instance state, so every dispatch depends only on the intent and on static state: the
 * custom handler collection and the activity, status and UI singletons it calls.
 */
public class ActivityBroadcastReceiver extends BroadcastReceiver {
	private static final String LOG_MODULE = "ActivityBroadcastReceiver";
	
	/**
	 * Static, so it is shared by every receiver instance; it exists only between initialize() and
	 * dispose(), and while it is null onReceive skips custom handling.
	 */
	private static CustomIntentHandlerCollection customIntentHandlerCollection;
	
    @Override
    public void onReceive(Context context, Intent intent) {
		// The UI singletons used below need an initialized activity, so without one the intent
		// goes to the reduced path that can only start the activity or log the intent.
		if (AGEphone.instance == null || AGEphone.instance.isInitialized == false) {
			handleIntentWithActivityNotRunning(context, intent);
			return;
		}
		
		// Handlers are tried in list order, and the first one whose handleIntent returns true
		// consumes the intent, so neither later handlers nor the built-in handling see it; when
		// the active flag is false the list is bypassed entirely.
		if (customIntentHandlerCollection != null && customIntentHandlerCollection.customIntentHandlingIsActive) {
			for (CustomIntentHandler customIntentHandler: customIntentHandlerCollection.customIntentHandlerList) {
				if (customIntentHandler.handleIntent(intent)) {
					return;
				}
			}
		}

		// The event type extra decides the split: service events always carry one, while system
		// broadcasts such as phone-state changes and start-activity intents do not.
		EventType eventType = (EventType)intent.getSerializableExtra("");
		if (eventType == null) {
			// application specific intent has been received
			handleNonServiceIntent(context, intent);
		}
		else {
			handleServiceEventIntent(context, intent);
		}
	}

	/**
	 * Used while the activity is absent or not initialized; anything other than an incoming-call
	 * notification or a start-activity action is only logged as an error.
	 */
	private void handleIntentWithActivityNotRunning(Context context, Intent intent) {
		EventType eventType = (EventType)intent.getSerializableExtra("");

		EventCategory eventCategory = MessagingTypes.mappingEventTypeToEventCategory.get(eventType);
		boolean activityWasStarted = false;
		
		// Among SIP notifications only an incoming call starts the activity; other SIP
		// notifications fall through to the error log.
		if (eventCategory == EventCategory.SIP_NOTIFICATION) {
			if (eventType == EventType.EVENT_ON_CALL_INCOMING) {
				ComponentName targetActivity = new ComponentName(
						context.getPackageName(),
						ApplicationBase.getActivityClassName());

				// The phone number is attached as an extra because the activity is not running yet
				// and cannot read the call status itself; it is resolved from the call status in
				// the intent using its callId extra.
				Intent startIntent = AGEphone.retrieveIntentToStartActivity(context, "incomingCall");
				startIntent.setComponent(targetActivity);

				CallStatus callStatus = CallStatus.readFromIntent(intent);
				int callId = MessagingSystem.getInt(intent, "callId");
				CallData callData = callStatus.getData(callId);
				String phoneNumber = callData.getPartnerNumber();
				startIntent.putExtra("incomingCallExtraPhoneNumber", phoneNumber);
				
				// The activity is started first, then the original broadcast is sent again with
				// its component set to the activity class, so the same incoming-call event is
				// delivered a second time, aimed directly at that component; the early return
				// skips the error log.
				context.startActivity(startIntent);
				context.sendBroadcast(intent.setComponent(targetActivity));
				return;
			}
		}
		else {
			// This branch is taken for every intent whose category is not a SIP notification,
			// including intents that have no event type at all.
			if (intent.getAction().equals("com.allaza.AGEphone.ACTION.START_ACTIVITY")) {
				ComponentName targetActivity = new ComponentName(
						context.getPackageName(),
						ApplicationBase.getActivityClassName());

				// The received intent itself is reused as the start intent, so its extras (for
				// example tabToShow and subViewToShow) go to the new activity unchanged.
				intent.setComponent(targetActivity);
				
				context.startActivity(intent);
				
				activityWasStarted = true;
			}
		}
		
		if (activityWasStarted == false) {
			ManagedLog.e(LOG_MODULE, String.format("Activity is not running, could not handle intent (%s)!", intent.getAction()));
		}
	}
	
	/**
	 * Handles broadcasts without an event type: telephony phone-state changes and requests to show
	 * a particular view; any other action is only logged as a warning.
	 */
	private void handleNonServiceIntent(Context context, Intent intent) {
		if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			ManagedLog.d("PHONE_STATE", String.format("state : %s", callState));
		
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// The state string from the intent is only logged; the decision uses the
			// TelephonyManager's current call state, so ringing and off-hook both mark a cellular
			// call as active, and idle or any unknown value clears the flag.
			switch (telephonyManager.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					ServiceConnector.setRealCallIsActive(true);
					break;
	
				case TelephonyManager.CALL_STATE_IDLE:
				default:
					ServiceConnector.setRealCallIsActive(false);
					break;
			}
		}
		else if (intent.getAction().equals("com.allaza.AGEphone.ACTION.START_ACTIVITY")) {
			// If either extra cannot be read the exception is swallowed and no view is opened, so
			// the intent is silently ignored.
			try {					
				int tabToShow = MessagingSystem.getInt(intent, "tabToShow");
				int subViewToShow = MessagingSystem.getInt(intent, "subViewToShow");
				UserInterface.openView(tabToShow, subViewToShow);
			}
			catch (InvalidParameterException e) {
			}
		}
		else {
			ManagedLog.w(LOG_MODULE, String.format("Received non service intent (%s)!", intent.getAction()));
		}
	}

	/**
	 * Runs with an initialized activity for every intent that carries an event type.
	 */
	private void handleServiceEventIntent(Context context, Intent intent) {
        EventType eventType = (EventType)intent.getSerializableExtra("");

		EventGroup eventGroup = MessagingTypes.mappingEventTypeToEventGroup.get(eventType);
        EventCategory eventCategory = MessagingTypes.mappingEventTypeToEventCategory.get(eventType);

		ManagedLog.logIntent(LOG_MODULE, "handleServiceEventIntent()", intent);

        // The shared status is updated before the per-event handler runs, so handlers such as
        // onCallIncoming and onCallHold that read ActivitySipStatus see the data this intent
        // carries; if the status cannot be recovered from the intent, the event is dropped and no
        // handler runs.
        if (eventCategory == EventCategory.SIP_NOTIFICATION) {
			switch (eventGroup) {
				case ACCOUNT_SPECIFIC:
					try {
						ActivitySipStatus.updateAccountStatus(intent);
					} catch (InvalidParameterException e) {
						ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling sip service event failed, unable to recover sip account status from intent");
						return;
					}
					break;

				case CALL_SPECIFIC:
					try {
						ActivitySipStatus.updateCallStatus(intent);
					} catch (InvalidParameterException e) {
						ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling sip service event failed, unable to recover sip call status from intent");
						return;
					}
					break;

				default:
					break;
			}
        }

		// Every EventType handled by the service needs a case here, because an event type without
		// one reaches the default branch and throws a RuntimeException out of onReceive.
		switch (eventType) {
			case EVENT_CMD_ON_ACCOUNT_ADD_RESULT:
				onAccountAddResult(intent);
				break;

			case EVENT_CMD_ON_ACCOUNT_REMOVE_RESULT:
				onAccountRemoveResult(intent);
				break;

			case EVENT_CMD_ON_CALL_DIAL_RESULT:
				onCallDialResult(intent);
				break;

			case EVENT_CMD_ON_CALL_HOLD_RESULT:
				onCallHoldResult(intent);
				break;

			case EVENT_CMD_ON_CALL_HOLD_ALL_EXCEPT_RESULT:
				// do nothing
				break;

			case EVENT_CMD_ON_CALL_UNHOLD_RESULT:
				onCallUnholdResult(intent);
				break;

			case EVENT_CMD_ON_CALL_SEND_DTMF_RESULT:
				onCallSendDTMFResult(intent);
				break;

			case EVENT_CMD_ON_CALL_HANGUP_RESULT:
				onCallHangupResult(intent);
				break;

			case EVENT_CMD_ON_CALL_TRANSFER_RESULT:
				// do nothing
				break;

			case EVENT_CMD_ON_CALL_ACCEPT_WITH_RESPONSE_CODE_OK_RESULT:
				onCallAcceptWithResponseCodeOkResult(intent);
				break;

			case EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_BUSY_RESULT:
				onCallRejectWithResponseCodeBusyResult(intent);
				break;

			case EVENT_CMD_ON_CALL_REJECT_WITH_RESPONSE_CODE_DECLINE_RESULT:
				onCallRejectWithResponseCodeDeclineResult(intent);
				break;

			case EVENT_CMD_ON_CALL_ANSWER_WITH_RESPONSE_CODE_CUSTOM_RESULT:
				onCallAnswerWithResponseCodeCustomResult(intent);
				break;

			case EVENT_ON_REGISTRATION_PENDING:
				onRegistrationPending(intent);
				break;

			case EVENT_ON_REGISTRATION_SUCCESSFUL:
				onRegistrationSuccessful(intent);
				break;

			case EVENT_ON_UNREGISTER:
				onUnregister(intent);
				break;

			case EVENT_ON_CALL_INCOMING:
				onCallIncoming(intent);
				break;

			case EVENT_ON_CALL_OUTGOING_PLACED:
				onCallOutgoingPlaced(intent);
				break;

			case EVENT_ON_CALL_ESTABLISHED:
				onCallEstablished(intent);
				break;

			case EVENT_ON_CALL_DISCONNECTED:
				onCallDisconnected(intent);
				break;

			case EVENT_ON_CALL_HOLD:
				onCallHold(intent);
				break;

			case EVENT_ON_CALL_REPLACED:
				onCallReplaced(intent);
				break;

			case EVENT_ON_LOG_MESSAGE:
				onLogMessage(intent);
				break;

			case EVENT_ON_ERROR:
				onError(intent);
				break;

			case EVENT_ON_READY_STATUS_CHANGED:
				onReadyStatusChanged(intent);
				break;

			case EVENT_LIBRARY_RESTARTED:
				handleLibraryRestarted();
				break;

			case EVENT_ON_SERVICE_EXIT:
				// do nothing
				break;

			case EVENT_ON_IP_ADDRESS_CHANGED:
				onIpAddressChanged(intent);
				break;

			default:
				throw new RuntimeException();
		}
	}

	/**
	 * The activity's library-dependent state is reset before the service-connected handling runs
	 * again, so that handling starts from a reset state instead of data from before the restart.
	 */
	private void handleLibraryRestarted() {
		ManagedLog.i(LOG_MODULE, "handleLibraryRestarted()");

		AGEphone.handleLibraryReset();

		ActivityApplicationStatus.handleServiceConnected();
	}

	/**
	 * Reports the service's result for an add-account command; success means the status code
	 * equals STATUS_SUCCESS, and AccountManager also receives the intent itself.
	 */
	private void onAccountAddResult(Intent intent) {
		int accountId;
		int statusCode;
		try {
			accountId  = MessagingSystem.getAccountId(intent);
			statusCode = MessagingSystem.getStatusCode(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling AddAccount execution callback failed, missing parameter");
			return;
		}
		
		boolean success;
		// In debug builds the dial view's status text is cleared whatever the outcome.
		if (AGEphoneProfile.isDebug()) {
			UserInterface.getDialView().setStatusText("");
		}
		
		if (statusCode == SipTypes.STATUS_SUCCESS) {
			success = true;
		}
		else {
			success = false;
		}

		AccountManager.onAccountAddResult(intent, success, accountId);
		
		String infoText = String.format(
				"Activity: handleCommandAddAccountExecuted: accountId: %d, result: %s",
				accountId, statusCode);
		UserInterface.messageToUser(infoText);
	}

	/**
	 * Same pattern as onAccountAddResult, but AccountManager is given only the success flag and
	 * account id, not the intent.
	 */
	private void onAccountRemoveResult(Intent intent) {
		int accountId;
		int statusCode;
		boolean success;
		try {
			accountId  = MessagingSystem.getAccountId(intent);
			statusCode = MessagingSystem.getStatusCode(intent);
			success = (statusCode == SipTypes.STATUS_SUCCESS);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling AddAccount execution callback failed, missing parameter");
			return;
		}

		AccountManager.onAccountRemoveResult(success, accountId);
		
		String infoText = String.format(
				"Activity: handleCommandRemoveAccountExecuted: accountId: %d, result: %d",
				accountId, statusCode);
		UserInterface.messageToUser(infoText);
	}

	/**
	 * CallManager is told the outcome in every case, with a false flag on failure; the debug
	 * status text "dialing" is set only on success.
	 */
	private void onCallDialResult(Intent intent) {
		int callId;
		int statusCode;
		try {
			callId     = MessagingSystem.getCallId(intent);
			statusCode = MessagingSystem.getStatusCode(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Call execution callback failed, missing parameter");
			return;
		}
		
		if (statusCode == SipTypes.STATUS_SUCCESS) {
			if (AGEphoneProfile.isDebug()) {
				UserInterface.getDialView().setStatusText("dialing");
			}
		}
		
		CallManager.onCallDialResult(statusCode == SipTypes.STATUS_SUCCESS, callId);
		UserInterface.updateInterface();

		String infoText = String.format(
				"Activity: handleCommandCallExecuted: callId: %d, result: %d",
				callId, statusCode);
		UserInterface.messageToUser(infoText);		
	}

	/**
	 * The UI is refreshed before CallManager hears of the result, and CallManager receives the raw
	 * status code so it can decide on failures itself.
	 */
	private void onCallHoldResult(Intent intent) {
		int callId;
		int statusCode;
		try {
			callId     = MessagingSystem.getCallId(intent);
			statusCode = MessagingSystem.getStatusCode(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Hold execution callback failed, missing parameter");
			return;
		}
	
		UserInterface.updateInterface();

		CallManager.onCallHoldResult(callId, statusCode);
		
		String infoText = String.format(
				"Activity: handleCommandHoldExecuted: callId: %d, result: %d",
				callId, statusCode);
		UserInterface.messageToUser(infoText);
	}
	
	/**
	 * Mirrors onCallHoldResult: UI refresh first, then the raw status code goes to CallManager.
	 */
	private void onCallUnholdResult(Intent intent) {
		int callId;
		int statusCode;
		try {
			callId     = MessagingSystem.getCallId(intent);
			statusCode = MessagingSystem.getStatusCode(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Unhold execution callback failed, missing parameter");
			return;
		}
	
		UserInterface.updateInterface();

		CallManager.onCallUnholdResult(callId, statusCode);
		
		String infoText = String.format(
				"Activity: handleCommandUnholdExecuted: callId: %d, result: %d",
				callId, statusCode);
		UserInterface.messageToUser(infoText);
	}
	
	/**
	 * CallManager is given only the call id; the status code affects just the debug status text
	 * and the info message.
	 */
	private void onCallSendDTMFResult(Intent intent) {
		int callId;
		int statusCode;
		try {
			callId     = MessagingSystem.getCallId(intent);
			statusCode = MessagingSystem.getStatusCode(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling SendDTMF execution callback failed, missing parameter");
			return;
		}
	
		if (statusCode == SipTypes.STATUS_SUCCESS) {
			if (AGEphoneProfile.isDebug()) {
				UserInterface.getDialView().setStatusText("dtmf sent");
			}
		}
		
		UserInterface.updateInterface();
		
		CallManager.onCallSendDTMFResult(callId);
		
		String infoText = String.format(
				"Activity: handleCommandSendDTMFExecuted: callId: %d, result: %d",
				callId, statusCode);
		UserInterface.messageToUser(infoText);
	}

	/**
	 * Only a successful hang-up refreshes the UI and informs CallManager; on failure nothing
	 * changes except the info message to the user.
	 */
	private void onCallHangupResult(Intent intent) {
		int callId;
		int statusCode;
		try {
			callId     = MessagingSystem.getCallId(intent);
			statusCode = MessagingSystem.getStatusCode(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling HangUp execution callback failed, missing parameter");
			return;
		}

		if (statusCode == SipTypes.STATUS_SUCCESS) {
			if (AGEphoneProfile.isDebug()) {
				UserInterface.getDialView().setStatusText("call hung up");
			}
			
			UserInterface.updateInterface();

			CallManager.onCallHangupResult(callId);
		}
		
		String infoText = String.format(
				"Activity: handleCommandHangUpExecuted: callId: %d, result: %d",
				callId, statusCode);
		UserInterface.messageToUser(infoText);
	}

	/**
	 * The account and address details are read from ActivitySipStatus instead of the intent, so
	 * the call must already be known there under this callId.
	 */
	private void onCallIncoming(Intent intent) {
		int callId;
		try {
			callId = MessagingSystem.getCallId(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Incoming Call callback failed, missing parameter");
			return;
		}

		CallData callData = ActivitySipStatus.getCallData(callId);
		int accountId = callData.getAccountId();
		String calledAddress  = callData.getLocalInfo();
		String callingAddress = callData.getRemoteInfo();

		if (AGEphoneProfile.isDebug()) {
			UserInterface.getDialView().setStatusText("incoming call");
		}
		
		UserInterface.updateInterface();

		CallManager.onCallIncoming(callId);
		
		String infoText = String.format(
				"Activity: handleIncomingCall: accountId: %d, callId: %d, calledAddress: %s, callingAddress: %s",
				accountId, callId, calledAddress, callingAddress);
		UserInterface.messageToUser(infoText);
	}

	private void onCallOutgoingPlaced(Intent intent) {
		int callId;
		try {
			callId = MessagingSystem.getCallId(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Outgoing Call Placed callback failed, missing parameter");
			return;
		}
		
		if (AGEphoneProfile.isDebug()) {
			UserInterface.getDialView().setStatusText("dialing");
		}
		
		UserInterface.updateInterface();

		CallManager.onCallOutgoingPlaced(callId);
		
		String infoText = String.format(
				"Activity: handleOutgoingCallPlaced: callId: %d",
				callId);
		UserInterface.messageToUser(infoText);
	}

	/**
	 * Unlike most other handlers, CallManager is informed before the UI refresh, so the refresh
	 * reflects whatever CallManager changed.
	 */
	private void onCallEstablished(Intent intent) {
		int callId;
		try {
			callId = MessagingSystem.getCallId(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Call Established callback failed, missing parameter");
			return;
		}
		
		CallManager.onCallEstablished(callId);
		
		if (AGEphoneProfile.isDebug()) {
			UserInterface.getDialView().setStatusText("call established");
		}
		
		UserInterface.updateInterface();

		String infoText = String.format(
				"Activity: handleCallEstablished: callId: %d",
				callId);
		UserInterface.messageToUser(infoText);
	}

	/**
	 * The dialed number is cleared in every build, not only in debug builds, so the dial view
	 * starts empty after any disconnect.
	 */
	private void onCallDisconnected(Intent intent) {
		int callId;
		try {
			callId = MessagingSystem.getCallId(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Call Disconnected callback failed, missing parameter");
			return;
		}

		if (AGEphoneProfile.isDebug()) {
			UserInterface.getDialView().setStatusText("");
		}
		UserInterface.getDialView().deleteDialNumber();
		
		UserInterface.updateInterface();
		
		CallManager.onCallDisconnected(callId);
		
		String infoText = String.format(
				"Activity: handleCallDisconnected: callId: %d",
				callId);
		UserInterface.messageToUser(infoText);
	}

	/**
	 * When isHold is true the stored call data tells whether this side or the remote side put the
	 * call on hold; when false the call has been resumed. This status text appears only in debug
	 * builds, while CallManager always receives the flag.
	 */
	private void onCallHold(Intent intent) {
		int callId;
		boolean isHold;
		try {
			callId = MessagingSystem.getCallId(intent);
			isHold = MessagingSystem.getIsHold(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Hold execution callback failed, missing parameter");
			return;
		}
		
		if (isHold) {
			CallData callData = ActivitySipStatus.getCallData(callId);
			if (callData.isLocalHold()) {
				if (AGEphoneProfile.isDebug()) {
					UserInterface.getDialView().setStatusText("call put on local hold");
				}
			}
			else {
				if (AGEphoneProfile.isDebug()) {
					UserInterface.getDialView().setStatusText("call put on remote hold");
				}
			}
		}
		else {
			if (AGEphoneProfile.isDebug()) {
				UserInterface.getDialView().setStatusText("call resumed from hold");
			}
		}
		
		UserInterface.updateInterface();

		CallManager.onCallHold(callId, isHold);
		
		String infoText = String.format(
				"Activity: handleCallHold: callId: %d, isHold: %s",
				callId, isHold);
		UserInterface.messageToUser(infoText);
	}
	
	/**
	 * The two ids are read as plain int extras under their own keys rather than through getCallId,
	 * because the event carries both the replaced call and its replacement.
	 */
	private void onCallReplaced(Intent intent) {
		int callIdOld;
		int callIdNew;
		try {
			callIdOld = MessagingSystem.getInt(intent, "callIdOld");
			callIdNew = MessagingSystem.getInt(intent, "callIdNew");
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling call replaced callback failed, missing parameter");
			return;
		}
		
		if (AGEphoneProfile.isDebug()) {
			UserInterface.getDialView().setStatusText("call replaced");
		}
		
		UserInterface.updateInterface();

		CallManager.onCallReplaced(callIdOld, callIdNew);
		
		String infoText = String.format(
				"Activity: onCallReplaced: callIdOld: %d, callIdNew: %d",
				callIdOld, callIdNew);
		UserInterface.messageToUser(infoText);
	}

	/**
	 * Only logs and posts an info text; no manager is notified while registration is pending.
	 */
	private void onRegistrationPending(Intent intent) {
		ManagedLog.i(LOG_MODULE, "onRegistrationPending()");
		
		int accountId;
		try {
			accountId = MessagingSystem.getAccountId(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Registration Pending callback failed, missing parameter");
			return;
		}
		
		String infoText = String.format(
				"Activity: handleRegistrationPending: accountId: %d",
				accountId);
		UserInterface.messageToUser(infoText);
	}
	
	/**
	 * The account is marked as registered in AccountManager before the info text is shown.
	 */
	private void onRegistrationSuccessful(Intent intent) {
		int accountId;
		try {
			accountId = MessagingSystem.getAccountId(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Registration Successful callback failed, missing parameter");
			return;
		}

		AccountManager.onRegistrationSuccessful(accountId);
		
		String infoText = String.format(
				"Activity: handleRegistrationSuccessful: accountId: %d",
				accountId);
		UserInterface.messageToUser(infoText);
	}

	/**
	 * An unregister event is passed to AccountManager as a lost registration.
	 */
	private void onUnregister(Intent intent) {
		int accountId;
		try {
			accountId = MessagingSystem.getAccountId(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Registration Failed callback failed, missing parameter");
			return;
		}

		AccountManager.onRegistrationLost(accountId);
		
		String infoText = String.format(
				"Activity: handleRegistrationFailed: accountId: %d",
				accountId);
		UserInterface.messageToUser(infoText);
	}

	private void onLogMessage(Intent intent) {
	}
	
	private void onCallAcceptWithResponseCodeOkResult(Intent intent) {
		int callId;
		int statusCode;
		try {
			callId     = MessagingSystem.getCallId(intent);
			statusCode = MessagingSystem.getStatusCode(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Accept call with OK execution callback failed, missing parameter");
			return;
		}
		
		//TODO: callback to CallManager?
		
		String infoText = String.format(
				"Activity: handleCommandExecutedAcceptCallWithResponseCodeOk: callId: %d, result: %d",
				callId, statusCode);
		UserInterface.messageToUser(infoText);
	}
	
	/**
	 * The status code is reported only in the info text; CallManager is called with the call id
	 * alone, whether or not the reject succeeded.
	 */
	private void onCallRejectWithResponseCodeBusyResult(Intent intent) {
		int callId;
		int statusCode;
		try {
			callId     = MessagingSystem.getCallId(intent);
			statusCode = MessagingSystem.getStatusCode(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Reject call with BUSY execution callback failed, missing parameter");
			return;
		}
		
		CallManager.onCallRejectWithResponseCodeBusyResult(callId);
		
		String infoText = String.format(
				"Activity: handleCommandExecutedRejectCallWithResponseCodeBusy: callId: %d, result: %d",
				callId, statusCode);
		UserInterface.messageToUser(infoText);
	}
	
	/**
	 * Same handling as the busy rejection: CallManager gets just the call id, and the status code
	 * appears only in the message.
	 */
	private void onCallRejectWithResponseCodeDeclineResult(Intent intent) {
		int callId;
		int statusCode;
		try {
			callId     = MessagingSystem.getCallId(intent);
			statusCode = MessagingSystem.getStatusCode(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Reject call with DECLINE execution callback failed, missing parameter");
			return;
		}
		
		CallManager.onCallRejectWithResponseCodeDeclineResult(callId);
		
		String infoText = String.format(
				"Activity: handleCommandExecutedRejectCallWithResponseCodeDecline: callId: %d, result: %d",
				callId, statusCode);
		UserInterface.messageToUser(infoText);
	}
	
	/**
	 * Same pattern as the reject handlers: the status code is passed on only through the info
	 * text.
	 */
	private void onCallAnswerWithResponseCodeCustomResult(Intent intent) {
		int callId;
		int statusCode;
		try {
			callId     = MessagingSystem.getCallId(intent);
			statusCode = MessagingSystem.getStatusCode(intent);
		}
		catch (InvalidParameterException e) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "handling Answer with custom response code execution callback failed, missing parameter");
			return;
		}
		
		CallManager.onCallAnswerWithResponseCodeCustomResult(callId);
		
		String infoText = String.format(
				"Activity: handleCommandExecutedAnswerCallWithCustomResponseCode: callId: %d, result: %d",
				callId, statusCode);
		UserInterface.messageToUser(infoText);
	}
	
	/**
	 * Error events are handed as a whole to ErrorManager, which reads its own details from the
	 * intent.
	 */
	private void onError(Intent intent) {
		ErrorManager.handleServiceError(intent);
	}
	
    /**
     * The old state is read before the update so that transitions can be detected. Leaving TRYING
     * unlocks the settings; entering TRYING locks them, discards pending changes and navigates
     * away if the settings view is showing. A change that neither enters nor leaves TRYING, such
     * as TRYING to TRYING, only refreshes the UI.
     */
    private void onReadyStatusChanged(Intent intent) {
    	int readyState = MessagingSystem.getInt(intent, "readyState");
    	ReadyState newAccountReadyState = SipServiceState.intToReadyState(readyState);
    	ReadyState oldAccountReadyState = ActivitySipStatus.getAccountStatus().getReadyState();

    	ManagedLog.i(LOG_MODULE, "[SIP_SERVICE_STATE] Activity: onReadyStatusChanged (%s -> %s)", oldAccountReadyState.toString(), newAccountReadyState.toString());
    	
    	ActivitySipStatus.getAccountStatus().updateReadyState(newAccountReadyState);

    	if (oldAccountReadyState == ReadyState.TRYING && newAccountReadyState != ReadyState.TRYING) {
    		UserInterface.getSettingsView().unlockSettings();
    	}
    	else if (oldAccountReadyState != ReadyState.TRYING && newAccountReadyState == ReadyState.TRYING) {
    		UserInterface.getSettingsView().lockSettingsAndDiscardChanges();

    		// leave the settings view if it is currently shown
    		if (UserInterface.getCurrentSocketView() == UserInterface.getSettingsView()) {
    			UserInterface.openView(3);
    		}
    	}

    	UserInterface.updateInterface();
    }

    /**
     * A changed IP address is taken as the end of a network problem, so any network error display
     * is hidden.
     */
    private void onIpAddressChanged(Intent intent) {
    	ErrorManager.hideNetworkError();
    }

	/**
	 * Must run before custom handlers can be added; calling it again replaces the collection and
	 * drops any handlers already added.
	 */
	public static void initialize() {
		customIntentHandlerCollection = new CustomIntentHandlerCollection();
	}

	/**
	 * After this, onReceive skips custom handling, and adding or removing handlers reports an
	 * internal error instead.
	 */
	public static void dispose() {
		customIntentHandlerCollection = null;
	}

	/**
	 * Reports a non-fatal internal error and ignores the handler when called before initialize()
	 * or after dispose().
	 */
	public static void addCustomIntentHandler(CustomIntentHandler customIntentHandler) {
		if (customIntentHandlerCollection == null) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Component is not initialized");
			return;
		}

		customIntentHandlerCollection.addCustomIntentHandler(customIntentHandler);
	}

	/**
	 * Same precondition as addCustomIntentHandler: the collection must exist, otherwise an
	 * internal error is reported and nothing is removed.
	 */
	public static void removeCustomIntentHandler(CustomIntentHandler customIntentHandler) {
		if (customIntentHandlerCollection == null) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Component is not initialized");
			return;
		}

		customIntentHandlerCollection.removeCustomIntentHandler(customIntentHandler);
	}
}
