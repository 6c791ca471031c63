/*
 * Supplies the account status view with the active account's URI, short name and registration
 * state, plus optional custom state text, icon levels and an icon resource. Every query looks up
 * the current settings profile afresh, so switching profiles takes effect on the next call and
 * nothing is cached here. A profile may override the URI or the state outright; otherwise both
 * come from the SIP account settings and the live account data found by the configured SIP account
 * id. Custom state and icon queries are forwarded to the profile only when it implements one of
 * the two nested interfaces, else they yield null or 0.
 */
package com.allaza.AGEphone.Activity.ApplicationStatus;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ActivitySipStatus;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfile;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipStatus.AccountData;
import com.allaza.AGEphone.Activity.SipStatus.SipResponseCodes;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.AccountStatusViewDataProvider;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

public class ApplicationAccountStatus implements AccountStatusViewDataProvider
{
	/**
	 * Coarse state the view shows when the profile does not override it; getActiveAccountState
	 * maps SIP registration response codes onto these three values.
	 */
	public enum AccountState
	{
		NOT_REGISTERED, REGISTERING, REGISTERED;
	}
	
	public static final String LOG_TAG = "ApplicationAccountStatus";
	

	/**
	 * Resolved once when the object is built, and shown as the URI when there is neither live
	 * account data nor usable account settings.
	 */
	private String invalidAccountText = StringFormatter.getString(R.string.invalid_account);

	
	@Override
	public String getActiveAccountUri()
	{
		String accountUri = null;
		
		SettingsProfile settingsProfile = SettingsProfileRepository.getCurrentProfile();
		if(settingsProfile.overrideAccountStatusDisplayAccountUri())
		{
			accountUri = settingsProfile.getActiveAccountUri();
		}
		else
		{		    
			AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();
			int sipAccountId = accountSettings.getSipAccountId();
			AccountData accountData = ActivitySipStatus.getAccountData(sipAccountId);
	        
	        // Having no live data means the SIP layer holds no account for this id, so the text
	        // falls back to the stored settings or to the invalid-account text.
	        if(accountData == null)
	        {
	        	if(accountSettings.hasValidAccountInformation())
	        	{
	        		accountUri = accountSettings.getUserId() + "@" + accountSettings.getDomain();	        		
	        	}
	        	else
	        	{
	        		accountUri = invalidAccountText;	        		
	        	}
	        }
	        else
	        {
				accountUri = accountData.getAccountUri();
	        }
		}
		
		return accountUri;
	}
	
	@Override
	public String getActiveAccountShortName()
	{
		SettingsProfile profile = SettingsProfileRepository.getCurrentProfile();
		return profile.getProfileShortName();
	}

	/**
	 * Follows the same override-then-live-data order as getActiveAccountUri, and reports
	 * NOT_REGISTERED when no account data exists for the configured id.
	 */
	@Override
	public AccountState getActiveAccountState()
	{
		AccountState accountState;
		
		SettingsProfile settingsProfile = SettingsProfileRepository.getCurrentProfile();
		if(settingsProfile.overrideAccountStatusDisplayAccountState())
		{
			accountState = settingsProfile.getActiveAccountState();
		}
		else
		{		    
			AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();
			int sipAccountId = accountSettings.getSipAccountId();
			AccountData accountData = ActivitySipStatus.getAccountData(sipAccountId);
			if (accountData == null)
			{
				accountState = AccountState.NOT_REGISTERED;
			}
			else
			{
				int sipRegistrationStatus = accountData.getStatus();
				ManagedLog.d(LOG_TAG, "sipAccountStatus=" + sipRegistrationStatus);
				
				// Codes below OK are provisional and read as REGISTERING; codes from OK up to, but
				// not including, the first failure code are REGISTERED; that code and any above it
				// are NOT_REGISTERED.
				if (sipRegistrationStatus < SipResponseCodes.SIP_RESPONSE_CODE_OK)
				{
					accountState = AccountState.REGISTERING;
				}
				else if (sipRegistrationStatus < SipResponseCodes.SIP_RESPONSE_CODE_FIRST_FAILURE)
				{
					accountState = AccountState.REGISTERED;
				}
				else
				{
					accountState = AccountState.NOT_REGISTERED;
				}
			}
		}
		
		return accountState;
	}
	
	
	/**
	 * Callers should check this before asking for the custom state, text or icon level, because
	 * those calls report an internal error when the profile lacks the interface.
	 */
	@Override
	public boolean providesCustomAccountState()
	{
		SettingsProfile settingsProfile = SettingsProfileRepository.getCurrentProfile();
		boolean result = settingsProfile instanceof AccountStatusViewCustomAccountStateProvider;
		return result;
	}
	
	
	/**
	 * Returns the current profile as a custom state provider, or null after reporting a non-fatal
	 * internal error when the cast fails.
	 */
	private AccountStatusViewCustomAccountStateProvider getAccountStatusViewCustomAccountStateProvider()
	{
		SettingsProfile settingsProfile = SettingsProfileRepository.getCurrentProfile();
		AccountStatusViewCustomAccountStateProvider customAccountStateProvider = null;
		
		// try to cast to AccountStatusViewCustomAccountStateProvider
		try
		{
			// The cast throws ClassCastException when the profile does not implement the
			// interface; that exception is what leads to the null result below.
			customAccountStateProvider = (AccountStatusViewCustomAccountStateProvider)settingsProfile;
		}
		catch(ClassCastException cce)
		{
			ErrorManager.handleInternalNotFatalError(LOG_TAG, "Trying to access a custom account state, but the current profile does not provide this functionality");
		}
	
		return customAccountStateProvider;
	}
	
	
	/**
	 * Yields null when the profile offers no custom states.
	 */
	@Override
	public String getCustomAccountState()
	{
		AccountStatusViewCustomAccountStateProvider customAccountStateProvider = getAccountStatusViewCustomAccountStateProvider();
		String customAccountState = (null != customAccountStateProvider) ?
			customAccountStateProvider.getCustomAccountState() :
			null;
		return customAccountState;
	}

	@Override
	public String getAccountStatusTextForCustomAccountState(String customAccountState)
	{
		AccountStatusViewCustomAccountStateProvider customAccountStateProvider = getAccountStatusViewCustomAccountStateProvider();
		String accountStatusText = (null != customAccountStateProvider) ?
			customAccountStateProvider.getAccountStatusTextForCustomAccountState(customAccountState) :
			null;
		return accountStatusText;
	}

	/**
	 * Level 0 is the fallback when the profile offers no custom states.
	 */
	@Override
	public int getAccountStateIconImageLevelForCustomAccountState(String customAccountState)
	{
		AccountStatusViewCustomAccountStateProvider customAccountStateProvider = getAccountStatusViewCustomAccountStateProvider();
		int accountStateIconImageLevel = (null != customAccountStateProvider) ?
			customAccountStateProvider.getAccountStateIconImageLevelForCustomAccountState(customAccountState) :
			0;
		return accountStateIconImageLevel;
	}
	
	
	/**
	 * Callers should check this before getCustomAccountStateIconRessourceId, since that call
	 * reports an internal error when the profile lacks the icon interface.
	 */
	@Override
	public boolean providesCustomAccountStateIcon()
	{
		SettingsProfile settingsProfile = SettingsProfileRepository.getCurrentProfile();
		boolean result = settingsProfile instanceof AccountStatusViewCustomAccountIconProvider;
		return result;
	}
	
	
	
	/**
	 * Same cast-or-report pattern as the state provider helper, applied to the icon interface.
	 */
	private AccountStatusViewCustomAccountIconProvider getAccountStatusViewCustomAccountIconProvider()
	{
		SettingsProfile settingsProfile = SettingsProfileRepository.getCurrentProfile();
		AccountStatusViewCustomAccountIconProvider customAccountIconProvider = null;
		
		// try to cast to AccountStatusViewCustomAccountIconProvider
		try
		{
			customAccountIconProvider = (AccountStatusViewCustomAccountIconProvider)settingsProfile;
		}
		catch(ClassCastException cce)
		{
			ErrorManager.handleInternalNotFatalError(LOG_TAG, "Trying to access a custom account icon, but the current profile does not provide this functionality");
		}
	
		return customAccountIconProvider;
	}
	
	/**
	 * Returns 0 instead of a resource id when the profile supplies no custom icon.
	 */
	@Override
	public int getCustomAccountStateIconRessourceId()
	{
		AccountStatusViewCustomAccountIconProvider customAccountIconProvider = getAccountStatusViewCustomAccountIconProvider();
		int iconRessourceId = (null != customAccountIconProvider) ?
			customAccountIconProvider.getCustomAccountStateIconRessourceId() :
			0;
		return iconRessourceId;
	}
    
	/**
	 * This interface can be implemented by a settings profile to customize the behaviour of the AccountStatusView.
	 * First, it is necessary to define a set of custom account states.
	 * Second, it is possible to assign those custom account states specific texts and icons.
	 */
	public interface AccountStatusViewCustomAccountStateProvider
	{
		String getCustomAccountState();
		String getAccountStatusTextForCustomAccountState(String customAccountState);
		int getAccountStateIconImageLevelForCustomAccountState(String customAccountState);
	}
	
	/**
	 * This interface can be implemented by a settings profile to customize the icon of the AccountStatusView.
	 */
	public interface AccountStatusViewCustomAccountIconProvider
	{
		int getCustomAccountStateIconRessourceId();
	}
}
