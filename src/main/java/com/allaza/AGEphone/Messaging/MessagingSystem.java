/*
 * Static helpers that build and read the Android Intents used for service events. prepareNewIntent
 * stamps an Intent with the action mapped from an event type and stores the type itself as a
 * serializable extra. fillCallStatusIntent forwards a full call-status snapshot to
 * CallStatus.writeToIntent, and the getters read single extras back. Every getter except getIsHold
 * turns a missing value into an InvalidParameterException instead of returning a default, so
 * callers must catch it or be sure the extra is present.
 */
package com.allaza.AGEphone.Messaging;

import android.content.Intent;

import com.allaza.AGEphone.Activity.SipStatus.CallStatus;

import java.io.Serializable;
import java.security.InvalidParameterException;

public class MessagingSystem {
	
	/**
	 * Starts from a fresh empty Intent; the overload below does all of the setup.
	 */
	public static Intent prepareNewIntent(MessagingTypes.EventType eventType) {		
		return prepareNewIntent(new Intent(), eventType);
	}

	/**
	 * Mutates and returns the passed Intent, overwriting any action it already had. The event type
	 * is stored under the same extra key that ServiceEventIntent.isServiceEventIntent and
	 * ServiceEventIntent.getEventType read, so intents built here are recognised there.
	 */
	public static Intent prepareNewIntent(Intent eventIntent, MessagingTypes.EventType eventType) {
		eventIntent.setAction( MessagingTypes.mappingEventTypeToIntentAction.get(eventType));
		
		eventIntent.putExtra("", (Serializable)eventType);
		
		return eventIntent;
	}
	
	/**
	 * Passes every argument to CallStatus.writeToIntent in the same order, without checking array
	 * lengths or nulls itself.
	 */
	public static void fillCallStatusIntent(Intent intent,
		int busyCallCount, 
		int busyCallCountWithoutIncomingRinging,
		int outgoingCallCount,
		int incomingCallCount,
		int dialingCallCount,
		int ringingCallCount,
		int talkingCallCount,
		int nextCallIdInSequence,
		int overallCallState,
		int callCount,
		int[] callIds,
		int[] role,
		int[] accountId,
		String[] localInfo,
		String[] localContact,
		String[] localUserId,
		String[] remoteInfo,
		String[] remoteContact,
		String[] remoteUserId,
		String[] sipCallId,
		int[] state,
		String[] stateText,
		int[] lastStatus,
		String[] lastStatusText,
		int[] mediaStatus,
		int[] mediaDirection,
		int[] conferenceSlot,
		int[] connectDuration,
		int[] totalDuration,
		boolean[] isOutgoing,
		boolean[] isIncoming,
		boolean[] isBusy,
		boolean[] isRinging,
		boolean[] isDialing,
		boolean[] isTalking,
		boolean[] isHold,
		boolean[] isRemoteHold,
		boolean[] isLocalHold,
		int[] privacyType,
		String[] assertedIdentity,
		String[] calledPartyId
		)
	{
		CallStatus.writeToIntent(
				intent,
				busyCallCount, 
				busyCallCountWithoutIncomingRinging,
				outgoingCallCount,
				incomingCallCount,
				dialingCallCount,
				ringingCallCount,
				talkingCallCount,
				nextCallIdInSequence,	
				overallCallState,
				callCount,
				callIds,
				role,
				accountId,
				localInfo,
				localContact,
				localUserId,
				remoteInfo,
				remoteContact,
				remoteUserId,
				sipCallId,
				state,
				stateText,
				lastStatus,
				lastStatusText,
				mediaStatus,
				mediaDirection,
				conferenceSlot,
				connectDuration,
				totalDuration,
				isOutgoing,
				isIncoming,
				isBusy,
				isRinging,
				isDialing,
				isTalking,
				isHold,
				isRemoteHold,
				isLocalHold,
				privacyType,
				assertedIdentity,
				calledPartyId
				);
	}

	public static int getAccountId(Intent intent) throws InvalidParameterException {
		// MessagingTypes.INVALID_INT serves both as the default and as the missing-value marker,
		// so an extra that really holds that value is reported as absent. getCallId, getStatusCode
		// and getInt follow the same pattern.
		int apiProxyAccId = intent.getIntExtra("accountId", MessagingTypes.INVALID_INT);
		
		if (apiProxyAccId == MessagingTypes.INVALID_INT) {
			throw new InvalidParameterException("Could not retrieve account id from intent");
		}
		
		return apiProxyAccId;
	}
	
	public static int getCallId(Intent intent) throws InvalidParameterException {
		int callId = intent.getIntExtra("callId", MessagingTypes.INVALID_INT);

		if (callId == MessagingTypes.INVALID_INT) {
			throw new InvalidParameterException("Could not retrieve call id from intent");
		}
		
		return callId;
	}
	
	public static int getStatusCode(Intent intent) throws InvalidParameterException {
		int statusCode = intent.getIntExtra("statusCode", MessagingTypes.INVALID_INT);
		
		if (statusCode == MessagingTypes.INVALID_INT) {
			throw new InvalidParameterException("Could not retrieve status code from intent");
		}
		
		return statusCode;
	}

	public static String getReferenceIdentifier(Intent intent) throws InvalidParameterException {
		// getStringExtra yields null when the key is absent, and null is the only value rejected
		// here.
		String referenceIdentifier = intent.getStringExtra("referenceIdentifier");
		
		if (referenceIdentifier == null) {
			throw new InvalidParameterException("Could not retrieve reference identifier from intent");
		}
				
		return referenceIdentifier;
	}

	public static boolean getIsHold(Intent intent) throws InvalidParameterException {
		// Unlike the other getters this never throws: a missing extra reads as false and cannot be
		// told apart from an explicit false.
		boolean isHold = intent.getBooleanExtra("isHold", false);
		
		return isHold;
	}

	// generic getters
	
	public static int getInt(Intent intent, String key) throws InvalidParameterException {
		// The key is put into the exception message to show which extra was missing.
		int value = intent.getIntExtra(key, MessagingTypes.INVALID_INT);
		
		if (value == MessagingTypes.INVALID_INT) {
			throw new InvalidParameterException(String.format("Could not retrieve integer value for \"%s\" from intent", key));
		}

		return value;
	}

	public static int[] getIntArray(Intent intent, String key) throws InvalidParameterException {
		int[] value = intent.getIntArrayExtra(key);
		
		if (value == null) {
			throw new InvalidParameterException(String.format("Could not retrieve int array value for \"%s\" from intent", key));
		}

		return value;
	}

	public static float getFloat(Intent intent, String key) throws InvalidParameterException {
		// The value is compared by equality against MessagingTypes.INVALID_FLOAT, so a stored
		// value equal to that sentinel also throws.
		float value = intent.getFloatExtra(key, MessagingTypes.INVALID_FLOAT);
		
		if (value == MessagingTypes.INVALID_FLOAT) {
			throw new InvalidParameterException(String.format("Could not retrieve integer value for \"%s\" from intent", key));
		}

		return value;
	}

	public static boolean getBoolean(Intent intent, String key) throws InvalidParameterException {
		// A boolean has no spare value that could act as a sentinel, so presence is checked with
		// hasExtra first; the false default passed below is then never used.
		if (!intent.hasExtra(key)) {
			throw new InvalidParameterException(String.format("Could not retrieve boolean value for \"%s\" from intent", key));
		}

		boolean value = intent.getBooleanExtra(key, false);

		return value;
	}

	public static String getString(Intent intent, String key) throws InvalidParameterException {
		// Uses the same null check as getReferenceIdentifier, but with the key supplied by the
		// caller.
		String value = intent.getStringExtra(key);
		
		if (value == null) {
			throw new InvalidParameterException(String.format("Could not retrieve string value for \"%s\" from intent", key));
		}

		return value;
	}

	public static String[] getStringArray(Intent intent, String key) throws InvalidParameterException {
		String[] value = intent.getStringArrayExtra(key);
		
		if (value == null) {
			throw new InvalidParameterException(String.format("Could not retrieve string array value for \"%s\" from intent", key));
		}

		return value;
	}
}
