/*
 * Supplies AccountStatusView.updateInterface with the active account's uri, short name and state.
 * When providesCustomAccountState returns true, a string state and the text and icon level derived
 * from it replace the ready-state mappings.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator;

import com.allaza.AGEphone.Activity.ApplicationStatus.ApplicationAccountStatus;

public interface AccountStatusViewDataProvider
{
	public String	getActiveAccountUri();
	public String	getActiveAccountShortName();
	public ApplicationAccountStatus.AccountState getActiveAccountState();

	public boolean	providesCustomAccountState();
			public String	getCustomAccountState();
			public String	getAccountStatusTextForCustomAccountState(final String accountState);
			public int		getAccountStateIconImageLevelForCustomAccountState(final String accountState);		

	public boolean	providesCustomAccountStateIcon();
			public int	getCustomAccountStateIconRessourceId();
}
