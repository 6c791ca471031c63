package com.allaza.AGEphoneNEC;

import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.DefaultSettingsProfile;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfile;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsTypeMap;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomSpinner;
import com.allaza.AGEphone.Activity.UserInterface.DefaultProfileFirstStartView;
import com.allaza.AGEphone.Activity.UserInterface.FirstStartView;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * class which represents a settings profile for NEC which contains a "special" password handling, e.g. a activation string
 */
public class NECSettingsProfile extends DefaultSettingsProfile implements SettingsProfile.FirstStartProfileViewProvider {

	private final static String LOG_MODULE = "NECSettingsProfile";

	private CustomSpinner widgetSpinMicrophoneVolume;
	private CustomSpinner widgetSpinSpeakerVolume;

	/**
	 * the activation string
	 */
	protected String activationString;
	protected final static String ACTIVATION_STRING_IDENTIFIER = "activationString";

	@Override
	public void onInitialization()
	{
		// load the activation string
		Map<String, Object> map = new HashMap<String, Object>();

		// initialize to default settings
		map.put(ACTIVATION_STRING_IDENTIFIER, "");

		// load and store
		loadProfileSpecificSettings(map);

		this.activationString = (String) map.get(ACTIVATION_STRING_IDENTIFIER);
	}

	/**
	 * override getProfileSettings and apply some changed settings which are valid for all NEC profiles
	 */
	@Override
	protected SettingsTypeMap getProfileSettings(SettingsTypeMap settingsMapping)
	{
		// load the default settings of the "super" profile
		SettingsTypeMap defaultSettings = super.getProfileSettings(settingsMapping);

		// now override the account settings that NEC require
		defaultSettings.setDefaultAccountHoldType(SipTypes.HoldType.RFC2543);

		return defaultSettings;
	}

	@Override
	public int getProfileNameRessourceId()
	{
		return R.string.primary_profile;
	}

	@Override
	public String getUniqueProfileIdentifier()
	{
		return "NEC";
	}

	@Override
	public String getProfileShortName()
	{
		return "1";
	}

	/**
	 * returns the name of the profile which should be shown on the first start screen to the user
	 */
	@Override
	public String getProfileNameUsedOnFirstStartScreen()
	{
		return StringFormatter.getString(R.string.nec_profile);
	}

	/**
	 * the view used on the profile selection on the first start
	 */
	@Override
	public FirstStartView.SettingsProfileFirstStartView getViewUsedOnFirstStartScreen(LayoutInflater layoutInflater)
	{
		return (DefaultProfileFirstStartView) layoutInflater.inflate(R.layout.first_start_nec_profile, null, false);
	}

	@Override
	public boolean shouldAccountGetRegistered()
	{
		// for profile debug, the profile is valid
		boolean profileIsValid = false;

		if (AGEphoneProfile.isDebug()) {
			profileIsValid = true;
		}
		else {
			// check whether the provided sip address and the activation code are represent a valid NEC SIP address
			AccountSettings accountSettings = this.storedSettings.getAccountSettings();
			boolean activationIsValid = NECActivation.checkActivation(accountSettings.getDomain(), accountSettings.getProxy(), this.activationString);

			if (!activationIsValid) {
				ManagedLog.w(LOG_MODULE, "activation is not valid (\"%s\")", this.activationString);
				DialogManager.showMessageBox(StringFormatter.getString(R.string.nec_invalid_activation_heading),
						StringFormatter.getString(R.string.nec_invalid_activation_message),
						StringFormatter.getString(R.string.ok), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
							// nothing to do, just let the message box disappear
				    }
					}
				);

				profileIsValid = false;
			}
			else {
				profileIsValid = true;
			}
		}

		return profileIsValid;
	}

	public void updateActivationString(String activationString)
	{
		this.activationString = activationString;

		// store to disk
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(ACTIVATION_STRING_IDENTIFIER, this.activationString);
		storeProfileSpecificSettings(map);
	}

	public String getActivationString() {
		return this.activationString;
	}
}
