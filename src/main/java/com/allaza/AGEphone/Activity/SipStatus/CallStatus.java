/*
 * Keeps a snapshot of all SIP calls as a set of per-state counters plus a CallData array held by
 * the generic base class, and carries that snapshot across Android Intents. writeToIntent flattens
 * the counters and parallel per-call arrays into keyed extras. readFromIntent reads the same keys
 * back, throws InvalidParameterException for any missing one, combines index i of every array into
 * one CallData, and builds a fresh instance through the protected constructor. A long-lived
 * instance is then refreshed with update or cleared with reset; both set the scalar fields first
 * and then hand the array to the base class. Getters derive talking and ringing counts from the
 * busy counters and the per-call dialing flag.
 */
package com.allaza.AGEphone.Activity.SipStatus;

import android.content.Intent;

import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Messaging.MessagingSystem;
import com.allaza.AGEphone.Messaging.MessagingTypes;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.Date;

public class CallStatus extends GenericGroupStatus<CallData> implements Serializable
{
	/**
	 * Java serialization compares this value with the one in a stream, so it stays fixed while the
	 * field layout remains compatible.
	 */
	private static final long serialVersionUID = -5685882881940871534L;
	/**
	 * Together with busyCallCountWithoutIncomingRinging this gives the incoming ringing count by
	 * subtraction; see getIncomingRingingCallCount.
	 */
	protected int busyCallCount;
	protected int busyCallCountWithoutIncomingRinging;
	protected int outgoingCallCount;
	protected int incomingCallCount;
	protected int ringingCallCount;
	protected int dialingCallCount;
	protected int talkingCallCount;
	/**
	 * Starts at -1 after construction and reset; any other value comes only from readFromIntent or
	 * update.
	 */
	protected int nextCallIdInSequence;
	protected OverallCallState overallCallState;
	public static final String LOG_MODULE = "CallStatus";
	/**
	 * Integer codes used for the overall state in the intent extra "CallStatus_overallCallState";
	 * intToOverallCallState turns them back into the enum, so sender and receiver must agree on
	 * these numbers.
	 */
	private static final int OVERALL_CALL_STATE_IDLE_VALUE = 0;
	private static final int OVERALL_CALL_STATE_TALKING_VALUE = 1;
	private static final int OVERALL_CALL_STATE_DIALING_VALUE = 2;
	private static final int OVERALL_CALL_STATE_RINGING_VALUE = 3;
	
	
	/**
	 * Only these four values exist; an unknown code read from an intent becomes
	 * OVERALL_CALL_STATE_IDLE.
	 */
	public enum OverallCallState 
	{
		OVERALL_CALL_STATE_IDLE,
		OVERALL_CALL_STATE_TALKING,
		OVERALL_CALL_STATE_DIALING,
		OVERALL_CALL_STATE_RINGING
	}
	
	
	/**
	 * Gives the same empty state as reset: all counters zero, next call id -1, state idle, and no
	 * CallData entries set here.
	 */
	public CallStatus()
	{
		busyCallCount = 0;
		busyCallCountWithoutIncomingRinging = 0;
		outgoingCallCount = 0;
		incomingCallCount = 0;
		ringingCallCount = 0;
		dialingCallCount = 0;
		talkingCallCount = 0;
		nextCallIdInSequence = -1;
		overallCallState = OverallCallState.OVERALL_CALL_STATE_IDLE;
	}
	
	/**
	 * Only readFromIntent uses this in the shown code. Arguments are positional and
	 * ringingCallCount comes before dialingCallCount here, the reverse of writeToIntent, so check
	 * the order when changing either signature.
	 */
	protected CallStatus(int busyCallCount, int busyCallCountWithoutIncomingRinging, int outgoingCallCount, int incomingCallCount, int ringingCallCount,
						 int dialingCallCount, int talkingCallCount, int nextCallIdInSequence, OverallCallState overallCallState, CallData[] callData)													 
	{
		this.busyCallCount = busyCallCount;
		this.busyCallCountWithoutIncomingRinging = busyCallCountWithoutIncomingRinging;
		this.outgoingCallCount = outgoingCallCount;
		this.incomingCallCount = incomingCallCount;
		this.ringingCallCount = ringingCallCount;
		this.dialingCallCount = dialingCallCount;
		this.talkingCallCount = talkingCallCount;
		this.nextCallIdInSequence = nextCallIdInSequence;
		this.overallCallState = overallCallState;
		
		// The scalars are assigned before the array is handed over, matching the order used in
		// update.
		super.updateStatus( callData);		
	}
	
	
	/**
	 * Supplies a concrete zero-length CallData array, since Java cannot create an array of a
	 * generic type parameter.
	 */
	CallData[] createEmptyDataArray()
	{
		return new CallData[0];
	}
	
	
	/**
	 * Restores exactly the values set by the public constructor before letting the base class
	 * clear its call data.
	 */
	public void reset()
	{
		busyCallCount = 0;
		busyCallCountWithoutIncomingRinging = 0;
		outgoingCallCount = 0;
		incomingCallCount = 0;
		ringingCallCount = 0;
		dialingCallCount = 0;
		talkingCallCount = 0;
		nextCallIdInSequence = -1;
		overallCallState = OverallCallState.OVERALL_CALL_STATE_IDLE;
				
		// And finally call base class
		super.reset();
	}
	
	
	/**
	 * Copies every scalar from newData and then passes newData's array to the base class, so this
	 * instance shows the same calls as newData afterwards. newData must not be null; it is
	 * dereferenced on the first line.
	 */
	public void update( CallStatus newData)
	{
		busyCallCount = newData.busyCallCount;
		busyCallCountWithoutIncomingRinging = newData.busyCallCountWithoutIncomingRinging;
		outgoingCallCount = newData.outgoingCallCount;
		incomingCallCount = newData.incomingCallCount;
		ringingCallCount = newData.ringingCallCount;
		dialingCallCount = newData.dialingCallCount;
		talkingCallCount = newData.talkingCallCount;
		nextCallIdInSequence = newData.nextCallIdInSequence;
		overallCallState = newData.overallCallState;
		
		// And finally call base class, passing the data arrays
		super.updateStatus( newData.data);
	}
	
		
	/**
	 * Writes a debug dump under the tag "SipStatus". When the base count is zero, only a "no calls
	 * present" line is written and the counters are skipped.
	 */
	public void PrintToLog()
	{
		ManagedLog.d("SipStatus", "Printing call status : ");
		
		String linePrefix = "  ";
		
		// count comes from the base class and decides whether anything beyond the header is
		// logged.
		if (0 == count)
			ManagedLog.d("SipStatus", linePrefix + "no calls present");
		else
		{
			ManagedLog.d("SipStatus", String.format( linePrefix + "busyCallCount : %d", busyCallCount));
			ManagedLog.d("SipStatus", String.format( linePrefix + "busyCallCountWithoutIncomingRinging : %d", busyCallCountWithoutIncomingRinging));
			ManagedLog.d("SipStatus", String.format( linePrefix + "outgoingCallCount : %d", outgoingCallCount));
			ManagedLog.d("SipStatus", String.format( linePrefix + "incomingCallCount : %d", incomingCallCount));
			ManagedLog.d("SipStatus", String.format( linePrefix + "ringingCallCount : %d", ringingCallCount));
			ManagedLog.d("SipStatus", String.format( linePrefix + "dialingCallCount : %d", dialingCallCount));
			ManagedLog.d("SipStatus", String.format( linePrefix + "talkingCallCount : %d", talkingCallCount));
			ManagedLog.d("SipStatus", String.format( linePrefix + "nextCallIdInSequence : %d", nextCallIdInSequence));
			ManagedLog.d("SipStatus", String.format( linePrefix + "overallCallState : %s", overallCallState));
			
			// Headers are numbered from 1 (i+1), and each call is indented two spaces deeper than
			// the counters.
			for (int i=0;i<data.length;i++)
			{							
				// Write a header line first, then let the call print itself
				ManagedLog.d("SipStatus", linePrefix + String.format( "Printing %d. call : ", i+1));
				data[i].PrintToLog(linePrefix + "  ");
			}
		}
	}
	
	
	/**
	 * Every array is indexed by call position, so entry i of each array must describe the same
	 * call. readFromIntent reads callCount entries from each array and rejects arrays that are too
	 * short. overallCallState must be one of the codes 0 to 3.
	 */
	public static void writeToIntent(Intent intent, int busyCallCount, int busyCallCountWithoutIncomingRinging, int outgoingCallCount, int incomingCallCount,
								 	 int dialingCallCount, int ringingCallCount, int talkingCallCount, int nextCallIdInSequence, int overallCallState, int callCount, int[] callIds, int[] role,
								 	 int[] accountId, String[] localInfo, String[] localContact, String[] localUserId, String[] remoteInfo, String[] remoteContact,
								 	 String[] remoteUserId, String[] sipCallId, int[] state, String[] stateText, int[] lastStatus, String[] lastStatusText, int[] mediaStatus,
								 	 int[] mediaDirection, int[] conferenceSlot, int[] connectDuration, int[] totalDuration, boolean[] isOutgoing, boolean[] isIncoming,
								 	 boolean[] isBusy, boolean[] isRinging, boolean[] isDialing, boolean[] isTalking, boolean[] isHold, boolean[] isRemoteHold, boolean[] isLocalHold,
								 	 int[] privacyType, String[] assertedIdentity, String[] calledPartyId)
	{
		intent.putExtra( "CallStatus_busyCallCount", busyCallCount);
		intent.putExtra( "CallStatus_busyCallCountWithoutIncomingRinging", busyCallCountWithoutIncomingRinging);
		intent.putExtra( "CallStatus_outgoingCallCount", outgoingCallCount);
		intent.putExtra( "CallStatus_incomingCallCount", incomingCallCount);
		intent.putExtra( "CallStatus_dialingCallCount", dialingCallCount);
		intent.putExtra( "CallStatus_ringingCallCount", ringingCallCount);
		intent.putExtra( "CallStatus_talkingCallCount", talkingCallCount);
		intent.putExtra( "CallStatus_nextCallIdInSequence", nextCallIdInSequence);
		// Stored as a plain int, not as the enum, so the reader decodes it with
		// intToOverallCallState.
		intent.putExtra( "CallStatus_overallCallState", overallCallState);
		
		// The reader sizes its CallData array from this value, not from the array lengths. Entries
		// past callCount in longer arrays are ignored.
		intent.putExtra( "CallStatus_callCount", callCount);
		intent.putExtra( "CallStatus_callIds", callIds);
		intent.putExtra( "CallStatus_role", role);
		intent.putExtra( "CallStatus_accountId", accountId);
		
		intent.putExtra( "CallStatus_localInfo", localInfo);
		intent.putExtra( "CallStatus_localContact", localContact);
		intent.putExtra( "CallStatus_localUserId", localUserId);
		intent.putExtra( "CallStatus_remoteInfo", remoteInfo);
		intent.putExtra( "CallStatus_remoteContact", remoteContact);
		intent.putExtra( "CallStatus_remoteUserId", remoteUserId);
		intent.putExtra( "CallStatus_sipCallId", sipCallId);
		
		intent.putExtra( "CallStatus_state", state);
		intent.putExtra( "CallStatus_stateText", stateText);
		intent.putExtra( "CallStatus_lastStatus", lastStatus);
		intent.putExtra( "CallStatus_lastStatusText", lastStatusText);
		
		intent.putExtra( "CallStatus_mediaStatus", mediaStatus);
		intent.putExtra( "CallStatus_mediaDirection", mediaDirection);
		
		intent.putExtra( "CallStatus_conferenceSlot", conferenceSlot);
		intent.putExtra( "CallStatus_connectDuration", connectDuration);
		intent.putExtra( "CallStatus_totalDuration", totalDuration);
		
		intent.putExtra( "CallStatus_isOutgoing", isOutgoing);
		intent.putExtra( "CallStatus_isIncoming", isIncoming);
		intent.putExtra( "CallStatus_isBusy", isBusy);
		intent.putExtra( "CallStatus_isRinging", isRinging);
		intent.putExtra( "CallStatus_isDialing", isDialing);
		intent.putExtra( "CallStatus_isTalking", isTalking);
		intent.putExtra( "CallStatus_isHold", isHold);
		intent.putExtra( "CallStatus_isRemoteHold", isRemoteHold);
		intent.putExtra( "CallStatus_isLocalHold", isLocalHold);
		
		// These three extras are read back through MessagingSystem helpers instead of the direct
		// getters and null checks used for the other arrays.
		intent.putExtra( "CallStatus_privacyType", privacyType);
		intent.putExtra( "CallStatus_assertedIdentity", assertedIdentity);
		intent.putExtra( "CallStatus_calledPartyId", calledPartyId);
	}
	

	/**
	 * Each scalar is required and each array except the last three is required. The first missing
	 * item stops the read with a message naming it. On success, a new independent CallStatus is
	 * returned; callers copy it into their own instance with update.
	 */
	public static CallStatus readFromIntent( Intent intent) throws InvalidParameterException
	{
		if (null == intent)
			throw new InvalidParameterException("Null pointer was passed");
		
		
		// Start with single values
		int busyCallCount = intent.getIntExtra( "CallStatus_busyCallCount", MessagingTypes.INVALID_INT);
		// A missing extra yields MessagingTypes.INVALID_INT, so a count that was really sent with
		// that exact value would also be rejected as missing.
		if (MessagingTypes.INVALID_INT == busyCallCount)
			throw new InvalidParameterException("Intent does not contain required data (busyCallCount)");
		
		int busyCallCountWithoutIncomingRinging = intent.getIntExtra( "CallStatus_busyCallCountWithoutIncomingRinging", MessagingTypes.INVALID_INT);
		if (MessagingTypes.INVALID_INT == busyCallCountWithoutIncomingRinging)
			throw new InvalidParameterException("Intent does not contain required data (busyCallCountWithoutIncomingRinging)");
		
		int outgoingCallCount = intent.getIntExtra( "CallStatus_outgoingCallCount", MessagingTypes.INVALID_INT);
		if (MessagingTypes.INVALID_INT == outgoingCallCount)
			throw new InvalidParameterException("Intent does not contain required data (outgoingCallCount)");		
		
		int incomingCallCount = intent.getIntExtra( "CallStatus_incomingCallCount", MessagingTypes.INVALID_INT);
		if (MessagingTypes.INVALID_INT == incomingCallCount)
			throw new InvalidParameterException("Intent does not contain required data (incomingCallCount)");
		
		int dialingCallCount = intent.getIntExtra( "CallStatus_dialingCallCount", MessagingTypes.INVALID_INT);
		if (MessagingTypes.INVALID_INT == dialingCallCount)
			throw new InvalidParameterException("Intent does not contain required data (dialingCallCount)");
		
		int ringingCallCount = intent.getIntExtra( "CallStatus_ringingCallCount", MessagingTypes.INVALID_INT);
		if (MessagingTypes.INVALID_INT == ringingCallCount)
			throw new InvalidParameterException("Intent does not contain required data (ringingCallCount)");
		
		int talkingCallCount = intent.getIntExtra( "CallStatus_talkingCallCount", MessagingTypes.INVALID_INT);
		if (MessagingTypes.INVALID_INT == talkingCallCount)
			throw new InvalidParameterException("Intent does not contain required data (talkingCallCount)");
		
		int nextCallIdInSequence = intent.getIntExtra( "CallStatus_nextCallIdInSequence", MessagingTypes.INVALID_INT);
		if (MessagingTypes.INVALID_INT == nextCallIdInSequence)
			throw new InvalidParameterException("Intent does not contain required data (nextCallIdInSequence)");
		
		
		int overallCallStateValue = intent.getIntExtra( "CallStatus_overallCallState", MessagingTypes.INVALID_INT);
		if (MessagingTypes.INVALID_INT == overallCallStateValue)
			throw new InvalidParameterException("Intent does not contain required data (overallCallState)");
		// For example, code 2 gives OVERALL_CALL_STATE_DIALING, and an out-of-range code such as 7
		// silently gives OVERALL_CALL_STATE_IDLE instead of an error.
		OverallCallState overallCallState = intToOverallCallState( overallCallStateValue);
		
		// Determines how many entries are read from every array below.
		int callCount = intent.getIntExtra( "CallStatus_callCount", MessagingTypes.INVALID_INT);
		if (MessagingTypes.INVALID_INT == callCount)
			throw new InvalidParameterException("Intent does not contain required data (callCount)");		
		
		
		// Read arrays
		int[] callIds = intent.getIntArrayExtra( "CallStatus_callIds");
		// getIntArrayExtra returns null when the key is absent, which is turned into the same
		// exception type as a missing scalar.
		if (null == callIds)
			throw new InvalidParameterException(String.format("Intent does not contain required data (callIds)"));
		
		int[] role = intent.getIntArrayExtra( "CallStatus_role");
		if (null == role)
			throw new InvalidParameterException(String.format("Intent does not contain required data (role)"));
		
		int[] accountId = intent.getIntArrayExtra( "CallStatus_accountId");
		if (null == accountId)
			throw new InvalidParameterException(String.format("Intent does not contain required data (accountId)"));
		
		
		String[] localInfo = intent.getStringArrayExtra( "CallStatus_localInfo");
		if (null == localInfo)
			throw new InvalidParameterException(String.format("Intent does not contain required data (localInfo)"));
		
		String[] localContact = intent.getStringArrayExtra( "CallStatus_localContact");
		if (null == localContact)
			throw new InvalidParameterException(String.format("Intent does not contain required data (localContact)"));
		
		String[] localUserId = intent.getStringArrayExtra( "CallStatus_localUserId");
		if (null == localUserId)
			throw new InvalidParameterException(String.format("Intent does not contain required data (localUserId)"));
		
		String[] remoteInfo = intent.getStringArrayExtra( "CallStatus_remoteInfo");
		if (null == remoteInfo)
			throw new InvalidParameterException(String.format("Intent does not contain required data (remoteInfo)"));
		
		String[] remoteContact = intent.getStringArrayExtra( "CallStatus_remoteContact");
		if (null == remoteContact)
			throw new InvalidParameterException(String.format("Intent does not contain required data (remoteContact)"));
		
		String[] remoteUserId = intent.getStringArrayExtra( "CallStatus_remoteUserId");
		if (null == remoteUserId)
			throw new InvalidParameterException(String.format("Intent does not contain required data (remoteUserId)"));
		
		String[] sipCallId = intent.getStringArrayExtra( "CallStatus_sipCallId");
		if (null == sipCallId)
			throw new InvalidParameterException(String.format("Intent does not contain required data (sipCallId)"));
		
		
		int[] state = intent.getIntArrayExtra( "CallStatus_state");
		if (null == state)
			throw new InvalidParameterException(String.format("Intent does not contain required data (state)"));
		String[] stateText = intent.getStringArrayExtra( "CallStatus_stateText");
		if (null == stateText)
			throw new InvalidParameterException(String.format("Intent does not contain required data (stateText)"));
		
		int[] lastStatus = intent.getIntArrayExtra( "CallStatus_lastStatus");
		if (null == lastStatus)
			throw new InvalidParameterException(String.format("Intent does not contain required data (lastStatus)"));
		String[] lastStatusText = intent.getStringArrayExtra( "CallStatus_lastStatusText");
		if (null == lastStatusText)
			throw new InvalidParameterException(String.format("Intent does not contain required data (lastStatusText)"));
		
		
		int[] mediaStatus = intent.getIntArrayExtra( "CallStatus_mediaStatus");
		if (null == mediaStatus)
			throw new InvalidParameterException(String.format("Intent does not contain required data (mediaStatus)"));
		
		int[] mediaDirection = intent.getIntArrayExtra( "CallStatus_mediaDirection");
		if (null == mediaDirection)
			throw new InvalidParameterException(String.format("Intent does not contain required data (mediaDirection)"));
		
		
		int[] conferenceSlot = intent.getIntArrayExtra( "CallStatus_conferenceSlot");
		if (null == conferenceSlot)
			throw new InvalidParameterException(String.format("Intent does not contain required data (conferenceSlot)"));
		
		int[] connectDuration = intent.getIntArrayExtra( "CallStatus_connectDuration");
		if (null == connectDuration)
			throw new InvalidParameterException(String.format("Intent does not contain required data (connectDuration)"));
		
		int[] totalDuration = intent.getIntArrayExtra( "CallStatus_totalDuration");
		if (null == totalDuration)
			throw new InvalidParameterException(String.format("Intent does not contain required data (totalDuration)"));
		
		
		boolean[] isOutgoing = intent.getBooleanArrayExtra( "CallStatus_isOutgoing");
		if (null == isOutgoing)
			throw new InvalidParameterException(String.format("Intent does not contain required data (isOutgoing)"));
		
		boolean[] isIncoming = intent.getBooleanArrayExtra( "CallStatus_isIncoming");
		if (null == isIncoming)
			throw new InvalidParameterException(String.format("Intent does not contain required data (isIncoming)"));
		
		boolean[] isBusy = intent.getBooleanArrayExtra( "CallStatus_isBusy");
		if (null == isBusy)
			throw new InvalidParameterException(String.format("Intent does not contain required data (isBusy)"));
		
		boolean[] isRinging = intent.getBooleanArrayExtra( "CallStatus_isRinging");
		if (null == isRinging)
			throw new InvalidParameterException(String.format("Intent does not contain required data (isRinging)"));
		
		
		boolean[] isDialing = intent.getBooleanArrayExtra( "CallStatus_isDialing");
		if (null == isDialing)
			throw new InvalidParameterException(String.format("Intent does not contain required data (isDialing)"));
		
		boolean[] isTalking = intent.getBooleanArrayExtra( "CallStatus_isTalking");
		if (null == isTalking)
			throw new InvalidParameterException(String.format("Intent does not contain required data (isTalking)"));
		
		boolean[] isHold = intent.getBooleanArrayExtra( "CallStatus_isHold");
		if (null == isHold)
			throw new InvalidParameterException(String.format("Intent does not contain required data (isHold)"));
		
		
		boolean[] isRemoteHold = intent.getBooleanArrayExtra( "CallStatus_isRemoteHold");
		if (null == isRemoteHold)
			throw new InvalidParameterException(String.format("Intent does not contain required data (isRemoteHold)"));
		
		
		boolean[] isLocalHold = intent.getBooleanArrayExtra( "CallStatus_isLocalHold");
		if (null == isLocalHold)
			throw new InvalidParameterException(String.format("Intent does not contain required data (isLocalHold)"));
		
		// Unlike the arrays above, these three results are not null-checked here before being
		// indexed in the loop.
		int[] privacyType = MessagingSystem.getIntArray( intent, "CallStatus_privacyType");
		String[] assertedIdentity = MessagingSystem.getStringArray( intent, "CallStatus_assertedIdentity");
		String[] calledPartyId = MessagingSystem.getStringArray( intent, "CallStatus_calledPartyId");
		
		
		// Now go through all the arrays and pass the data elements to the CallData constructor
		CallData[] callData = new CallData[callCount];
		
		// One timestamp is taken before the loop, so every CallData built from this intent carries
		// the same time.
		long timestampInMilliseconds = new Date().getTime();
		
		try
		{
			// For example, if callCount is 2 but callIds has length 1, reading callIds[1] throws
			// ArrayIndexOutOfBoundsException, which the catch below converts.
			for (int i=0;i<callCount;i++)
			{
				callData[i] = new CallData(callIds[i], role[i], accountId[i], localInfo[i], localContact[i], localUserId[i], remoteInfo[i], remoteContact[i],
									  	   remoteUserId[i], sipCallId[i], state[i], stateText[i], lastStatus[i], lastStatusText[i], mediaStatus[i],
									  	   mediaDirection[i], conferenceSlot[i], connectDuration[i], totalDuration[i], isOutgoing[i], isIncoming[i],
									  	   isBusy[i], isRinging[i], isDialing[i], isTalking[i], isHold[i], isRemoteHold[i],  isLocalHold[i],
									  	   privacyType[i], assertedIdentity[i], calledPartyId[i], timestampInMilliseconds);									  	   
			}
		}
		catch (IndexOutOfBoundsException exception)
		{
			// Only index errors are translated; the message does not say which array was too
			// short.
			throw new InvalidParameterException("Wrong array size");
		}
		
		
		// Finally call CallStatus constructor and pass single elements and array elements
		CallStatus callStatus = new CallStatus( busyCallCount, busyCallCountWithoutIncomingRinging, outgoingCallCount, incomingCallCount, ringingCallCount,
												dialingCallCount, talkingCallCount, nextCallIdInSequence, overallCallState, callData);		
		
		// The base class receives callData through the protected constructor's updateStatus call.
		return callStatus;
	}


	public int getBusyCallCount()
	{
		return busyCallCount;
	}


	public int getBusyCallCountWithoutIncomingRinging()
	{
		return busyCallCountWithoutIncomingRinging;
	}


	/**
	 * Worked example: busyCallCountWithoutIncomingRinging 3 with one call whose isDialing flag is
	 * set gives 2. The stored talkingCallCount field is not read here.
	 */
	public int getTalkingCallCount()
	{
		// Busy calls without incoming ringing are talking calls plus outgoing ringing calls
		return busyCallCountWithoutIncomingRinging - getOutgoingRingingCallCount();
	}


	/**
	 * Example: busyCallCount 4 and busyCallCountWithoutIncomingRinging 3 give one incoming ringing
	 * call.
	 */
	public int getIncomingRingingCallCount()
	{
		// Busy call count minus busy call count excluding incoming ringing will just be incoming ringing
		return busyCallCount - busyCallCountWithoutIncomingRinging;
	}


	/**
	 * Counts outgoing ringing calls as the entries whose isDialing flag is set.
	 */
	public int getOutgoingRingingCallCount()
	{
		int outgoingRingingCallCount = 0;
		
		// When outgoingCallCount is zero, the loop is skipped and 0 is returned without looking at
		// the per-call flags.
		if (0 != getOutgoingCallCount())
		{
			for (CallData callData: data)
			{
				if (callData.isDialing)
					outgoingRingingCallCount++;
			}
		}
		
		return outgoingRingingCallCount;
	}


	public int getOutgoingCallCount()
	{
		return outgoingCallCount;
	}
	
	
	public int getNextCallIdInSequence()
	{
		return nextCallIdInSequence;
	}
	
	
	public OverallCallState getOverallCallState()
	{
		return overallCallState;
	}
	
	
	/**
	 * Maps the wire codes back to the enum by matching against the private constants. Any value
	 * outside 0 to 3 keeps the initial OVERALL_CALL_STATE_IDLE.
	 */
	private static OverallCallState intToOverallCallState( int value)
	{
		OverallCallState result = OverallCallState.OVERALL_CALL_STATE_IDLE;
		
		switch (value)
		{
			case OVERALL_CALL_STATE_IDLE_VALUE:
				result = OverallCallState.OVERALL_CALL_STATE_IDLE;
				break;
			
			case OVERALL_CALL_STATE_TALKING_VALUE:
				result = OverallCallState.OVERALL_CALL_STATE_TALKING;
				break;
				
			case OVERALL_CALL_STATE_DIALING_VALUE:
				result = OverallCallState.OVERALL_CALL_STATE_DIALING;
				break;
			
			case OVERALL_CALL_STATE_RINGING_VALUE:
				result = OverallCallState.OVERALL_CALL_STATE_RINGING;
				break;			
		}
		
		return result;
	}


	/**
	 * Walks the base data array to find the given entry and returns the entry at the next index
	 * through getData. The next entry is chosen by position alone; no incoming flag is checked
	 * here. A null argument starts from index 0, and an entry that is not found gives null.
	 */
	public CallData getNextIncomingCall( CallData previousIncomingCallData)
	{
		// If the argument is null, return the first call, otherwise return the call following the given one
		if (null != previousIncomingCallData)
		{
			int index = 0;
			
			for (CallData callData: data)
			{
				// Compares references, not contents, so the argument must be an object taken from
				// this instance's own data. An equal copy from another snapshot would not match.
				if (callData == previousIncomingCallData)
					return getData( index+1);
				
				index++;						
			}
		
			// Did not find item
			return null;
		}
		else
			return getData( 0);
	}
}
