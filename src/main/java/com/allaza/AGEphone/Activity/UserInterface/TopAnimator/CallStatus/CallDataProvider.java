/*
 * Read-only view of one call as the call status display reads it: its validity, id, direction,
 * state, partner number, last status code and text, and timing values.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus;

public interface CallDataProvider {

    enum CallDirection {
        INCOMING,
        OUTGOING,
    }

    enum CallState {
        IDLE,
        DIALING,
        RINGING,
        TALKING,
        HOLD,
    }

    boolean isValid();

    int getCallId();

    CallDirection getCallDirection();

    CallState getCallState();

    String getPartnerNumber();

    int getLastStatus();

    String getLastStatusText();

    long getTimestamp();

    int getConnectDuration();
}
