package com.allaza.AGEphone.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.allaza.AGEphone.Activity.ScreenlockManager.ScreenlockListener;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings.SipGeneralSettingsChangeListener;
import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.Activity.SipStatus.CallStatus;
import com.allaza.AGEphone.Activity.SipStatus.ConversationData;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus.CallDataProvider;
import com.allaza.AGEphone.Activity.UserInterface.UserInteractionListener;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.InitializationManager;
import com.allaza.AGEphone.Helper.InitializationManager.InitializationElement;
import com.allaza.AGEphone.Helper.InitializationManager.InitializationElementType;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class manages the general behavior when a call is placed and/or accepted.<br><br>
 *
 * It deals with things such as, to name a few,
 * <ul>
 *     <li>starting/stopping the call screen lock mode</li>
 *     <li>choosing the default calling application</li>
 *     <li>placing/accepting/rejecting calls</li>
 *     <li>placing calls on hold</li>
 * </ul><br>
 *
 * <i>Implementation details:<br>
 * <ul>
 *     <li>all functions starting with 'onCall*' handle call events
 *         received from the SIP Core service.</li>
 *     <li>screen lock ({@link #startCallScreenLock()} etc.): the screen
 *         lock mode is started when a call is placed, placed outgoing or
 *         established.</li>
 *     <li>call state listener
 *         ({@link #addCallStateListener(CallStateListener)}, etc.): all
 *         classes can register themselves and react to call state
 *         changes.</li>
 * </ul></i>
 */
public class CallManager implements UserInteractionListener,
									Runnable,
									ScreenlockListener,
									SipGeneralSettingsChangeListener,
									InitializationElement {
	
	// Types
	public enum CallStateChangeType  {
		INCOMING,
		OUTGOING_PLACED,
		ESTABLISHED,
		HOLD,
		UNHOLD,
		DISCONNECTED;
	}
	
	public interface CallStateListener {
		public void handleCallStateUpdate(int id, CallData callData, CallStateChangeType callStateChangeType);
	}
	
	private static enum CallStateQuery {
		BUSY,
		NOT_BUSY,
		RINGING,
		ESTABLISHED,
		LOCAL_HOLD,
		NOT_ON_LOCAL_HOLD,
		INCOMING,
		OUTGOING,
	}
	
	
	// Constants
	private static final String LOG_MODULE = "CallManager";
	
	
	// Members
	private static CallManager instance = null;
	
	/**
	 * This guards against starting the compensation twice. It is set and cleared together with the
	 * handler.
	 */
	private boolean missingProximitySensorCompensationIsActive = false;
	/**
	 * This is non-null exactly while the missing proximity sensor compensation is running.
	 */
	private Handler missingProximitySensorHandlerObject = null;
	
	/**
	 * The field initializers run before the constructor body, so ActivitySipStatus and the
	 * AGEphone context must already be available when initialize() runs.
	 */
	private CallStatus callStatus = ActivitySipStatus.getCallStatus();
	private SensorManager sensorManager =
			(SensorManager) AGEphone.getContext().getSystemService(Context.SENSOR_SERVICE);

	private SensorEventListener proximityScreenlockListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float distance = event.values[0];

			// A reading below the maximum range counts as near. Many proximity sensors report only
			// 0 or their maximum range, so this acts as a near/far switch.
			if (distance < event.sensor.getMaximumRange()) {
				// Something is near the sensor -> lock the screen
				proximitySensorIsTriggered = true;
				ScreenlockManager.lockScreen();
			} else {
				proximitySensorIsTriggered = false;
				ScreenlockManager.unlockScreen();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// Ignore
		}
	};
	private boolean proximitySensorIsActive = false;
	private boolean proximitySensorIsTriggered;
	
	// List of all call specific callstate listeners
	private Map<Integer, Set<CallStateListener>> mappingCallIdToCallStateListener = new HashMap<>();
	
	// List of all generic callstate listeners
	private Set<CallStateListener> generalCallStateListener = new HashSet<>();
	
	
	// Attributes
	private boolean useMissingProximitySensorCompensation;
	private long missingProximitySensorCompensationDelay;
	
	/** 
	 * Do not call - only used to initialize the attributes 
	 */
	private CallManager() {
		// 1.) init the settings attributes
		final SipGeneralSettings generalSettings =
				ActivityApplicationStatus.getSipSettings().getGeneralSettings();
		// These start values can be replaced by onSipGeneralSettingsChanged each time the screen
		// lock starts.
		useMissingProximitySensorCompensation = generalSettings.getUseCallScreenlock();
		missingProximitySensorCompensationDelay = generalSettings.getDefaultCallScreenlockDelay();
	}
	
	public static void initialize() {
		// 1.) initialize variables
		instance = new CallManager();
		
		// 2.) init the UI
		initializeInterface();

		// 3.) prepare the dialog to choose the AGEphone or standard dialer
		DialogManager.registerDialog(
				DialogManager.DIALOG_ID_CHOOSE_PHONE_APPLICATION,
				new DialogManager.DialogProviderInterface() {

					@Override
					public Dialog createDialog(int dialogId) {
						Context context = AGEphone.getContext();
						LayoutInflater inflater =
								(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(
								R.layout.dialog_context_menu_choose_application_to_dial,
								null);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(StringFormatter.getString(R.string.choose_phone_application));
						builder.setView(layout);
						AlertDialog confirmationDialog = builder.create();
						
						confirmationDialog.setButton(
								DialogInterface.BUTTON_NEUTRAL ,
								StringFormatter.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// NOTHING TO DO
									}
								});
						
						return confirmationDialog;
					}

					@Override
					public void prepareDialog(int dialogId, final Dialog dialog, Object userData) {
						// This runs each time the dialog is shown, so the click listeners are
						// re-bound to the current dialog instance.
						View layout = dialog.getWindow().getDecorView();
						
						// Get the AGEphone area and the standard phone area
						LinearLayout pickAGEphoneArea =
								(LinearLayout) UserInterface.findSubViewWithAssertion(
										layout, R.id.AGEphoneArea);
						LinearLayout pickStandardDialogArea =
								(LinearLayout) UserInterface.findSubViewWithAssertion(
										layout, R.id.StandardPhoneArea);

						// Set AGEphone area onClick Listener
						pickAGEphoneArea.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog is cancelled before the call starts, so it is gone
								// before any call screen appears.
								dialog.cancel();
								CallManager.makeCall(addressToCall);
							}
						});

						// Set standard phone area onClick Listener
						pickStandardDialogArea.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								try {
									Intent callIntent = new Intent(Intent.ACTION_DIAL);
									// The standard dialer is only opened with the number filled
									// in; the user still has to start the call there.
									callIntent.setData(Uri.parse("tel:" + addressToCall));
									AGEphone.getContext().startActivity(callIntent);
								} catch (android.content.ActivityNotFoundException e) {
									ErrorManager.handleInternalNotFatalError(
											LOG_MODULE, "Could not start default phone application");
								}
							}
						});
					}
					
				}
		);
		
		// Mark this object as initialized
		InitializationManager.elementHasBeenInitialized(instance);
	}
	
	private static void initializeInterface() {
		// Nothing to do
	}
	
	public static void dispose() {
		if (instance != null) {
			// The instance is disposed before it is reported and cleared. The static methods use
			// instance without a null check, so they require initialize() to have run and
			// dispose() not to have run since.
			instance.disposeInstance();
			
			InitializationManager.elementHasBeenDisposed(instance);
			instance = null;
		}
	}
	
	/**
	 * Listeners that are still registered at this point are reported and then dropped.
	 */
	public void disposeInstance() {
		// Destroy any registered dialog
		DialogManager.deregisterDialog(DialogManager.DIALOG_ID_CHOOSE_PHONE_APPLICATION);
		
		sensorManager.unregisterListener(proximityScreenlockListener);
		
		if (missingProximitySensorCompensationIsActive) {
			stopMissingProximitySensorCompensation();
		}
	
		// Remove global listener
		ActivityApplicationStatus.getSipSettings().getGeneralSettings().removeChangeListener(this);
		
		// listener cleanup
		if (mappingCallIdToCallStateListener.size() > 0) {
			ErrorManager.handleInternalNotFatalErrorSilent(LOG_MODULE, 
					"There are still call state listeners registered");

			mappingCallIdToCallStateListener.clear();
		}
		
		if (generalCallStateListener.size() > 0) {
			ErrorManager.handleInternalNotFatalErrorSilent(LOG_MODULE, 
					"There are still call state listeners registered");

			generalCallStateListener.clear();
	    }
	}

	/*
	 * Helper functions to query the current call state
	 */
	
	public static boolean isCallActive() {
		return (instance.callStatus.getBusyCallCount() > 0);
	}
	
	public static boolean isCallRinging() {
		return (instance.callStatus.getIncomingRingingCallCount() > 0);
	}
	
	public static boolean isCallEstablished() {
		// Established calls are busy calls that are neither incoming nor outgoing ringing. For
		// example, 3 busy, 1 incoming ringing and 1 outgoing ringing leaves 1, which gives true.
		int activeCallCount = instance.callStatus.getBusyCallCount() -
				instance.callStatus.getIncomingRingingCallCount() -
				instance.callStatus.getOutgoingRingingCallCount();
		return (activeCallCount > 0);
	}
	
	public static boolean isCallDialing() {
		return (instance.callStatus.getOutgoingRingingCallCount() > 0);
	}
	
	public static int getFirstCallMatchingQuery(CallStateQuery[] query) {
		return instance.getNextCallMatchingQuery(query, true, SipTypes.INVALID_ID);
	}
	
	public static int getNextCallMatchingQuery(CallStateQuery[] query) {
		return instance.getNextCallMatchingQuery(query, true, SipTypes.INVALID_ID);
	}
	
	public static int getNextCallMatchingQuery(CallStateQuery[] query, int callPreviousCallId) {
		return instance.getNextCallMatchingQuery(query, false, callPreviousCallId);
	}
	
	/**
	 * Walks the call data in its stored order. With useFirstResult it returns the first matching
	 * call id. Otherwise the previous id must itself match the query to be found. When it is not
	 * found, or there are no calls, the result is -1.
	 */
	private int getNextCallMatchingQuery(CallStateQuery[] query, 
			boolean useFirstResult, int callPreviousCallId) {
		// 1.) search for the call matching the criteria
		boolean callPreviousCallIdFound = false;
		int result = SipTypes.INVALID_ID;
		
		CallData[] completeCallData = callStatus.getData(); 
		int completeCallDataLength = completeCallData.length;
		
		int index = 0;
		for (;index < completeCallDataLength; index++) {
			CallData callData = completeCallData[index];
			if (doesCallDataMatchQuery(callData, query)) {
				int callId = callData.getCallId();
				if (useFirstResult) {
					result = callId;
					break;
				} else {
					if (callId == callPreviousCallId) {
						callPreviousCallIdFound = true;
						break;
					}
				}
			}
		}
		
		// 2.) if we did not get into one of the stop conditions yet, check the remaining elements
		if (result == SipTypes.INVALID_ID) {
			if (callPreviousCallIdFound) {
				for (index++; index < completeCallDataLength; index++) {
					CallData callData = completeCallData[index];
					if (doesCallDataMatchQuery(callData, query)) {
						int callId = callData.getCallId();
						result = callId;
						break;
					}
				}
				
				if (result != SipTypes.INVALID_ID) {
					return result;
				}
				
				for (index = 0; index < completeCallDataLength; index++) {
					CallData callData = completeCallData[index];
					if (doesCallDataMatchQuery(callData, query)) {
						int callId = callData.getCallId();
						result = callId;
						break;
					}
				}
			} else {
				result = SipTypes.INVALID_ID;
			}
		}
		
		// 3.) return the result if found some
		return result;
	}
	
	/**
	 * Every entry of the query must hold for the call, so the entries are combined with AND. An
	 * empty query matches every call. An unknown entry is reported but does not reject the call.
	 */
	private static boolean doesCallDataMatchQuery(CallData callData, CallStateQuery[] query) {
		for (CallStateQuery callStateQuery : query) {
			switch (callStateQuery) {
			case BUSY:
				if (!callData.isBusy()) {
					return false;
				}
				break;
			case NOT_BUSY:
				if (callData.isBusy()) {
					return false;
				}
				break;
			case RINGING:
				if (!callData.isRinging()) {
					return false;
				}
				break;
			case ESTABLISHED:
				if (!callData.isTalking()) {
					return false;
				}
				break;
			case LOCAL_HOLD:
				if (!callData.isLocalHold()) {
					return false;
				}
				break;
			case NOT_ON_LOCAL_HOLD:
				if (callData.isLocalHold()) {
					return false;
				}
				break;
			case INCOMING:
				if (callData.getCallDirection() != CallDataProvider.CallDirection.INCOMING) {
					return false;
				}
				break;
			case OUTGOING:
				if (callData.getCallDirection() != CallDataProvider.CallDirection.OUTGOING) {
					return false;
				}
				break;
			default:
				ErrorManager.handleInternalNotFatalError(LOG_MODULE, "Unknown CallStateQuery");
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * @return true, if a new conversation may be created.
	 *
	 * 1.) Make sure we are connected to an account and no real phone call is active.<br>
	 *
	 * 2.a) There is a limit for the number of conversations. We have to check if we did reach
	 * this limit yet and return false if so.<br>
	 *
	 * 2.b) A new call is possible if no call is active, or the active conversation is not busy
	 * or is on hold.
	 */
	public static boolean canMakeCall() {
        // 1.) Make sure we are connected to an account and no real phone call is active.
		if (!AccountManager.isConnectedToAccount() || ServiceConnector.getRealCallIsActive()) {
			return false;
		}
        // 2.) Check the conversation limit and the state of the active conversation.
		else {
			// This is equivalent to count >= maximum. With a maximum of 2, a second conversation
			// is still allowed and a third is refused.
			if (ConversationManager.getConversationCount()
					> ConversationManager.getMaximumActiveConversationCount() - 1) {
				return false;
			} else {
				// Return true or false depending on whether we are busy now or not
				return isCallActive() == false ||
						(ConversationManager.getActiveConversation().isBusy() == false ||
								ConversationManager.getActiveConversation().isHold());
			}
		}
    }
	
	/**
	 * This is shared between call() and the choose-application dialog. The click listeners read it
	 * when the user clicks, not when the dialog is shown, so it must be set before showDialog.
	 */
	static String addressToCall = "";
	
	/**
	 * Call the given address.
	 *
	 * 1.) Check if we could place a call right now
	 *
	 * 2.a) Check if we want to place the call via AGEphone or want the user to choose
	 * the phone application
	 *
	 * 2.a.i) With AGEphone
	 *
	 * 2.a.ii) Show the dialog to allow the user to choose between standard dialer and AGE phone
	 * and let the dialog perform the call.
	 */
	public static boolean call(String address) {
		ManagedLog.v(LOG_MODULE, " call(" + address + ")");
		// 1.) Check if we could place a call right now.
		if (canMakeCall() == false) {
			ManagedLog.dTagged(LOG_MODULE, "CALL_INTENT", "cannot make call in the current situation");

		} else {
			ManagedLog.d(LOG_MODULE, "[CALL_INTENT] call(" + address + ")");

			// 2.a) Do we want to dial with AGEphone?
			if (ActivityApplicationStatus.getSipSettings().getGeneralSettings().getDialWithAGEphone()) {
				// 2.a.i) With AGEphone
				ManagedLog.v(LOG_MODULE, " call makeCall");
				makeCall(address);

			} else {
				// 2.a.ii) Let the user choose the phone application
				ManagedLog.v(LOG_MODULE, " call DIALOG_ID_CHOOSE_PHONE_APPLICATION");
				addressToCall = address;
				DialogManager.showDialog(DialogManager.DIALOG_ID_CHOOSE_PHONE_APPLICATION);
			}
			
			return true;
		}

		return false;
	}
	
	/**
	 * This helper function performs the real call: it dials the given address, puts all
	 * calls that were busy before into the hold state and then activates the call screen lock.<br>
	 *
	 * In contrast to {@link #call(String)} this function expects the final remote address.
	 */
	protected static void makeCall(String calledAddress) {
		// An accountId of -1 or an empty or null address aborts the call with a message to the
		// user and sends no command.
		ManagedLog.v(LOG_MODULE, "makeCall(" + calledAddress + ")");
		
		int accountId = ActivityApplicationStatus.getSipSettings().getAccountSettings().getSipAccountId();
		
		// Validate the parameters
		if (accountId != SipTypes.INVALID_ID && calledAddress != null && calledAddress.length() != 0) {
			// 1.) get the hold group call id list
	        CallStatus callStatus = ActivitySipStatus.getCallStatus();
	        CallData[]callDataArray = callStatus.getData(); 
	        // Busy ids are collected before the dial command is sent, so the new call is never put
	        // on hold. The array has one slot per known call, and -1 marks a call that is not
	        // busy. For example, three calls of which the second is busy gives {-1, id, -1}.
	        int[] callIdsToHold = new int[callDataArray.length];
	        int index = 0;
	        for (CallData callData : callDataArray) {
	        	if (callData.isBusy()) {
	        		callIdsToHold[index] = callData.getId();
	        	} else {
	        		callIdsToHold[index] = SipTypes.INVALID_ID;
	        	}
	        	
	        	index++;
	        }
	        
			// 2.) Inform the Service to call the given address
	        ServiceConnector.sendSipCommandCallDial(accountId, calledAddress);
	        
			// 3.) Hold all calls that should be held
			for (int callIdToHold : callIdsToHold) {
				// The hold commands are sent only after the dial command, so the existing busy
				// calls are held while the new call is placed.
				if (callIdToHold != SipTypes.INVALID_ID) {
					ServiceConnector.sendSipCommandCallHold(callIdToHold);
				}
			}
			
			// 4.) Start the screenlock mode
			instance.startCallScreenLock();
		} else {
			// Do not perform the call because the parameter is invalid
			ManagedLog.e(LOG_MODULE, "[CALL_INTENT] invalid parameter");
			UserInterface.messageToUser("UserInterface.call() invalid parameter!");
		}
	}
	
	public static void acceptCall() {
		int callId = SipTypes.INVALID_ID;
		// The ringing count is checked first, so no search is made when nothing rings. Both ways
		// of failing end in the same -1 error.
		if (isCallRinging()) {
			// Find the currently ringing call in incoming direction
			callId = getFirstCallMatchingQuery(
					new CallStateQuery[] {CallStateQuery.INCOMING, CallStateQuery.RINGING});
		}
	          
		if (callId == SipTypes.INVALID_ID) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve incoming ringing call");
		} else {          
			ServiceConnector.sendSipCommandCallAcceptWithResponseCodeOk(callId);
		}
	}
	
	public static void hangUpCall(int callId) {
		if (callId == SipTypes.INVALID_ID) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call to hang up");
		} else {
			ServiceConnector.sendSipCommandCallHangup(callId);
		}
	}
	
	
	public static void hangUpCall() {
		// Get the active call
		int callId = SipTypes.INVALID_ID;
		ConversationData conversationData = ConversationManager.getActiveConversation();
		if(conversationData != null) {
			callId = conversationData.getCallData(0).getCallId();
		}
		
		if (callId == SipTypes.INVALID_ID) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call to hang up");
		} else {
			ServiceConnector.sendSipCommandCallHangup(callId);
		}
	}
	
	public static void holdOrUnholdCall() {
		// Get the active call
		int callId = SipTypes.INVALID_ID;
		ConversationData conversationData = ConversationManager.getActiveConversation();
		if(conversationData != null) {
			callId = conversationData.getCallData(0).getCallId();
		} else {
			ManagedLog.w(LOG_MODULE, "[HOLD] holdOrUnholdCall() no conversationData");
		}

		if (callId == SipTypes.INVALID_ID) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call to hold/unhold");

		} else {
			// Check if it is already onHold => do the opposite!
			CallData callData = ActivitySipStatus.getCallData(callId);

			if (callData == null) {
				ErrorManager.handleInternalNotFatalError(LOG_MODULE,
						String.format("Error accessing call data for call id %d", callId));

			} else {
				// The hold button stays disabled until the result arrives. A failed result
				// re-enables it in onCallHoldResult, and a success is handled by the onCallHold
				// event.
				UserInterface.getDialView().setHoldButtonEnabledState(false);

				if (!callData.isHold()) {
					ManagedLog.d(LOG_MODULE, "[HOLD] holdOrUnholdCall() holding call");
					ServiceConnector.sendSipCommandCallHold(callId);
				} else {
					// A call that is on hold but not on local hold is not unheld from here. Only a
					// local hold is undone.
					if (callData.isLocalHold()) {
						ManagedLog.d(LOG_MODULE, "[HOLD] holdOrUnholdCall() unholding call");
						ServiceConnector.sendSipCommandCallUnhold(callId);
					} else {
						UserInterface.getDialView().setHoldButtonEnabledState(true);
					}
				}
			}
		}
	}

	public static void holdCall(int callId) {
		if (callId == SipTypes.INVALID_ID) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call to hold");
		} else {
			ServiceConnector.sendSipCommandCallHold(callId);
		}
	}

	public static void unholdCall(int callId) {
		if (callId == SipTypes.INVALID_ID) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call to hold");
		} else {
			ServiceConnector.sendSipCommandCallUnhold(callId);
		}
	}
	
	public static void rejectCall() {
		// Get the call to reject
		int callId = getFirstCallMatchingQuery(
				new CallStateQuery[] {CallStateQuery.INCOMING, CallStateQuery.RINGING});
		
		if (callId == SipTypes.INVALID_ID) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call to reject");
		} else {
			ServiceConnector.sendSipCommandCallRejectWithResponseCodeBusy(callId);
		}
	}
	
	public static void sendDTMF(String dtmf) {
		// Get the active call
		int callId = SipTypes.INVALID_ID;
		ConversationData conversationData = ConversationManager.getActiveConversation();
		if(conversationData != null) {
			callId = conversationData.getCallData(0).getCallId();
		}
		
		if (callId == SipTypes.INVALID_ID) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call to send DTMF");
		} else {
			ServiceConnector.sendSipCommandCallSendDTMF(callId, dtmf);
		}
	}
	
	public static void transferCall(int callIdSrc, int callIdDst) {
		ServiceConnector.sendSipCommandCallTransfer(callIdSrc, callIdDst);
	}
	
	public static void onCallAcceptWithResponseCodeOkResult(int callId) {
		// NOTHING TO DO
	}
	
	public static void onCallAnswerWithResponseCodeCustomResult(int callId) {
		// NOTHING TO DO
	}
	
	public static void onCallRejectWithResponseCodeBusyResult(int callId) {
		// NOTHING TO DO
	}
	
	public static void onCallRejectWithResponseCodeDeclineResult(int callId) {
		// NOTHING TO DO
	}
	
	public static void onCallDialResult(boolean success, int callId) {
		// Stop the screenlock again when dialing failed
		if (!success) {
			// This undoes the startCallScreenLock from makeCall. stopCallScreenLock keeps the lock
			// while other calls are still busy.
			instance.stopCallScreenLock();
		}
	}
	
	public static void onCallSendDTMFResult(int callId) {
		// NOTHING TO DO
	}
	
	public static void onCallHoldResult(int callId, int status_code) {
		// A status code of 0 is success. In that case the button is re-enabled by onCallHold
		// instead.
		if (status_code != 0) {
			ManagedLog.d(LOG_MODULE, "[HOLD] onCallHoldResult() returned error, re-enabling hold button!");
			UserInterface.getDialView().setHoldButtonEnabledState(true);
		}
	}
	
	public static void onCallUnholdResult(int callId, int status_code) {
		if (status_code != 0) {
			ManagedLog.d(LOG_MODULE, "[HOLD] onCallUnholdResult() returned error, re-enabling hold button!");
			UserInterface.getDialView().setHoldButtonEnabledState(true);
		}
	}
	
	public static void onCallHangupResult(int callId) {
		// NOTHING TO DO
	}
	
	public static void onCallIncoming(int callId) {
		onCallIncoming(callId, true /* setAsActive */);
	}

	public static void onCallIncoming(int callId, boolean setAsActive) {
		// 1.) Retrieve the call data
		CallData callData = instance.callStatus.getData(callId);
		if (callData == null) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call data for call id %d", callId);
			return;
		}
		
		// 2.) create a new conversation
		ConversationManager.addNewConversation(callId, setAsActive);
		
		// 3.) Inform the CallStateLister
		instance.informCallStateListeners(callId, callData, CallStateChangeType.INCOMING);
		
		// 4.) Update the screenlock state
		ScreenlockManager.handleCallStateChanged();
		
		// 5.) If the number of conversations goes from 0-->1, start the in-call environment
		if(ConversationManager.getConversationCount() == 1) {
			// A count of exactly 1 means this is the first conversation, so the in-call
			// environment starts once rather than for every call.
			startCallEnvironment();
		}
	}
	
	public static void onCallOutgoingPlaced(int callId) {
		onCallOutgoingPlaced(callId, true /* setAsActive */);
	}

	public static void onCallOutgoingPlaced(int callId, boolean setAsActive) {
		// 1.) Retrieve the call data
		CallData callData = instance.callStatus.getData(callId);
		if (callData == null) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call data for call id %d", callId);
			return;
		}
		
		// 2.) create a new conversation
		ConversationManager.addNewConversation(callId, setAsActive);
		
		// 3.) Inform the CallStateLister
		instance.informCallStateListeners(callId, callData, CallStateChangeType.OUTGOING_PLACED);
		
		// 4.) Start the screenlock
		ScreenlockManager.handleCallStateChanged();
		instance.startCallScreenLock();
		
		// 5.) If the number of conversations goes from 0-->1, start the in-call environment
		if(ConversationManager.getConversationCount() == 1) {
			startCallEnvironment();
		}
	}
	
	public static void onCallEstablished(int callId) {
		// 1.) Retrieve the call data
		CallData callData = instance.callStatus.getData(callId);
		if (callData == null) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call data for call id %d", callId);
			return;
		}
		
		// 2.) Inform the CallStateLister
		instance.informCallStateListeners(callId, callData, CallStateChangeType.ESTABLISHED);
		
		// 3.) Update the screenlock state
		ScreenlockManager.handleCallStateChanged();
		
		// 4.) Start the screenlock
		instance.startCallScreenLock();
	}
	
	public static void onCallHold(int callId, boolean isHold) {
		ManagedLog.d(LOG_MODULE, "[HOLD] onCallHold()");
		// 1.) Retrieve the call data
		CallData callData = instance.callStatus.getData(callId);
		if (callData == null) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call data for call id %d", callId);
			return;
		}
		

		// 2.) Inform the CallStateLister
		instance.informCallStateListeners(callId, callData, isHold?CallStateChangeType.HOLD:CallStateChangeType.UNHOLD);
		
		// 3.) Update the screenlock state
		ScreenlockManager.handleCallStateChanged();
		
		// The button is re-enabled on unhold or on a local hold. After a hold that is not local,
		// its state is left unchanged.
		if (!isHold || callData.isLocalHold()) {
			UserInterface.getDialView().setHoldButtonEnabledState(true);
		}
	}


	public static void onCallReplaced(int callIdOld, int callIdNew) {
		CallData callDataOld = instance.callStatus.getData(callIdOld);
		if (callDataOld == null) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call data for call id %d", callIdOld);
			return;
		}
		
		// 2.) create a new conversation for the new call
		CallData callDataNew = instance.callStatus.getData(callIdNew);
		if (callDataNew == null) {
			ErrorManager.handleInternalNotFatalError(
					LOG_MODULE, "Could not retrieve call data for call id %d", callIdNew);
			return;
		}
		ConversationManager.addNewConversation(callIdNew, true);
		
		instance.informCallStateListeners(callIdNew, callDataNew, CallStateChangeType.INCOMING);
				
		// 4.) Update the screenlock state
		ScreenlockManager.handleCallStateChanged();
		
	}
	
	public static void onCallDisconnected(int callId) {
		CallManager callManager = instance;
		
		// 1.) Retrieve the call data
		CallData callData = callManager.callStatus.getData(callId);
		// An unknown call id returns silently here, unlike the other call event handlers, which
		// report an error.
		if (callData == null) {
			return;
		}
		
		
		// 2.) Inform the CallStateLister to know ending of call
		callManager.informCallStateListeners(callId, callData, CallStateChangeType.DISCONNECTED);
		
		// 3.) Remove the conversation
		ConversationManager.removeParticipant(callId);
		
		// 4.) Always enable the hold button again when a call ends
		UserInterface.getDialView().setHoldButtonEnabledState(true);
		
		// 5.) Update the screenlock state
		ScreenlockManager.handleCallStateChanged();
		
		// 6.) Stop the screenlock environment
		callManager.stopCallScreenLock();
		
		// 7.) When the number of calls goes from 1-->0, stop the in-call environment
		if(ConversationManager.getConversationCount() == 0) {
			// The in-call environment is stopped only when the last conversation is removed.
			stopCallEnvironment();
		}
	}
	
	public static void handleLibraryReset() {
		instance.handleLibraryResetByInstance();
		
		// Always enable the hold button again when a call ends
		UserInterface.getDialView().setHoldButtonEnabledState(true);
		
		// Stop the screenlock environment
		instance.stopCallScreenLock();
	}
	
	/**
	 * This function performs the handling of the reset of the library.
	 *
	 * It removes all call state listeners that are still registered.
	 */
	private void handleLibraryResetByInstance() {
		if (generalCallStateListener.size() > 0) {
			ErrorManager.handleInternalNotFatalErrorSilent(LOG_MODULE, 
						"There are still listeners registered");
			
			generalCallStateListener.clear();
		}
	
		if (mappingCallIdToCallStateListener.size() > 0) {
			ErrorManager.handleInternalNotFatalErrorSilent(LOG_MODULE, 
					"There are still listeners registered");
			
			mappingCallIdToCallStateListener.clear();
		}
	}
	
	//==========================================
	//        CallState management 
	//==========================================
	
	/**
	 * Registers a generic call state listener.
	 * It will receive notifications for all calls.
	 * 
	 * @param callStateListener listener to add
	 */
	public static void addCallStateListener(CallStateListener callStateListener) {
		// if not already in set we add it
		instance.generalCallStateListener.add(callStateListener);
    }
    
    /**
     * Registers a callId specific call state listener.
     * It will only receive notifications for the given call.
     * 
     * @param callId callId to listen to
     * @param callStateListener listener to add
     */
    public static void addCallStateListener(int callId, CallStateListener callStateListener) {
    	Set<CallStateListener> callStateListeners =
				instance.mappingCallIdToCallStateListener.get(callId);
    	// The set for a call id is created on first use. A listener added twice for the same id is
    	// kept once.
    	if (callStateListeners == null) {
    		callStateListeners = new HashSet<>();
    		instance.mappingCallIdToCallStateListener.put(callId, callStateListeners);
    	}
    	
    	callStateListeners.add(callStateListener);
    }
    
    /**
     * Removes a call state listener.
     * 
     * @param callStateListener listener to remove
     */
    public static void removeCallStateListener(CallStateListener callStateListener) {
    	// 1.) remove it from the generic listener
    	instance.generalCallStateListener.remove(callStateListener);
    	
    	// 2.) remove it from the call specific listeners
    	List<Integer> callIdsToRemove = new LinkedList<>();
    	// Ids whose set becomes empty are only collected here and removed after the loop. Removing
    	// them while iterating the entry set would break the iteration. This keeps the map free of
    	// empty sets.
    	for (Map.Entry<Integer, Set<CallStateListener>> entry :
				instance.mappingCallIdToCallStateListener.entrySet()) {
    		Integer currentCallId = entry.getKey();
    		Set<CallStateListener> currentCalleStateListeners = entry.getValue();
    		
    		// Remove the callStateListener for this callId
    		if (currentCalleStateListeners.remove(callStateListener)) {
    			// Remember the callId if its set is now empty; it is removed after the iteration
    			if (currentCalleStateListeners.isEmpty()) {
    				callIdsToRemove.add(currentCallId);
    			}
    		}
    	}

    	for (Integer callId : callIdsToRemove) {
    		instance.mappingCallIdToCallStateListener.remove(callId);
    	}
    }
    
    private void informCallStateListeners
    		(int callId, CallData callData, CallStateChangeType change) {
    	

    	// 1.) process generic callstate listeners
    	Set<CallStateListener> localGeneralCallStateListener = generalCallStateListener;
    	if (localGeneralCallStateListener.size() > 0) {
    		// The listeners are iterated over a copy, so a listener may add or remove listeners
    		// inside its callback without breaking the iteration. General listeners are informed
    		// before call-specific ones. A listener registered both ways is called twice.
    		Set<CallStateListener> workSet = new HashSet<>(localGeneralCallStateListener);
    		for (CallStateListener callStateListener : workSet) {
    			callStateListener.handleCallStateUpdate(callId, callData, change);
    		}
    	}
    	
    	// 2.) process specific callstate listeners	
    	Set<CallStateListener> callStateListeners = mappingCallIdToCallStateListener.get(callId);
    	if (callStateListeners != null) {
    		Set<CallStateListener> workSet = new HashSet<>(callStateListeners);
    		for (CallStateListener callStateListener : workSet) {
    			callStateListener.handleCallStateUpdate(callId, callData, change);    		
    		}
    	}
    }

	/*
	 * Methods that start and stop the in-call environment.
	 */

	/**
	 * This function starts the in-call environment:
	 * 1) Lock the Settings
	 * 2) Switch to the first view
	 */
	private static void startCallEnvironment() {
		// Lock the Settings
		UserInterface.getSettingsView().lockSettingsAndDiscardChanges();

		// Switch to the first view
		UserInterface.openView(UserInterface.TAB_ID_DIALPAD);
	}

	/**
	 * This function stops the in-call environment:
	 * 1) Unlock the Settings
	 * 2) Clear the last error code
	 */
	private static void stopCallEnvironment() {
		// Unlock the Settings
		UserInterface.getSettingsView().unlockSettings();
		ErrorManager.clearLastErrorCode();
	}
	
	//==========================================
	//           Call screen lock
	//==========================================
	
	/**
	 * This function starts the screen lock.<br><br>
	 * 
	 * 1.) Register for changes of the general settings and apply the current ones<br>
	 * 2.) Enable the proximity sensor<br>
	 * 3.) Enable the missing proximity sensor compensation if required<br>
	 * 4.) Register as screen lock listener<br>
	 */
	private void startCallScreenLock() {	
		// 1.) Prepare the screen lock
		final SipGeneralSettings sipGeneralSettings =
				ActivityApplicationStatus.getSipSettings().getGeneralSettings();
		sipGeneralSettings.addChangeListener(this);
		// Applying the current settings here may already start the compensation timer. The
		// isActive guard in step 3 keeps it from being started twice.
		onSipGeneralSettingsChanged(sipGeneralSettings);
		
		// 2.) Enable the physical proximity screen lock
		if (!proximitySensorIsActive) {
			proximitySensorIsTriggered = false;

			Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			boolean success = sensorManager.registerListener(
					proximityScreenlockListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
			// registerListener returns false when the device has no proximity sensor. In that case
			// the flag stays false and registration is tried again on the next start.
			if (success) {
				proximitySensorIsActive = true;
			}
		}
		
		// 3.) Enable the missing proximity screen lock compensation - if required
		if (useMissingProximitySensorCompensation
		    && !missingProximitySensorCompensationIsActive) {
			startMissingProximitySensorCompensation();
		}
				
		// 4.) Register the screen lock listener
		ScreenlockManager.addScreenlockListener(this);
	}
	
	/**
	 * This function stops the screen lock when no call is active any more and
	 * unregisters from changes of the general settings.
	 */
	private void stopCallScreenLock() {
		// 1.1) Disable the physical proximity screen lock
		if (!isCallActive()) {
			// Teardown happens only when no busy call remains. With another call still running,
			// the sensor, timer and screen lock listener stay in place.
			if (proximitySensorIsActive) {
				sensorManager.unregisterListener(proximityScreenlockListener);
				proximitySensorIsActive = false;
				// If the sensor locked the screen, it is unlocked here. Otherwise the screen would
				// stay locked after the last call, because the sensor no longer reports "far".
				if (proximitySensorIsTriggered) {
					proximitySensorIsTriggered = false;
					ScreenlockManager.unlockScreen();
				}
			}

			// 1.2) Disable the missing proximity screen lock compensation
			if (missingProximitySensorHandlerObject != null) {
				stopMissingProximitySensorCompensation();
				missingProximitySensorHandlerObject = null;
			}

			// 2.) Unregister the screen lock listener
			ScreenlockManager.removeScreenlockListener(this);
		}

		// The settings listener is removed even while other calls are active. A later
		// startCallScreenLock registers it again.
		ActivityApplicationStatus.getSipSettings().getGeneralSettings().removeChangeListener(this);
	}
	
	/**
	 * This function starts the missing proximity sensor compensation screen lock for calls.<br><br>
	 * 
	 * The screen gets locked when the user has not interacted with the device for 
	 * {@link #missingProximitySensorCompensationDelay} milli seconds.<br><br>
	 * 
	 * <i>Implementation details:<br>
	 * <ul>
	 *     <li>The compensation works in the following way:
	 *         <ul>
	 *             <li>a timer {@link #missingProximitySensorCompensationDelay} is set on start.</li>
	 *             <li>the timer gets reset every time the user interacts with the device.</li>
	 *             <li>when the timer runs out, the screen gets locked.</li>
	 *         </ul>
	 *     </li>
	 * </ul></i>
	 */
	private void startMissingProximitySensorCompensation() {
		// 1.) Register the user interaction listener for the duration of a call
		AGEphone.addUserInteractionListener(this);
		
		// 2.) Set the timer back with the delay time
		missingProximitySensorHandlerObject = new Handler();
		// The Handler binds to the Looper of the calling thread, so this must run on a thread that
		// has one. The Runnable is this object, so removeCallbacks(this) cancels any pending
		// timeout.
		missingProximitySensorHandlerObject.postDelayed(this, missingProximitySensorCompensationDelay);
		
		// 3.) Mark the missing proximity sensor compensation as active
		missingProximitySensorCompensationIsActive = true;
	}

	/**
	 * This function stops the missing proximity sensor compensation screen lock for calls.<br><br>
	 * 
	 * This function simply stops the functionality in
	 * {@link #startMissingProximitySensorCompensation()}.
	 */
	private void stopMissingProximitySensorCompensation() {
		// 1.) Remove the timer
		missingProximitySensorHandlerObject.removeCallbacks(this);

		// 2.) Unregister the user interaction listener after the duration of the call
		AGEphone.removeUserInteractionListener(this);

		// 3.) Reset the screen lock object
		missingProximitySensorHandlerObject = null;

		// 4.) Mark the missing proximity sensor compensation as inactive
		missingProximitySensorCompensationIsActive = false;
	}
	
	/**
	 * This function gets called when the user interacted with the device.
	 * 
	 * It resets the screen lock timer.
	 */
	@Override
	public void onUserInteraction() {
		// The handler is non-null here, because this listener is only registered while the
		// compensation is active. Removing and reposting restarts the full delay on each
		// interaction.
		missingProximitySensorHandlerObject.removeCallbacks(this);
		missingProximitySensorHandlerObject.postDelayed(this, missingProximitySensorCompensationDelay);
	}

	/**
	 * This function gets called when the timer runs out.
	 */
	@Override
	public void run() {
		ScreenlockManager.lockScreen();
	}

	/**
	 * This function gets called when the screen gets locked.
	 * 
	 * It removes the timer.
	 */
	@Override
	public void onScreenLocked() {
		if (missingProximitySensorHandlerObject != null) {
			missingProximitySensorHandlerObject.removeCallbacks(this);
		}
	}

	/**
	 * This function gets called when the screen gets unlocked.
	 * 
	 * It starts the screen lock timer again.
	 */
	@Override
	public void onScreenUnlocked() {
		if (missingProximitySensorHandlerObject != null) {
			// onScreenLocked removed the pending timeout, so posting here does not queue a second
			// one.
			missingProximitySensorHandlerObject.postDelayed(this, missingProximitySensorCompensationDelay);
		}
	}

	/**
	 * This function gets called when a SipGeneralSettings-change occurs.<br><br>
	 * 
	 * It sets the behavior of {@link #startCallScreenLock()} to reflect the new
	 * {@link SipGeneralSettings}.
	 * 
	 * @param settings the updated {@link SipGeneralSettings}.
	 */
	@Override
	public void onSipGeneralSettingsChanged(SipGeneralSettings settings) {
		// 1.) Update the internal members to reflect the new settings
		useMissingProximitySensorCompensation = settings.getUseCallScreenlock();
		// This reads getCallScreenlockDelay, while the constructor uses
		// getDefaultCallScreenlockDelay. The value in force is whichever was applied last.
		missingProximitySensorCompensationDelay = settings.getCallScreenlockDelay();
			
		// A non-null handler is used as the sign that the compensation is running. Every stop path
		// sets it back to null.
		if (missingProximitySensorHandlerObject != null) {
			// 2.) Check if we have to stop
			if (!useMissingProximitySensorCompensation) {
				// Stop the screen lock compensation
				stopMissingProximitySensorCompensation();

			} else {
				// 3.) Update the delay time by resetting the timer
				missingProximitySensorHandlerObject.removeCallbacks(this);
				missingProximitySensorHandlerObject.postDelayed(this, missingProximitySensorCompensationDelay);
			}
		} else {
			// 4.) Check if we have to start
			if (useMissingProximitySensorCompensation) {
				startMissingProximitySensorCompensation();
			}
		}
	}

	//==========================================
	//     InitializationElement methods
	//==========================================
	
	@Override
	public InitializationElementType getInitializationElementType() {
		return InitializationElementType.CALL_MANAGER;
	}
	
	@Override
	public InitializationElementType[] getInitializationDependencies() {
		return new InitializationElementType[] {
				InitializationElementType.ERROR_MANAGER,
				InitializationElementType.USER_INTERFACE,
				InitializationElementType.DIALOG_MANAGER
		};
	}
	
	@Override
	public InitializationElementType[] getWorkingDependencies() {
		return new InitializationElementType[] {
				InitializationElementType.ERROR_MANAGER,
				InitializationElementType.SCREENLOCK_MANAGER,
				InitializationElementType.SERVICE_CONNECTOR,
				InitializationElementType.CONVERSATION_MANAGER,
				InitializationElementType.USER_INTERFACE,
				InitializationElementType.USER_INTERFACE_COMPONENTS,
				InitializationElementType.DIALOG_MANAGER
		};
	}
	
	@Override
	public boolean isInitialized() {
		// The singleton reference is the initialization state, so it is true from initialize()
		// until dispose().
		return (instance != null);
	}
	
	@Override
	public void rollbackInitialization() {
		// dispose() does nothing when the instance is already null, so a rollback is safe to
		// repeat.
		dispose();
	}
}
