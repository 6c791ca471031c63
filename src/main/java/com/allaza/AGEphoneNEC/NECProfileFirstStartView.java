/*
 * First-start form for NECSettingsProfile profiles, whose password field holds an activation code
 * and a password joined as code@password. On save, NECActivation splits the field: the code goes
 * to the profile, and the password goes into the account settings together with the domain, proxy,
 * user ID and authentication ID typed into the form.
 */
package com.allaza.AGEphoneNEC;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfile;
import com.allaza.AGEphone.Activity.SipSettings.SipSettings;
import com.allaza.AGEphone.Activity.UserInterface.DefaultProfileFirstStartView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;

public class NECProfileFirstStartView extends DefaultProfileFirstStartView {
	/**
	 * Bound in onFinishInflate and read in saveToProfile, so saving before inflation has finished
	 * would dereference null.
	 */
	protected EditText inputProxy;

	public NECProfileFirstStartView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		this.inputProxy = (EditText) UserInterface.findSubViewWithAssertion(this, R.id.FirstStartSettingsAccountProxy);
	}

	@Override
	public void saveToProfile(final SettingsProfile newProfile, final SipSettings newSipSettings)
	{
		// split password string to activation code and password
		String combinedPassword = inputPassword.getText().toString();

		// Both splits read the same text before the field is overwritten below. Example:
		// "abc@secret" gives code "abc" and password "secret"; with no '@' the code is empty and
		// the password is the whole string.
		String activationCode = NECActivation.splitPasswordStringForActivationCode(combinedPassword);
		String password = NECActivation.splitPasswordStringForPassword(combinedPassword);

		// update the password
		inputPassword.setText(password);

		// store the provided activation string in the NEC profile
		NECSettingsProfile settingsProfile = (NECSettingsProfile) newProfile;
		// newProfile must be a NECSettingsProfile or the cast above throws; the code is written to
		// storage at once, even when it is empty.
		settingsProfile.updateActivationString(activationCode);

		// update the account settings (e.g. domain, user id which might changed by the user in the ui)
		AccountSettings newAccountSettings = newSipSettings.getAccountSettings();
		// Only domain, proxy, user ID, authentication ID and password come from this form, and
		// every other field is copied from the existing account settings. The proxy saved here is
		// what NECSettingsProfile.shouldAccountGetRegistered checks, along with the domain,
		// against the activation code.
		newAccountSettings.updateData(
				inputDomain.getText().toString(),
				newAccountSettings.getRealm(),
				inputProxy.getText().toString(),
				newAccountSettings.getRegistrar(),
				inputUserId.getText().toString(),
				newAccountSettings.getDisplayName(),
				inputAuthenticationId.getText().toString(),
				password,
				newAccountSettings.getDoRegister(),
				newAccountSettings.getRegisterExpires(),
				newAccountSettings.getUseSessionExpires(),
				newAccountSettings.getSessionExpires(),
				newAccountSettings.getHoldType(),
				newAccountSettings.getTransportType(),
				newAccountSettings.getPrivacyType(),
				newAccountSettings.getEnableRandomUserInfoInContactHeader(),
				newAccountSettings.getDeclineCallIfCallHasVideo(),
				newAccountSettings.getUseExtensionDigitCount(),
				newAccountSettings.getExtensionDigitCount(),
				newAccountSettings.getUseExternalAddressPrefix(),
				newAccountSettings.getExternalAddressPrefix(),
				newAccountSettings.getExternalPrefixDigits(),
				newAccountSettings.getPrivatePrefixDigits());
	}
}
