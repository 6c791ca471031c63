package com.allaza.AGEphoneNEC;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ServiceConnector;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Activity.UserInterface.Settings.SettingsQuickView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;

/**
 * Quick settings view that adds a proxy field. It edits the activation code and the password
 * through the single password field.
 */
public class NECSettingsQuickView extends SettingsQuickView {
    protected EditText inputProxy;

    public NECSettingsQuickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        inputProxy = (EditText) UserInterface.findSubViewWithAssertion(this, R.id.QuickSettingsAccountProxy);

        //mark the settings as changed whenever the proxy is edited
        TextWatcher textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Programmatic setText calls on the proxy field also fire this, not only typing.
                activateUserMadeChanges();
            }
        };
        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                activateUserMadeChanges();
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        };

        inputProxy.addTextChangedListener(textWatcher);
        inputProxy.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Sets the inherited userMadeChanges flag.
     */
    protected void activateUserMadeChanges() {
        userMadeChanges = true;
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // Assumes the current profile is an NECSettingsProfile. Any other profile type throws
        // ClassCastException here.
        NECSettingsProfile necProfile = (NECSettingsProfile) (SettingsProfileRepository.getCurrentProfile());
        AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();

        // The field shows activation code and password as one combined string. saveToStorage
        // splits it back into its two parts.
        inputPassword.setText(NECActivation.combinePasswordString(necProfile.getActivationString(), accountSettings.getPassword()));
        inputProxy.setText(accountSettings.getProxy());
    }

    @Override
    public void saveToStorage() {
        String passwordString = inputPassword.getText().toString();
        String activationString = NECActivation.splitPasswordStringForActivationCode(passwordString);
        String password = NECActivation.splitPasswordStringForPassword(passwordString);

        // The account update below reads this field, so it must hold only the plain password by
        // then. Otherwise the combined activation-plus-password string would be stored as the SIP
        // password.
        inputPassword.setText(password); //keep only the plain password in the field

        NECSettingsProfile necProfile = (NECSettingsProfile) (SettingsProfileRepository.getCurrentProfile());
        necProfile.updateActivationString(activationString);

        //the SIP library is only restarted if there actually were any changes
        boolean dataChanged = false;

        SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
        // Spinner positions are compared with enum ordinals, so the power management list must
        // keep the enum's order. NOTHING gives false/false, WIFILOCK_AND_WAKELOCK gives true/true,
        // and any other entry gives true/false.
        if (sipGeneralSettings.updateData(inputAutostartServiceOnBoot.isChecked(),
                inputPowerManagement.getSelectedItemPosition() != SipGeneralSettings.PowerManagementType.NOTHING.ordinal(),
                inputPowerManagement.getSelectedItemPosition() == SipGeneralSettings.PowerManagementType.WIFILOCK_AND_WAKELOCK.ordinal(),
                sipGeneralSettings.getDialWithAGEphone(),  //the next settings are not available in this UI and must remain untouched!
                sipGeneralSettings.getUseCallScreenlock(),
                sipGeneralSettings.getCallScreenlockDelay(),
                sipGeneralSettings.getSipCallHandlingOnLegacyCall(),
                sipGeneralSettings.getRingerIdInternal(),
                sipGeneralSettings.getRingerIdExternal(),
                sipGeneralSettings.getRingerIdDedicated())) {
            dataChanged = true;
        }

        //To prevent setting uninitialized values for the settings not visible in this UI we just read them again and keep the ones we do not change
        //there anyway
        AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();
        if (accountSettings.updateData(inputDomain.getText().toString(),
                accountSettings.getRealm(),  //this value is not available in the UI
                inputProxy.getText().toString(),
                accountSettings.getRegistrar(),   //this value is not available in the UI
                inputUserId.getText().toString(),
                accountSettings.getDisplayName(),   //this value is not available in the UI
                inputAuthenticationId.getText().toString(),
                inputPassword.getText().toString(),
                accountSettings.getDoRegister(),   //this value is not available in the UI
                accountSettings.getRegisterExpires(),   //this value is not available in the UI
                accountSettings.getUseSessionExpires(),   //this value is not available in the UI
                accountSettings.getSessionExpires(),   //this value is not available in the UI
                accountSettings.getHoldType(), //this value is not available in the UI
                accountSettings.getTransportType(), //this value is not available in the UI
                accountSettings.getPrivacyType(), //this value is not available in the UI
                accountSettings.getEnableRandomUserInfoInContactHeader(), //this value is not available in the UI
                accountSettings.getDeclineCallIfCallHasVideo(), //this value is not available in the UI
                accountSettings.getUseExtensionDigitCount(),
                accountSettings.getExtensionDigitCount(),
                accountSettings.getUseExternalAddressPrefix(),  //this value is not available in the UI
                accountSettings.getExternalAddressPrefix(),   //this value is not available in the UI
                accountSettings.getExternalPrefixDigits(),
                accountSettings.getPrivatePrefixDigits()
        )) {
            dataChanged = true;
        }

        // Restarts when this save changed data or when an earlier change set restartLibrary.
        if (dataChanged || restartLibrary) {
            //due to the restart of the SIP library we force saving to file immediately
            SettingsProfileRepository.getCurrentProfile().saveSettings();
            ServiceConnector.restartSipLibrary();
            // Cleared so the next save restarts the library only if something changes again.
            restartLibrary = false;
        }

        //NOTE: this also saves the activation string
        SettingsProfileRepository.getCurrentProfile().saveSettings();
    }
}
