package com.allaza.AGEphoneNEC;

import android.content.Context;
import android.util.AttributeSet;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.UserInterface.Settings.EditAccountView;

public class NECSettingsAccountView extends EditAccountView {

	public NECSettingsAccountView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void loadFromStorage()
	{
		super.loadFromStorage();

		// load the activation string from the storage
		NECSettingsProfile settingsProfile = (NECSettingsProfile) SettingsProfileRepository.getCurrentProfile();
		AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();

		// load the password string into UI, combining activation code and password
		inputPassword.setText(NECActivation.combinePasswordString(settingsProfile.getActivationString(), accountSettings.getPassword()));
	}

	@Override
	public void saveToStorage()
	{
		// split password string to activation code and password
		String combinedPassword = inputPassword.getText().toString();

		String activationCode = NECActivation.splitPasswordStringForActivationCode(combinedPassword);
		String password = NECActivation.splitPasswordStringForPassword(combinedPassword);

		// update the password
		inputPassword.setText(password);

		// update the storage version of the activation string
		NECSettingsProfile settingsProfile = (NECSettingsProfile) SettingsProfileRepository.getCurrentProfile();
		settingsProfile.updateActivationString(activationCode);

		super.saveToStorage();
	}
}
