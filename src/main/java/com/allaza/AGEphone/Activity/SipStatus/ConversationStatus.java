/*
 * Holds the current conversations, looked up by id through GenericGroupStatus, supplying only the
 * empty ConversationData array that base class demands and a constructor seeding it from an array.
 */
package com.allaza.AGEphone.Activity.SipStatus;

import java.io.Serializable;

public class ConversationStatus extends GenericGroupStatus<ConversationData> implements Serializable {
	private static final long serialVersionUID = 1132903915461715883L;
    public static final String LOG_MODULE = "ConversationStatus";

	public ConversationStatus() {}

	@Override
	ConversationData[] createEmptyDataArray() {
		return new ConversationData[0];
	}
	
	protected ConversationStatus(ConversationData[] conversationData) {
		super.updateStatus(conversationData);
	}
}
