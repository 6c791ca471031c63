/*
 * Holds a snapshot of one SIP call's properties and presents it through CallDataProvider so UI
 * code can read the call without knowing SIP details. The constructor fills every field. Plain
 * getters expose the raw values. getPartnerNumber, getCallState and getCallDirection turn those
 * values into the UI's number, state and direction. The call id lives in SipGroup, so getCallId
 * and PrintToLog read it from the superclass rather than from a field here. There are no setters,
 * but the fields are protected, so subclasses and same-package code can still change them after
 * construction.
 */
package com.allaza.AGEphone.Activity.SipStatus;

import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus.CallDataProvider;
import com.allaza.AGEphone.Helper.ManagedLog;

import java.io.Serializable;

public class CallData extends SipGroup implements Serializable, CallDataProvider {

    /**
     * Fixed so that serialized instances stay readable; changing it makes Java reject previously
     * serialized CallData objects with InvalidClassException.
     */
    private static final long serialVersionUID = -3900148108883014671L;

    /**
     * Compared only against SipTypes.CALL_ROLE_CLIENT and CALL_ROLE_SERVER in getCallDirection;
     * any other value makes that method throw.
     */
    protected int role;
    protected int accountId;

    protected String localInfo;
    protected String localContact;
    protected String localUserId;

    protected String remoteInfo;
    protected String remoteContact;
    protected String remoteUserId;

    protected String sipCallId;

    /**
     * Must be one of the SipTypes.CALL_STATE_* values handled in getCallState, or that method
     * throws.
     */
    protected int state;
    protected String stateText;
    protected int lastStatus;
    protected String lastStatusText;

    protected int mediaStatus;
    protected int mediaDirection;

    protected int conferenceSlot;

    protected int connectDuration;
    protected int totalDuration;

    protected boolean isOutgoing;
    protected boolean isIncoming;

    protected boolean isBusy;
    protected boolean isRinging;
    protected boolean isDialing;
    protected boolean isTalking;

    /**
     * Read by getCallState only when state is CALL_STATE_CONFIRMED; it decides between HOLD and
     * TALKING.
     */
    protected boolean isHold;
    protected boolean isRemoteHold;
    protected boolean isLocalHold;

    protected int privacyType;
    /**
     * When non-null and non-empty, getPartnerNumber returns this instead of remoteUserId.
     */
    protected String assertedIdentity;
    protected String calledPartyId;

    protected long timestamp;

    /**
     * Every value is passed positionally, so callers must keep this exact argument order; swapping
     * two ints or two Strings compiles but silently mislabels the call.
     */
    public CallData(int callId, int role, int accountId, String localInfo, String localContact, String localUserId, String remoteInfo, String remoteContact, String remoteUserId, String sipCallId, int state,
            String stateText, int lastStatus, String lastStatusText, int mediaStatus, int mediaDirection, int conferenceSlot, int connectDuration, int totalDuration, boolean isOutgoing, boolean isIncoming,
            boolean isBusy, boolean isRinging, boolean isDialing, boolean isTalking, boolean isHold, boolean isRemoteHold, boolean isLocalHold, int privacyType, String assertedIdentity, String calledPartyId,
            long timestamp) {

        // The call id is handed to SipGroup, which stores it as the group id; getCallId and
        // PrintToLog read it back from there.
        super(callId);

        this.timestamp = System.currentTimeMillis();

        this.role = role;
        this.accountId = accountId;

        this.localInfo = localInfo;
        this.localContact = localContact;
        this.localUserId = localUserId;

        this.remoteInfo = remoteInfo;
        this.remoteContact = remoteContact;
        this.remoteUserId = remoteUserId;

        this.sipCallId = sipCallId;

        this.state = state;
        this.stateText = stateText;
        this.lastStatus = lastStatus;
        this.lastStatusText = lastStatusText;

        this.mediaStatus = mediaStatus;
        this.mediaDirection = mediaDirection;

        this.conferenceSlot = conferenceSlot;

        this.connectDuration = connectDuration;
        this.totalDuration = totalDuration;

        this.isOutgoing = isOutgoing;
        this.isIncoming = isIncoming;

        this.isBusy = isBusy;
        this.isRinging = isRinging;
        this.isDialing = isDialing;
        this.isTalking = isTalking;

        this.isHold = isHold;
        this.isRemoteHold = isRemoteHold;
        this.isLocalHold = isLocalHold;

        this.privacyType = privacyType;
        this.assertedIdentity = assertedIdentity;
        this.calledPartyId = calledPartyId;

        // getTimestamp returns this caller-supplied value.
        this.timestamp = timestamp;
    }

    @Override
    public int getCallId() {
        // Call id and SipGroup id are the same number, so code that keys groups by id finds a call
        // under its call id.
        return super.getId();
    }

    public int getRole() {
        return role;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getLocalInfo() {
        return localInfo;
    }

    public String getLocalContact() {
        return localContact;
    }

    public String getRemoteInfo() {
        return remoteInfo;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public String getSipCallId() {
        return sipCallId;
    }

    public int getState() {
        return state;
    }

    public String getStateText() {
        return stateText;
    }

    @Override
    public int getLastStatus() {
        return lastStatus;
    }

    @Override
    public String getLastStatusText() {
        return lastStatusText;
    }

    public int getMediaStatus() {
        return mediaStatus;
    }

    public int getMediaDirection() {
        return mediaDirection;
    }

    public int getConferenceSlot() {
        return conferenceSlot;
    }

    @Override
    public int getConnectDuration() {
        return connectDuration;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public boolean isOutgoing() {
        return isOutgoing;
    }

    public boolean isIncoming() {
        return isIncoming;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public boolean isRinging() {
        return isRinging;
    }

    public boolean isDialing() {
        return isDialing;
    }

    public boolean isTalking() {
        return isTalking;
    }

    public boolean isHold() {
        return isHold;
    }

    public boolean isRemoteHold() {
        return isRemoteHold;
    }

    public boolean isLocalHold() {
        return isLocalHold;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public String getAssertedIdentity() {
        return assertedIdentity;
    }

    public String getCalledPartyId() {
        return calledPartyId;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Writes one debug line per field under the tag "SipStatus". The prefix is prepended to each
     * line so output from several calls can be told apart.
     */
    public void PrintToLog(String prefix) {
        ManagedLog.d("SipStatus", prefix + String.format("callId : %d", id));
        ManagedLog.d("SipStatus", prefix + String.format("role : %d", role));
        ManagedLog.d("SipStatus", prefix + String.format("accountId : %d", accountId));

        ManagedLog.d("SipStatus", prefix + String.format("localInfo : %s", localInfo));
        ManagedLog.d("SipStatus", prefix + String.format("localContact : %s", localContact));

        ManagedLog.d("SipStatus", prefix + String.format("remoteInfo : %s", remoteInfo));
        ManagedLog.d("SipStatus", prefix + String.format("remoteContact : %s", remoteContact));
        ManagedLog.d("SipStatus", prefix + String.format("remoteUserId : %s", remoteUserId));

        ManagedLog.d("SipStatus", prefix + String.format("sipCallId : %s", sipCallId));

        ManagedLog.d("SipStatus", prefix + String.format("state : %d", state));
        ManagedLog.d("SipStatus", prefix + String.format("stateText : %s", stateText));

        ManagedLog.d("SipStatus", prefix + String.format("lastStatus : %d", lastStatus));
        ManagedLog.d("SipStatus", prefix + String.format("lastStatusText : %s", lastStatusText));

        // %s on an int prints the same decimal text as %d, so these lines read like the %d ones
        // above.
        ManagedLog.d("SipStatus", prefix + String.format("mediaStatus : %s", mediaStatus));
        ManagedLog.d("SipStatus", prefix + String.format("mediaDirection : %s", mediaDirection));
        ManagedLog.d("SipStatus", prefix + String.format("conferenceSlot : %s", conferenceSlot));

        ManagedLog.d("SipStatus", prefix + String.format("connectDuration : %s", connectDuration));
        ManagedLog.d("SipStatus", prefix + String.format("totalDuration : %s", totalDuration));

        ManagedLog.d("SipStatus", prefix + String.format("isOutgoing : %s", Boolean.toString(isOutgoing)));
        ManagedLog.d("SipStatus", prefix + String.format("isIncoming : %s", Boolean.toString(isIncoming)));

        ManagedLog.d("SipStatus", prefix + String.format("isBusy : %s", Boolean.toString(isBusy)));
        ManagedLog.d("SipStatus", prefix + String.format("isRinging : %s", Boolean.toString(isRinging)));
        ManagedLog.d("SipStatus", prefix + String.format("isDialing : %s", Boolean.toString(isDialing)));
        ManagedLog.d("SipStatus", prefix + String.format("isTalking : %s", Boolean.toString(isTalking)));

        ManagedLog.d("SipStatus", prefix + String.format("isHold : %s", Boolean.toString(isHold)));
        ManagedLog.d("SipStatus", prefix + String.format("isRemoteHold : %s", Boolean.toString(isRemoteHold)));
        ManagedLog.d("SipStatus", prefix + String.format("isLocalHold : %s", Boolean.toString(isLocalHold)));

        ManagedLog.d("SipStatus", prefix + String.format("privacyType : %d", privacyType));
        ManagedLog.d("SipStatus", prefix + String.format("assertedIdentity : %s", assertedIdentity));
        ManagedLog.d("SipStatus", prefix + String.format("calledPartyId : %s", calledPartyId));
    }

    @Override
    public String getPartnerNumber() {
        // Both null and "" fall through. For example, assertedIdentity "" with remoteUserId "1001"
        // returns "1001". If remoteUserId is also null, the caller receives null.
        if (this.assertedIdentity != null && this.assertedIdentity.length() > 0) {
            return this.assertedIdentity;
        }

        return this.remoteUserId;
    }

    @Override
    public CallState getCallState() {
        CallDataProvider.CallState result;

        // Several SIP states collapse into one UI state. NULL and DISCONNECTED both give IDLE, and
        // CALLING, INCOMING and EARLY all give DIALING. As a result, an incoming call still in
        // CALL_STATE_INCOMING reports DIALING, not RINGING.
        switch (this.state) {
        case SipTypes.CALL_STATE_NULL:
            result = CallState.IDLE;
            break;

        case SipTypes.CALL_STATE_CALLING:
        case SipTypes.CALL_STATE_INCOMING:
        case SipTypes.CALL_STATE_EARLY:
            result = CallState.DIALING;
            break;

        // Only CONNECTING maps to RINGING.
        case SipTypes.CALL_STATE_CONNECTING:
            result = CallState.RINGING;
            break;

        case SipTypes.CALL_STATE_CONFIRMED:
            // Only the combined isHold flag is checked. A confirmed call with isHold false reports
            // TALKING whatever isLocalHold or isRemoteHold say.
            result = this.isHold ? CallState.HOLD : CallState.TALKING;
            break;

        case SipTypes.CALL_STATE_DISCONNECTED:
            result = CallState.IDLE;
            break;

        default:
            // An unlisted state value raises an unchecked RuntimeException with no message, so any
            // new SIP state constant needs a case here before calls can reach it.
            throw new RuntimeException();
        }

        return result;
    }

    @Override
    public CallDirection getCallDirection() {
        CallDirection result;

        // Direction comes from role alone. The isOutgoing and isIncoming flags passed to the
        // constructor are not consulted, so the two can disagree without affecting this result.
        switch (this.role) {
        case SipTypes.CALL_ROLE_CLIENT:
            result = CallDirection.OUTGOING;
            break;

        case SipTypes.CALL_ROLE_SERVER:
            result = CallDirection.INCOMING;
            break;

        default:
            // Same failure mode as getCallState: a role outside the two SipTypes constants throws
            // an unchecked exception to the UI caller.
            throw new RuntimeException();
        }

        return result;
    }

    @Override
    public boolean isValid() {
        // Every CallData reports itself valid regardless of its field values.
        return true;
    }
}
