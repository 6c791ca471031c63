/*
 * Test data provider for AccountStatusView that reports no custom state, so the view always takes
 * its ready-state branch. randomize picks one of three account states and, separately, one of
 * three uri and short-name pairs. Before the first call the state is null and uri and short name
 * hold the strings "uri" and "shortName".
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator;

import com.allaza.AGEphone.Activity.ApplicationStatus.ApplicationAccountStatus;

import java.util.Random;

public class MockAccountStatusViewDataProvider implements AccountStatusViewDataProvider
{
	private Random random = new Random();
	private ApplicationAccountStatus.AccountState state;
	
	private static final String kUriLocal =				"1008@192.168.0.36";
	private static final String kUriGuardvox = 			"1021@sip-provider.example";
	private static final String kUriAgeet = 	 			"user@company.example";
	
	private static final String kShortNameLocal = 	 		"1";
	private static final String kShortNameGuardvox = 		"2";
	private static final String kShortNameAgeet = 	 		"3";

	protected String uri = "uri";
	protected String shortName = "shortName";
	
	@Override
	public String getActiveAccountUri()
	{
		return this.uri;
	}
	
	@Override
	public String getActiveAccountShortName()
	{
		return this.shortName;
	}
	
	@Override
	public ApplicationAccountStatus.AccountState getActiveAccountState()
	{
		return this.state;
	}
	
	public void randomize()
	{
		// randomize state
		final int stateNumber = this.random.nextInt(3);
		// nextInt(3) yields 0 to 2, and the switch below covers all three, so this default matters
		// only if the bound changes.
		this.state = ApplicationAccountStatus.AccountState.REGISTERED;
		
		switch(stateNumber)
		{
		case 0:
			this.state = ApplicationAccountStatus.AccountState.NOT_REGISTERED;
			break;
		case 1:
			this.state = ApplicationAccountStatus.AccountState.REGISTERING;
			break;
		case 2:
			this.state = ApplicationAccountStatus.AccountState.REGISTERED;
			break;
		}
		
		// randomize account
		final int accountNumber = this.random.nextInt(3);
		
		switch(accountNumber)
		{
		case 0:
			this.uri = MockAccountStatusViewDataProvider.kUriLocal;
			this.shortName = MockAccountStatusViewDataProvider.kShortNameLocal;
			break;
		case 1:
			this.uri = MockAccountStatusViewDataProvider.kUriGuardvox;
			this.shortName = MockAccountStatusViewDataProvider.kShortNameGuardvox;
			break;
		case 2:
			this.uri = MockAccountStatusViewDataProvider.kUriAgeet;
			this.shortName = MockAccountStatusViewDataProvider.kShortNameAgeet;
			break;
		}
	}

	/**
	 * Returning false means AccountStatusView.updateInterface never consults the custom-state
	 * getters below, which return null and 0.
	 */
	@Override
	public boolean providesCustomAccountState()
	{
		return false;
	}

	@Override
	public String getCustomAccountState()
	{
		return null;
	}

	@Override
	public String getAccountStatusTextForCustomAccountState(String accountState)
	{
		return null;
	}

	@Override
	public int getAccountStateIconImageLevelForCustomAccountState(String accountState)
	{
		return 0;
	}

	@Override
	public boolean providesCustomAccountStateIcon()
	{
		return false;
	}

	@Override
	public int getCustomAccountStateIconRessourceId()
	{
		return 0;
	}
}
