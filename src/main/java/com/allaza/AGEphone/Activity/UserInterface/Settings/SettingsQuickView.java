/*
 * Runs the quick settings screen, which edits the SIP account domain, user id, authentication id
 * and password, plus the autostart toggle and the power management choice. When the screen opens,
 * it loads these from the stored SIP settings. If a profile named "NTT" exists and reports itself
 * empty, it also sends a provisioning request. Widget listeners only raise userMadeChanges.
 * Nothing is written until the user confirms one of two dialogs. The defaults dialog opens on
 * close after edits, and the provisioning dialog opens on a valid provisioning result. Both write
 * through saveToStorage, which also consumes the shared restartLibrary flag to restart the SIP
 * library. initialize must run after inflation and before the view opens, because it registers
 * both dialogs and fills the spinner.
 */
package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.Data.Provisioning.NttProvisioningData;
import com.allaza.AGEphone.Activity.Data.Provisioning.NttProvisioningHttpClient;
import com.allaza.AGEphone.Activity.Data.Provisioning.OnRequestProvisioningDataResultListener;
import com.allaza.AGEphone.Activity.ServiceConnector;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfile;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipSettings.SipCodecSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipInternalSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipMediaSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipNetworkSettings;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomComponent;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomEditText;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomSpinner;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.Various.ConfirmationToggleButton;
import com.allaza.AGEphone.Activity.UserInterface.ViewHeader;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.HashSet;
import java.util.Set;

public class SettingsQuickView extends LinearLayout implements SettingsView.SettingsSubViewInterface,
        OnRequestProvisioningDataResultListener
{
    protected static final String LOG_TAG = "SettingsQuickView";

    /**
     * Chooses whether applyQuickSettingsAndDefaultProfile raises restartLibrary when it changed
     * something. DO_NOT_RESTART leaves the flag as it was, which lets applyProvisioningData set it
     * beforehand regardless of the outcome.
     */
    private enum RestartType
    {
        DO_NOT_RESTART,
        RESTART_IF_CHANGED
    }

	/**
	 * Bound once in onFinishInflate and read by nearly every other method, so none of those
	 * methods may run before inflation has finished.
	 */
	protected ViewHeader viewHeader;
	protected CustomEditText inputDomain;
	protected CustomEditText inputUserId;
	protected CustomEditText inputAuthenticationId;
	protected CustomEditText inputPassword;
	protected ConfirmationToggleButton inputAutostartServiceOnBoot;
	protected CustomSpinner inputPowerManagement;
	
	/**
	 * Raised by any widget listener, including the text watcher firing on programmatic setText. It
	 * is cleared after loading and after either dialog's OK. onViewClose and hasChanges read it.
	 */
	protected boolean userMadeChanges = false;
	/**
	 * A pending request to restart the SIP library. It is set by applyProvisioningData and by
	 * applyQuickSettingsAndDefaultProfile, and consumed and cleared by saveToStorage.
	 */
	protected boolean restartLibrary = false;

    /**
     * Created with the view but usable through DialogManager only after initialize has registered
     * them.
     */
    protected ApplyDefaultValuesConfirmationDialog applyDefaultValuesConfirmationDialog = new ApplyDefaultValuesConfirmationDialog();
    protected ApplyProvisioningConfirmationDialog applyProvisioningConfirmationDialog = new ApplyProvisioningConfirmationDialog();
	
    /**
     * Holds the six input widgets so that onViewClose can forward the close to each one. The
     * HashSet gives no defined order for that forwarding.
     */
    protected Set<CustomComponent.CustomComponentInterface> customWidgets = new HashSet<>();
	
	public SettingsQuickView(Context context) 
	{
		super(context);
	}

	public SettingsQuickView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		// Inside the anonymous listeners below, this refers to the listener, so they reach the
		// view's flag through this alias.
		SettingsQuickView quickView = this;
		
		this.viewHeader = (ViewHeader)UserInterface.findSubViewWithAssertion(this, R.id.QuickSettingsViewHeader);
		
		this.inputDomain = (CustomEditText)UserInterface.findSubViewWithAssertion(this, R.id.QuickSettingsAccountDomain);
		this.inputUserId = (CustomEditText)UserInterface.findSubViewWithAssertion(this, R.id.QuickSettingsAccountUserId);
		this.inputAuthenticationId = (CustomEditText)UserInterface.findSubViewWithAssertion(this, R.id.QuickSettingsAccountAuthenticationId);
		this.inputPassword = (CustomEditText)UserInterface.findSubViewWithAssertion(this, R.id.QuickSettingsAccountPassword);
		this.inputAutostartServiceOnBoot = (ConfirmationToggleButton)UserInterface.findSubViewWithAssertion(this, R.id.QuickSettingsAutostartServiceOnBoot);
        this.inputPowerManagement = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.QuickSettingsPowerManagement);

        // The set must hold every widget that needs its own onViewClose call. A widget added to
        // the layout but not here would never receive one.
        this.customWidgets.add(this.inputDomain);
        this.customWidgets.add(this.inputUserId);
        this.customWidgets.add(this.inputAuthenticationId);
        this.customWidgets.add(this.inputPassword);
        this.customWidgets.add(this.inputAutostartServiceOnBoot);
        this.customWidgets.add(this.inputPowerManagement);
		
		// register listeners to check for user changes
        final TextWatcher textWatcher = new TextWatcher()
        {
            // Fires for every text change, whether it was typed or set by loadFromStorage or
            // applyProvisioningData. Callers that set text programmatically therefore clear the
            // flag afterwards.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                quickView.userMadeChanges = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        };
		
        final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
        {
            // Returns false so the editor action still gets its normal handling after the flag is
            // raised.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                quickView.userMadeChanges = true;
                return false;
            }
        };

		// One watcher instance serves all four text fields, since it only raises the shared flag.
		this.inputDomain.addTextChangedListener(textWatcher);
        this.inputUserId.addTextChangedListener(textWatcher);
        this.inputAuthenticationId.addTextChangedListener(textWatcher);
        this.inputPassword.addTextChangedListener(textWatcher);

        this.inputDomain.setOnEditorActionListener(onEditorActionListener);
        this.inputUserId.setOnEditorActionListener(onEditorActionListener);
        this.inputAuthenticationId.setOnEditorActionListener(onEditorActionListener);
        this.inputPassword.setOnEditorActionListener(onEditorActionListener);

        final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                quickView.userMadeChanges = true;
            }
        };

        // Only the autostart toggle gets this listener. The spinner uses the item-selected
        // listener below.
        this.inputAutostartServiceOnBoot.setOnCheckedChangeListener(onCheckedChangeListener);

        final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id)
            {
                ManagedLog.i(LOG_TAG, "onItemSelected() was called");
                quickView.userMadeChanges = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        };

        this.inputPowerManagement.setOnItemSelectedListener(onItemSelectedListener);
	}
	
	/**
	 * The spinner entries come from the power_management_choices array. loadFromStorage and
	 * saveToStorage treat the spinner position as a PowerManagementType ordinal, so the array
	 * order must match the enum order.
	 */
	public void initialize(Context context)
	{
		this.viewHeader.updateHeader(StringFormatter.getString(R.string.quick_settings), UserInterface.getSettingsView());

        // Both dialog providers must be registered here before showDialog is called with their ids
        // in applyChanges or onRequestProvisioningDataResult.
        this.applyDefaultValuesConfirmationDialog.registerDialog();
        this.applyProvisioningConfirmationDialog.registerDialog();

        ArrayAdapter<CharSequence> powerManagementAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.power_management_choices));
        powerManagementAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.inputPowerManagement.setAdapter(powerManagementAdapter);
	}
	
	@Override
	public void registerSubViews(SocketViewInterface subViewHolder)
	{
		// nothing to do here
	}
	
	@Override
	public void onViewOpen()
	{
		// Loading calls setText on the four fields, which fires the text watcher, so the flag is
		// cleared only after loading is done.
		this.loadFromStorage();
		this.userMadeChanges = false;

        // The lookup is repeated inside sendNttProvisioningRequestIfEmpty, so this outer check
        // only skips the call when there is no "NTT" profile.
        SettingsProfile nttProfile = SettingsProfileRepository.getProfile("NTT");
        if (nttProfile != null)
        {
            this.sendNttProvisioningRequestIfEmpty();
        }

        // Confirmation is enabled while the screen is open and disabled again in onViewClose.
        this.inputAutostartServiceOnBoot.setConfirmationEnabled(true);
	}

    /**
     * Uses the domain text that was just loaded as the provisioning server address. It passes
     * empty strings for the other two client arguments and registers this view as the result
     * listener. The outcome arrives in onRequestProvisioningDataResult.
     */
    private void sendNttProvisioningRequestIfEmpty()
    {
        SettingsProfile nttProfile = SettingsProfileRepository.getProfile("NTT");
        if (nttProfile != null)
        {
            if (nttProfile.isEmpty())
            {
                String serverAddress = this.inputDomain.getText().toString();
                ManagedLog.d(LOG_TAG, "sendNttProvisioningRequestIfEmpty() sending provisioning request to serverAddress=" + serverAddress);

                NttProvisioningHttpClient provisioningClient = new NttProvisioningHttpClient(AGEphone.getContext(), serverAddress, "", "");
                provisioningClient.setOnRequestProvisioningDataResultListener(this);
                provisioningClient.requestProvisioningData();
            }
            else
            {
                ManagedLog.d(LOG_TAG, "sendNttProvisioningRequestIfEmpty() All user data exists, skipping provisioning");
            }
        }
    }
	
	@Override
	public void onViewClose()
	{
		if (userMadeChanges)
		{
			this.applyChanges();
		}

        this.inputAutostartServiceOnBoot.setConfirmationEnabled(false);

        for (CustomComponent.CustomComponentInterface widget : this.customWidgets)
        {
            widget.onViewClose();
        }
	}

    /**
     * Copies stored account and general values into the widgets. The power management enum is
     * turned into a spinner position through its ordinal.
     */
    public void loadFromStorage()
    {
        AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();

        this.inputDomain.setText(accountSettings.getDomain());
        this.inputUserId.setText(accountSettings.getUserId());
        this.inputAuthenticationId.setText(accountSettings.getAuthenticationId());
        this.inputPassword.setText(accountSettings.getPassword());

        SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();

        this.inputAutostartServiceOnBoot.setChecked(sipGeneralSettings.getAutostartServiceOnBoot());
        this.inputPowerManagement.setSelectionSilent(sipGeneralSettings.getPowerManagementType().ordinal());
    }

	/**
	 * Writes only the quick fields into stored settings and passes the stored value back for every
	 * other parameter. Each updateData result is treated as "something changed." The library is
	 * restarted if that happened or if restartLibrary was already pending.
	 */
	protected void saveToStorage()
	{
        boolean dataChanged = false;
		
		////////////////////////////////////////////////////////////////////////////////////////////
		// General SIP Settings
		////////////////////////////////////////////////////////////////////////////////////////////
        SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
        // The spinner position maps to the second and third arguments. NOTHING gives (false,
        // false), WIFILOCK_AND_WAKELOCK gives (true, true), and any other position gives (true,
        // false).
        if (sipGeneralSettings.updateData(this.inputAutostartServiceOnBoot.isChecked(),
                this.inputPowerManagement.getSelectedItemPosition() != SipGeneralSettings.PowerManagementType.NOTHING.ordinal(),
                this.inputPowerManagement.getSelectedItemPosition() == SipGeneralSettings.PowerManagementType.WIFILOCK_AND_WAKELOCK.ordinal(),
                sipGeneralSettings.getDialWithAGEphone(),
                sipGeneralSettings.getUseCallScreenlock(),
                sipGeneralSettings.getCallScreenlockDelay(),
                sipGeneralSettings.getSipCallHandlingOnLegacyCall(),
                sipGeneralSettings.getRingerIdInternal(),
                sipGeneralSettings.getRingerIdExternal(),
                sipGeneralSettings.getRingerIdDedicated()))
        {
            dataChanged = true;
        }
		
		////////////////////////////////////////////////////////////////////////////////////////////
		// Account Settings
		////////////////////////////////////////////////////////////////////////////////////////////
        AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();
        // The domain text also fills the third argument, while the realm and the registrar keep
        // their stored values.
        if (accountSettings.updateData(this.inputDomain.getText().toString(),
                accountSettings.getRealm(),
                this.inputDomain.getText().toString(), // use same address here again for proxy, quick settings have no separate proxy input
                accountSettings.getRegistrar(),
                this.inputUserId.getText().toString(),
                accountSettings.getDisplayName(),
                this.inputAuthenticationId.getText().toString(),
                this.inputPassword.getText().toString(),
                accountSettings.getDoRegister(),
                accountSettings.getRegisterExpires(),
                accountSettings.getUseSessionExpires(),
                accountSettings.getSessionExpires(),
                accountSettings.getHoldType(),
                accountSettings.getTransportType(),
                accountSettings.getPrivacyType(),
                accountSettings.getEnableRandomUserInfoInContactHeader(),
                accountSettings.getDeclineCallIfCallHasVideo(),
                accountSettings.getUseExtensionDigitCount(),
                accountSettings.getExtensionDigitCount(),
                accountSettings.getUseExternalAddressPrefix(),
                accountSettings.getExternalAddressPrefix(),
                accountSettings.getExternalPrefixDigits(),
                accountSettings.getPrivatePrefixDigits()))
        {
            dataChanged = true;
        }
		
        // save and restart library if data has changed
        if (dataChanged || this.restartLibrary)
        {
            SettingsProfileRepository.getCurrentProfile().saveSettings();
            ServiceConnector.restartSipLibrary();
            this.restartLibrary = false;
        }

        // Runs on every call, so when a restart happened the profile is saved twice.
        SettingsProfileRepository.getCurrentProfile().saveSettings();
	}
	
	// override methods
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Menu creation is delegated to the shared settings helper.
		return SettingsView.createSettingsSubViewOptionsMenu(this, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// No menu item is handled here, so the caller keeps processing the selection.
		return false;
	}

	// Settings Interface
	
	@Override
	public void applyChanges()
	{
        // Applying means showing the defaults confirmation. Its OK handler resets the other
        // setting groups to the current profile's defaults and then writes the quick inputs on
        // top.
        DialogManager.showDialog(DialogManager.DIALOG_ID_APPLY_DEFAULT_VALUES_CONFIRMATION);
	}

	@Override
	public void discardChanges()
	{
		// Reloads the stored values over the edits. The flag is cleared afterwards, because the
		// reload's setText calls raise it.
		this.loadFromStorage();
		this.userMadeChanges = false;
	}
	
	@Override
	public void setDefaults()
	{
		// nothing to do here
	}

	@Override
	public boolean hasChanges()
	{
		return this.userMadeChanges;
	}
	
	@Override
	public boolean differsFromDefaults()
	{
		// nothing to do here
		return false;
	}

    /**
     * Overwrites the account, internal, media and codec settings with default values. Most account
     * values come from the given profile, but the two prefix-digit values come from the account
     * settings' own defaults. The general settings take autostart and power management from the
     * widgets and defaults for the rest. The network settings keep the current desired connection
     * type and reset the rest. Both callers run saveToStorage afterwards, which writes the domain,
     * proxy, user id, authentication id and password from the widgets back over these defaults.
     */
    private void applyQuickSettingsAndDefaultProfile(RestartType restartType, final SettingsProfile settingsProfile)
    {
        boolean dataChanged = false;

        // apply account settings
        AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();
        // The typed account fields are ignored here and restored afterwards by saveToStorage.
        // Realm, registrar and display name stay at the profile defaults.
        if (accountSettings.updateData(settingsProfile.getDefaultAccountDomain(),
                settingsProfile.getDefaultAccountRealm(),
                settingsProfile.getDefaultAccountProxy(),
                settingsProfile.getDefaultAccountRegistrar(),
                settingsProfile.getDefaultAccountUserId(),
                settingsProfile.getDefaultAccountDisplayName(),
                settingsProfile.getDefaultAccountAuthorizationId(),
                settingsProfile.getDefaultAccountPassword(),
                settingsProfile.getDefaultAccountDoRegister(),
                settingsProfile.getDefaultAccountRegisterExpires(),
                settingsProfile.getDefaultAccountUseSessionExpires(),
                settingsProfile.getDefaultAccountSessionExpires(),
                settingsProfile.getDefaultAccountHoldType(),
                settingsProfile.getDefaultAccountTransportType(),
                settingsProfile.getDefaultAccountPrivacyType(),
                settingsProfile.getDefaultAccountEnableRandomUserInfoInContactHeader(),
                settingsProfile.getDefaultAccountDeclineCallIfCallHasVideo(),
                settingsProfile.getDefaultAccountUseExtensionDigitCount(),
                settingsProfile.getDefaultAccountExtensionDigitCount(),
                settingsProfile.getDefaultAccountUseExternalAddressPrefix(),
                settingsProfile.getDefaultAccountExternalAddressPrefix(),
                accountSettings.getDefaultExternalPrefixDigits(),
                accountSettings.getDefaultPrivatePrefixDigits()))
        {
            // restart library if data has changed
            dataChanged = true;
        }

        // apply general settings
        SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
        // The power management mapping is the same as in saveToStorage, so that later call finds
        // nothing new to change in these two values.
        if (sipGeneralSettings.updateData(this.inputAutostartServiceOnBoot.isChecked(),
                this.inputPowerManagement.getSelectedItemPosition() != SipGeneralSettings.PowerManagementType.NOTHING.ordinal(),
                this.inputPowerManagement.getSelectedItemPosition() == SipGeneralSettings.PowerManagementType.WIFILOCK_AND_WAKELOCK.ordinal(),
                sipGeneralSettings.getDefaultDialWithAGEphone(),
                sipGeneralSettings.getDefaultUseCallScreenlock(),
                sipGeneralSettings.getDefaultCallScreenlockDelay(),
                sipGeneralSettings.getDefaultSipCallHandlingOnLegacyCall(),
                sipGeneralSettings.getDefaultRingerIdInternal(),
                sipGeneralSettings.getDefaultRingerIdExternal(),
                sipGeneralSettings.getDefaultRingerIdDedicated()))
        {
            dataChanged = true;
        }

        // apply internal settings
        SipInternalSettings sipInternalSettings = ActivityApplicationStatus.getSipSettings().getInternalSettings();
        if (sipInternalSettings.updateData(sipInternalSettings.getDefaultSipPort(),
                sipInternalSettings.getDefaultTsx1xxRetransDelay(),
                sipInternalSettings.getDefaultEnableSipHeaderUserAgent(),
                sipInternalSettings.getDefaultUseSymmetricResponse(),
                sipInternalSettings.getDefaultUseSipQos(),
                sipInternalSettings.getDefaultSipQosDscpType()))
        {
            // restart library if data has changed
            dataChanged = true;
        }

        // apply network settings
        SipNetworkSettings sipNetworkSettings = ActivityApplicationStatus.getSipSettings().getNetworkSettings();
        // The desired network connection type is the only network value not reset to a default.
        if (sipNetworkSettings.updateData(sipNetworkSettings.getDesiredNetworkConnectionType(),
                sipNetworkSettings.getDefaultUseStun(),
                sipNetworkSettings.getDefaultUsePrimaryStunServer(),
                sipNetworkSettings.getDefaultUseSecondaryStunServer(),
                sipNetworkSettings.getDefaultPrimaryStunServer(),
                sipNetworkSettings.getDefaultSecondaryStunServer()))
        {
            // restart library if data has changed
            dataChanged = true;
        }

        // apply media settings
        SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();
        if (sipMediaSettings.updateData(sipMediaSettings.getDefaultDtmfType(),
                sipMediaSettings.getDefaultUseMediaQos(),
                sipMediaSettings.getDefaultMediaQosDscpType(),
                sipMediaSettings.getDefaultUseVoiceActivityDetection(),
                sipMediaSettings.getDefaultPTime(),
                sipMediaSettings.getDefaultAddRtpmapForStaticPayloadType(),
                sipMediaSettings.getDefaultJitterBufferSize(),
                sipMediaSettings.getDefaultEcTailLength(),
                sipMediaSettings.getDefaultMicrophoneBoost(),
                sipMediaSettings.getDefaultSpeakerBoost()))
        {
            // restart library if data has changed
            dataChanged = true;
        }

        // apply codec settings
        SipCodecSettings sipCodecSettings = ActivityApplicationStatus.getSipSettings().getCodecSettings();
        if (sipCodecSettings.updateData(sipCodecSettings.getDefaultCodecsInUse()))
        {
            dataChanged = true;
        }

        // The profile is saved only if one of the six groups reported a change.
        if (dataChanged)
        {
            SettingsProfileRepository.getCurrentProfile().saveSettings();
        }

        // With DO_NOT_RESTART the flag is left as it was, even if data changed.
        if (restartType == RestartType.RESTART_IF_CHANGED && dataChanged)
        {
            this.restartLibrary = true;
        }
    }

    /**
     * The flag is raised first, so saveToStorage restarts the library even when the defaults and
     * the provisioned values match what was stored. The order matters. Defaults are applied first,
     * then the four inputs are overwritten with sipDomain, sipExtension, userName and password.
     * saveToStorage then writes those inputs, and sipDomain also lands in the proxy argument.
     * Nothing happens without an "NTT" profile.
     */
    private void applyProvisioningData(final NttProvisioningData provisioningData)
    {
        SettingsProfile nttSettingsProfile = SettingsProfileRepository.getProfile("NTT");
        if (nttSettingsProfile != null)
        {
            // always restart library here
            this.restartLibrary = true;

            this.applyQuickSettingsAndDefaultProfile(RestartType.DO_NOT_RESTART, nttSettingsProfile);

            this.inputDomain.setText(provisioningData.sipDomain);
            this.inputUserId.setText(provisioningData.sipExtension);
            this.inputAuthenticationId.setText(provisioningData.userName);
            this.inputPassword.setText(provisioningData.password);

            this.saveToStorage();
        }
    }

    /**
     * Reached through the listener registered in sendNttProvisioningRequestIfEmpty. Valid data is
     * applied only after the user confirms it in the provisioning dialog. Invalid data never
     * changes any settings.
     */
    @Override
    public void onRequestProvisioningDataResult(NttProvisioningData provisioningData)
    {
        if (provisioningData.isValid)
        {
            ManagedLog.d(LOG_TAG, "onRequestProvisioningDataResult() Received valid provisioning data");

            // The data is stored in the provider before the dialog is shown, because createDialog
            // formats its message from that field and the OK handler applies it.
            this.applyProvisioningConfirmationDialog.updateProvisioningData(provisioningData);
            DialogManager.showDialog(DialogManager.DIALOG_ID_APPLY_PROVISIONING_CONFIRMATION);
        }
        else
        {
            // Responses with code ID_SUCCESS or ID_INVALID are only logged. Every other code is
            // reported as a non-fatal error.
            if (provisioningData.responseCode != NttProvisioningData.ID_SUCCESS &&
                    provisioningData.responseCode != NttProvisioningData.ID_INVALID)
            {
                String errorMessage = null;
                // ID_EMPTY_LIST gets its own message. Any other code is inserted into a generic
                // message.
                if (provisioningData.responseCode == NttProvisioningData.ID_EMPTY_LIST)
                {
                    errorMessage = StringFormatter.getString(R.string.ntt_provisioning_error_no_free_slots);
                }
                else
                {
                    errorMessage = StringFormatter.getString(R.string.ntt_provisioning_error_code, provisioningData.responseCode);
                }
                ErrorManager.handleInternalNotFatalError(LOG_TAG, errorMessage);
            }

            ManagedLog.d(LOG_TAG, "onRequestProvisioningDataResult() Did not receive valid provisioning data");
        }
    }

	
	// confirmation dialogs
	
	private class ApplyDefaultValuesConfirmationDialog implements DialogManager.DialogProviderInterface
	{
		/**
		 * Ties DIALOG_ID_APPLY_DEFAULT_VALUES_CONFIRMATION to this provider, so DialogManager
		 * calls createDialog and prepareDialog here.
		 */
		public void registerDialog()
		{
			DialogManager.registerDialog(DialogManager.DIALOG_ID_APPLY_DEFAULT_VALUES_CONFIRMATION, true, this);
		}
		
		@Override
		public Dialog createDialog(int dialogId)
		{
            // The dialog is built on the context returned by AGEphone.getContext() rather than on
            // this view's own context.
            Context context = AGEphone.getContext();
            AlertDialog confirmationDialog = new AlertDialog.Builder(context).create();
			confirmationDialog.setTitle(StringFormatter.getString(R.string.apply_default_values_confirmation_heading));
			confirmationDialog.setMessage(StringFormatter.getString(R.string.apply_default_values_confirmation_text));
			
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
			{
			    @Override
			    public void onClick(DialogInterface dialog, int which) 
			    {
			        switch (which)
			        {
			        	// OK first clears any pending restart. It then applies the current
			        	// profile's defaults with RESTART_IF_CHANGED and writes the widget values
			        	// through saveToStorage. The library is restarted if either step changed
			        	// data. For example, if the defaults already match and only the password
			        	// was edited, the first step reports no change, but saveToStorage detects
			        	// the account change and restarts the library.
			        	case AlertDialog.BUTTON_POSITIVE:
			        		// ok
			        		
			        		restartLibrary = false;

                            SettingsProfile profile = SettingsProfileRepository.getCurrentProfile();

                            applyQuickSettingsAndDefaultProfile(RestartType.RESTART_IF_CHANGED, profile);

                            saveToStorage();

			        		userMadeChanges = false;
			        		break;
			        	// Cancel changes nothing. The edits stay in the widgets and
			        	// userMadeChanges stays raised.
			        	case AlertDialog.BUTTON_NEGATIVE:
			        		// cancel
			        		break;
			        }
			    }
			};
			confirmationDialog.setButton(AlertDialog.BUTTON_POSITIVE, StringFormatter.getString(R.string.ok), dialogClickListener);
			confirmationDialog.setButton(AlertDialog.BUTTON_NEGATIVE, StringFormatter.getString(R.string.cancel), dialogClickListener);
			return confirmationDialog;
		}
		
		@Override
		public void prepareDialog(int dialogId, Dialog dialog, Object userData)
		{
			// do nothing here
		}
	}
	
	private class ApplyProvisioningConfirmationDialog implements DialogManager.DialogProviderInterface
    {
        /**
         * Starts as an empty instance, so createDialog has an object to format from before the
         * first result arrives.
         */
        private NttProvisioningData provisioningData = new NttProvisioningData();

        public void registerDialog()
        {
            DialogManager.registerDialog(DialogManager.DIALOG_ID_APPLY_PROVISIONING_CONFIRMATION, true, this);
        }

        /**
         * Keeps the reference that was passed in. The OK handler applies whichever data was stored
         * most recently.
         */
        public void updateProvisioningData(NttProvisioningData provisioningData)
        {
            this.provisioningData = provisioningData;
        }

        @Override
        public Dialog createDialog(int dialogId)
        {
            Context context = AGEphone.getContext();
            AlertDialog confirmationDialog = new AlertDialog.Builder(context).create();
            confirmationDialog.setTitle(StringFormatter.getString(R.string.ntt_provisioning_confirmation_dialog_heading));
            // The message shows the provisioned domain and extension, so the user can check them
            // before accepting.
            confirmationDialog.setMessage(StringFormatter.getString(R.string.ntt_provisioning_confirmation_dialog_text,
                    provisioningData.sipDomain,
                    provisioningData.sipExtension));

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case AlertDialog.BUTTON_POSITIVE:
                            // ok
                            SettingsProfile nttSettingsProfile = SettingsProfileRepository.getProfile("NTT");
                            if (nttSettingsProfile != null)
                            {
                                // The "NTT" profile is activated before the data is applied, so
                                // the saves that follow go through the profile repository after
                                // this switch.
                                SettingsProfileRepository.activateProfile(nttSettingsProfile, false); // make NTT profile active

                                applyProvisioningData(provisioningData);

                                // applyProvisioningData has already saved and restarted, and its
                                // saveToStorage cleared restartLibrary. This second call only
                                // restarts if the stored data changed again.
                                saveToStorage();

                                // Clears the flag raised by the setText calls in
                                // applyProvisioningData, so closing the screen does not ask for
                                // confirmation again.
                                userMadeChanges = false;
                            }
                            break;
                        case AlertDialog.BUTTON_NEGATIVE:
                            // cancel
                            break;
                    }
                }
            };
            confirmationDialog.setButton(AlertDialog.BUTTON_POSITIVE, StringFormatter.getString(R.string.ok), dialogClickListener);
            confirmationDialog.setButton(AlertDialog.BUTTON_NEGATIVE, StringFormatter.getString(R.string.cancel), dialogClickListener);
            return confirmationDialog;
        }

        @Override
        public void prepareDialog(int dialogId, Dialog dialog, Object userData)
        {
            // do nothing here
        }
    }
}
