/*
 * Event intent reporting the result of an add-account command. It stores the event type under an
 * empty key, then the ids and status code, and lets AccountStatus add its own extras.
 */
package com.allaza.AGEphone.Messaging;

import com.allaza.AGEphone.Activity.SipStatus.AccountStatus;

public class CommandAddAccountExecutedIntent extends AccountIntent
{
	public CommandAddAccountExecutedIntent(int accountId, int statusCode, String referenceIdentifier, AccountStatus accountStatus)
	{
		super();

		this.setAction("com.allaza.AGEphone.EVENT.CMD_ON_ACCOUNT_ADD_RESULT");
		this.putExtra("", MessagingTypes.EventType.EVENT_CMD_ON_ACCOUNT_ADD_RESULT);
		this.putExtra("accountId", accountId);
		this.putExtra("statusCode", statusCode);
		this.putExtra("referenceIdentifier", referenceIdentifier);
		accountStatus.writeToIntent(this);
	}
}
