/*
 * Command intent that removes a SIP account, carrying its id and a reference identifier that
 * defaults to an empty string.
 */
package com.allaza.AGEphone.Messaging;

import android.content.Intent;

public class CommandRemoveAccountIntent extends Intent
{
	public CommandRemoveAccountIntent(int sipAccountId)
	{
		this(sipAccountId, "");
	}
	
	public CommandRemoveAccountIntent(int sipAccountId, String referenceIdentifier)
	{
		super();

		this.setAction("com.allaza.AGEphone.COMMAND.SIP_ACCOUNT_REMOVE");
		this.putExtra("accountId", sipAccountId);
		this.putExtra("referenceIdentifier", referenceIdentifier);
	}
}
