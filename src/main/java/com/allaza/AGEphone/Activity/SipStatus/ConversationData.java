/*
 * Keeps one conversation as an ordered array of call ids and looks up each id's CallData through
 * ActivitySipStatus only when asked, so no call state is stored here. addMember and removeMember
 * swap in a resized copy of the array. The member count picks the display name in getName, and the
 * first member alone answers isHold and isBusy. The ConversationDataProvider methods hand off to
 * getName, getCallData and getId.
 */
package com.allaza.AGEphone.Activity.SipStatus;

import com.allaza.AGEphone.Activity.ActivitySipStatus;
import com.allaza.AGEphone.Activity.ConversationManager;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus.CallDataProvider;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.ConversationStatus.ConversationDataProvider;
import com.allaza.AGEphone.Helper.ErrorManager;

import java.io.Serializable;

public class ConversationData extends SipGroup implements Serializable, ConversationDataProvider {
	private static final long serialVersionUID = -300212969362774873L;
	private static final String LOG_MODULE = "ConversationData";
    private int[] callIds;
    private ConversationManager.ConversationType conversationType;
    
    /**
     * The no-argument form has no members and the invalid id, so getName on it reports an internal
     * error and returns "-".
     */
    public ConversationData() {
    	super(SipTypes.INVALID_ID);
    	callIds = new int[0];
    	conversationType = ConversationManager.ConversationType.SINGLE_PERSON;
    }
    
    public ConversationData(int conversationId, int[] callIds) {
    	super(conversationId);
    	this.callIds = callIds;
    	// The type is chosen once from the initial size: ids {3, 5} give CONFERENCE, and a single
    	// id gives SINGLE_PERSON.
    	conversationType = (this.callIds.length > 1) ? ConversationManager.ConversationType.CONFERENCE : ConversationManager.ConversationType.SINGLE_PERSON;
    }
    
    public void addMember(int callIdToAdd) {
    	int[] newCallIds = new int[callIds.length + 1];
    	for (int i = 0; i < callIds.length; i++) {
    		newCallIds[i] = callIds[i];
    	}
    	newCallIds[callIds.length] = callIdToAdd;
    	callIds = newCallIds;
    }
    
    /**
     * Only the first match is dropped. For {4, 7, 9}, removing 7 makes the while loop copy 4 and
     * stop at index 1; the else branch then copies 9 into slot 1, giving {4, 9}.
     */
    public void removeMember(int callIdToRemove) {
    	int formerLength = callIds.length;
    	int[] newCallIds = new int[formerLength - 1];
    	
    	int currentIndex = 0;
    	while (currentIndex < formerLength) {
    		int currentCallId = callIds[currentIndex]; 
    		if (callIdToRemove == currentCallId) {
    			break;
    		}
    		else {
    			newCallIds[currentIndex] = currentCallId;
    			currentIndex++;
    		}
    	}
    	
    	if (currentIndex == 0) {
	    	for (; currentIndex < formerLength - 1; currentIndex++) {
	    		newCallIds[currentIndex] = callIds[currentIndex+1];
	    	}
    	}
    	else {
	    	// skip the removed call id and shift the remaining ones down
	    	for (currentIndex++; currentIndex < formerLength; currentIndex++) {
	    		newCallIds[currentIndex-1] = callIds[currentIndex];
	    	}
    	}
    	callIds = newCallIds;
    }

	@Override
	public int getMemberCount() {
		return callIds.length;
	}
	
	public CallData getCallData(int position) throws IndexOutOfBoundsException {
		CallData data = null;
		// Any exception from the index or the lookup becomes null, so callers test for null
		// instead of catching.
		try {
			data = ActivitySipStatus.getCallData(callIds[position]);
		}
		catch (Exception e) {}
		return data;
	}
	
	@Override
	public ConversationManager.ConversationType getConversationType() {
		return conversationType;
	}

	public String getName() {
		String result;
    	if (callIds.length < 1) {
    		ErrorManager.handleInternalNotFatalError(LOG_MODULE, "invalid data");
    		result = "-";
    	}
    	else if (callIds.length == 1) {
    		CallData callData = getCallData(0);
    		result = callData != null ? callData.getPartnerNumber() : "-";
    	}
    	else {
    		// Two or more members show the conversation id, so id 3 gives "Conversation 3".
    		result = String.format("Conversation %d", getId());
    	}
    	
    	return result;
	}

	/* interface ConversationDataProvider */
	@Override
	public String getConversationName() {
		return getName();
	}
	
	@Override
	public CallDataProvider getCallDataProvider(int memberIndex) throws IndexOutOfBoundsException {
		return getCallData(memberIndex);
	}
	
	@Override
	public int getConversationId() {
		return getId();
	}
	
	public boolean isHold() {
		CallData callData = getCallData(0);
		return callData != null ? callData.isHold() : false;
	}

	public boolean isBusy() {
		CallData callData = getCallData(0);
		return callData != null ? callData.isBusy() : false;
	}
}
