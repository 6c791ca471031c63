/*
 * Describes a conversation by id, member count, name and type, and returns a CallDataProvider for
 * a given call id. Its nested enums repeat the constant names of CallDataProvider's enums but are
 * separate types that cannot be used in place of those.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator.ConversationStatus;

import com.allaza.AGEphone.Activity.ConversationManager;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus.CallDataProvider;

public interface ConversationDataProvider {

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

    int getConversationId();

    int getMemberCount();

    CallDataProvider getCallDataProvider(int callId);

    String getConversationName();

    ConversationManager.ConversationType getConversationType();
}
