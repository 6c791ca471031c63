/*
 * A settings sub-view for general phone-service settings: autostart on boot, a power-management
 * choice, dial behaviour, and SIP call handling on a legacy call. onFinishInflate finds the four
 * widgets and attaches listeners that set the shared userMadeChanges flag. initialize fills the
 * spinners and loads the stored values. Values go from the settings object into the widgets
 * through loadFromStorage and updateData, and back through saveToStorage using the private
 * getters. Closing the view saves only when the flag is set, and a save that changes the stored
 * settings persists the current profile and restarts the SIP library.
 */
package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ServiceConnector;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomComponent;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomSpinner;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.Various.ConfirmationToggleButton;
import com.allaza.AGEphone.Activity.UserInterface.ViewHeader;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.HashSet;
import java.util.Set;

public class SettingsGeneralView extends LinearLayout implements SettingsView.SettingsSubViewInterface {

    private static final String LOG_TAG = "SettingsGeneralViewv";

    private ViewHeader viewHeader;

    private ConfirmationToggleButton widgetAutostartServiceOnBoot;

    private CustomSpinner widgetPowerManagement;

    private CustomSpinner widgetDialBehavior;

    private CustomSpinner widgetSipCallHandlingOnLegacyCall;

    /**
     * Holds every custom widget of the view so that onViewClose can forward the close to each one;
     * a HashSet keeps no order, so those calls happen in no fixed sequence.
     */
    private Set<CustomComponent.CustomComponentInterface> customWidgets = new HashSet<CustomComponent.CustomComponentInterface>();

    /**
     * Set by any widget listener or by setDefaults and cleared after a load or a save; it alone
     * decides whether closing saves and what hasChanges reports.
     */
    private boolean userMadeChanges = false;

    /**
     * @see View#View(android.content.Context)
     */
    public SettingsGeneralView(Context context) {
        super(context);
    }

    /**
     * @see View#View(android.content.Context, android.util.AttributeSet)
     */
    public SettingsGeneralView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.viewHeader = (ViewHeader) UserInterface
                .findSubViewWithAssertion(this, R.id.SettingsGeneralViewHeader);

        this.widgetAutostartServiceOnBoot = (ConfirmationToggleButton) UserInterface
                .findSubViewWithAssertion(this, R.id.SettingsGeneralViewAutostartServiceOnBoot);

        this.widgetPowerManagement = (CustomSpinner) UserInterface
                .findSubViewWithAssertion(this, R.id.SettingsGeneralViewPowerManagement);

        this.widgetDialBehavior = (CustomSpinner) UserInterface
                .findSubViewWithAssertion(this, R.id.SettingsGeneralViewDialBehavior);

        this.widgetSipCallHandlingOnLegacyCall = (CustomSpinner) UserInterface
                .findSubViewWithAssertion(this, R.id.SettingsGeneralViewSipCallHandlingOnLegacyCall);

        this.customWidgets.add(this.widgetAutostartServiceOnBoot);
        this.customWidgets.add(this.widgetPowerManagement);
        this.customWidgets.add(this.widgetDialBehavior);
        this.customWidgets.add(this.widgetSipCallHandlingOnLegacyCall);

        final SettingsGeneralView generalView = this;

        // A single listener instance serves the toggle; it ignores which value fired and only
        // marks the view as changed.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                generalView.userMadeChanges = true;
            }
        };

        // This one instance is shared by all three spinners and, like the toggle listener, only
        // marks the view as changed.
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                generalView.userMadeChanges = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing to do...
            }
        };

        this.widgetAutostartServiceOnBoot.setOnCheckedChangeListener(onCheckedChangeListener);
        this.widgetDialBehavior.setOnItemSelectedListener(onItemSelectedListener);
        this.widgetPowerManagement.setOnItemSelectedListener(onItemSelectedListener);
        this.widgetSipCallHandlingOnLegacyCall.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void initialize(Context context) {
        this.viewHeader.updateHeader(StringFormatter.getString(R.string.general), UserInterface.getSettingsView());

        // Dial behaviour position 0 maps to true and position 1 to false (see updateData and
        // getDialBehavior), so the resource array must list its choices in that order.
        ArrayAdapter<CharSequence> dialBehaviourAdapter = new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.dial_behavior_choices));
        dialBehaviourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.widgetDialBehavior.setAdapter(dialBehaviourAdapter);

        // Power-management positions are PowerManagementType ordinals, so this array must follow
        // the enum's declaration order.
        ArrayAdapter<CharSequence> powerManagementAdapter = new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.power_management_choices));
        powerManagementAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.widgetPowerManagement.setAdapter(powerManagementAdapter);

        // Unlike the two adapters above, this one is built straight from the resource. Its
        // positions are converted by sipCallHandlingOnLegacyCallToInt and
        // sipCallHandlingOnLegacyCallFromInt.
        ArrayAdapter<CharSequence> sipCallHandlingOnLegacyCallAdapter =
                ArrayAdapter.createFromResource(context, R.array.sip_call_handling_on_legacy_call_choices,
                        android.R.layout.simple_spinner_item);
        sipCallHandlingOnLegacyCallAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.widgetSipCallHandlingOnLegacyCall.setAdapter(sipCallHandlingOnLegacyCallAdapter);

        // Loaded last, because updateData selects spinner entries by position and needs the
        // adapters set first.
        this.loadFromStorage();
    }

    /**
     * @see com.allaza.AGEphone.Activity.UserInterface.Settings.SettingsView.SettingsSubViewInterface#registerSubViews(com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface)
     */
    @Override
    public void registerSubViews(SocketViewInterface viewHolder) {
        // Nothing to do...
    }

    /**
     * @see com.allaza.AGEphone.Activity.UserInterface.Settings.SettingsView.SettingsSubViewInterface#onViewOpen()
     */
    @Override
    public void onViewOpen() {
        this.loadFromStorage();
        // loadFromStorage sets the toggle through setChecked, which fires the change listener when
        // the state differs and sets the flag; clearing the flag afterwards makes a freshly opened
        // view count as unchanged.
        this.userMadeChanges = false;
        this.widgetAutostartServiceOnBoot.setConfirmationEnabled(false);
    }

    /**
     * @see com.allaza.AGEphone.Activity.UserInterface.Settings.SettingsView.SettingsSubViewInterface#onViewClose()
     */
    @Override
    public void onViewClose() {
        // Saving on close only when something changed means browsing the view writes nothing and
        // never restarts the SIP library.
        if (this.userMadeChanges) {
            this.saveToStorage();
            this.userMadeChanges = false;
        }
        this.widgetAutostartServiceOnBoot.setConfirmationEnabled(false);
        for (CustomComponent.CustomComponentInterface widget : this.customWidgets) {
            widget.onViewClose();
        }
    }

    private void loadFromStorage() {
        // The store keeps separate wake-lock and wifi-lock booleans; updateData folds them into a
        // single spinner position.
        SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
        this.updateData(sipGeneralSettings.getAutostartServiceOnBoot(),
                sipGeneralSettings.getUseWakeLock(), sipGeneralSettings.getUseWifiLock(),
                sipGeneralSettings.getDialWithAGEphone(), sipGeneralSettings.getUseCallScreenlock(),
                sipGeneralSettings.getCallScreenlockDelay(),
                sipGeneralSettings.getSipCallHandlingOnLegacyCall());
    }

    private void saveToStorage() {
        SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
        // updateData on the settings reports whether any stored value actually changed. The three
        // ringer IDs are passed back as they are because this view does not edit them, and the
        // screen-lock values come from fixed getters.
        boolean settingsChanged = sipGeneralSettings.updateData(
                this.getAutostartServiceOnBoot(),
                this.getUseWakeLock(), this.getUseWifiLock(),
                this.getDialBehavior(), this.getUseCallScreenlock(),
                this.getCallScreenlockDelay(),
                this.getSipCallHandlingOnLegacyCall(),
                sipGeneralSettings.getRingerIdInternal(),
                sipGeneralSettings.getRingerIdExternal(),
                sipGeneralSettings.getRingerIdDedicated());
        // If the widgets were edited back to their stored values, nothing is written and the
        // library is not restarted.
        if (settingsChanged)
        {
            // We have to save the modified settings immediately.
            SettingsProfileRepository.getCurrentProfile().saveSettings();

            // In order to apply the changed settings, the library needs to be
            // restarted.
            ServiceConnector.restartSipLibrary();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the options menu that is shared by the settings sub-views.
        return SettingsView.createSettingsSubViewOptionsMenu(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No specific actions to be processed...
        return false;
    }

    @Override
    public void applyChanges() {
        // Saves unconditionally, unlike onViewClose, then clears the flag.
        this.saveToStorage();
        this.userMadeChanges = false;
    }

    @Override
    public void discardChanges() {
        // Reloading can fire the toggle listener just as it does on open, so the flag is cleared
        // after the load.
        this.loadFromStorage();
        this.userMadeChanges = false;
    }

    @Override
    public void setDefaults() {
        SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
        // Only the widgets change here; nothing is stored until a save. The flag is set so that a
        // later close or apply writes the defaults.
        this.updateData(sipGeneralSettings.getDefaultAutostartServiceOnBoot(),
                sipGeneralSettings.getDefaultUseWakeLock(),
                sipGeneralSettings.getDefaultUseWifiLock(),
                sipGeneralSettings.getDefaultDialWithAGEphone(),
                sipGeneralSettings.getDefaultUseCallScreenlock(),
                sipGeneralSettings.getDefaultCallScreenlockDelay(),
                sipGeneralSettings.getDefaultSipCallHandlingOnLegacyCall());
        this.userMadeChanges = true;
    }

    @Override
    public boolean hasChanges() {
        // Return the manually managed flag instead of comparing all widgets with the stored settings.
        return this.userMadeChanges;
    }

    @Override
    public boolean differsFromDefaults() {
        SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
        // Compares the current widget state, not the stored settings, with the defaults, so
        // unsaved edits count.
        return sipGeneralSettings.hasChangesToDefaultValues(this.getAutostartServiceOnBoot(),
                this.getUseWakeLock(), this.getUseWifiLock(),
                this.getDialBehavior(), this.getUseCallScreenlock(),
                this.getCallScreenlockDelay(),
                this.getSipCallHandlingOnLegacyCall(),
                sipGeneralSettings.getRingerIdInternal(),
                sipGeneralSettings.getRingerIdExternal(),
                sipGeneralSettings.getRingerIdDedicated());
    }

    private void updateData(boolean autostartServiceOnBoot, boolean useWakeLock, boolean useWifiLock,
                            boolean dialWithAgePhone, boolean useCallScreenlock, long callScreenlockDelay,
                            SipGeneralSettings.SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCall) {
        // Mapping: wake and wifi both on give WIFILOCK_AND_WAKELOCK, wake alone gives WAKELOCK,
        // and neither gives NOTHING. Wifi without wake has no spinner entry, so it is reported as
        // a non-fatal error and shown as NOTHING, which saves back as both off.
        SipGeneralSettings.PowerManagementType powerManagementType;

        if (useWakeLock) {
            if (useWifiLock) {
                powerManagementType = SipGeneralSettings.PowerManagementType.WIFILOCK_AND_WAKELOCK;
            } else {
                powerManagementType = SipGeneralSettings.PowerManagementType.WAKELOCK;
            }
        } else {
            if (useWifiLock) {
                ErrorManager.handleInternalNotFatalError(LOG_TAG, "Invalid compination for wakelock and wifilock");
                powerManagementType = SipGeneralSettings.PowerManagementType.NOTHING;
            } else {
                powerManagementType = SipGeneralSettings.PowerManagementType.NOTHING;
            }
        }

        this.updateData(autostartServiceOnBoot, powerManagementType, dialWithAgePhone, useCallScreenlock,
                callScreenlockDelay, sipCallHandlingOnLegacyCall);
    }

    /**
     * The screen-lock values arrive here but no widget displays them.
     */
    private void updateData(boolean autostartServiceOnBoot, SipGeneralSettings.PowerManagementType powerManagementType,
                            boolean dialWithAgePhone, boolean useCallScreenlock, long callScreenlockDelay,
                            SipGeneralSettings.SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCall) {
        this.widgetAutostartServiceOnBoot.setChecked(autostartServiceOnBoot);
        // The spinner position is the enum ordinal; getUseWakeLock and getUseWifiLock reverse this
        // mapping when saving.
        this.widgetPowerManagement.setSelectionSilent(powerManagementType.ordinal());

        this.widgetDialBehavior
                .setSelectionSilent(dialWithAgePhone ? 0 : 1);

        this.widgetSipCallHandlingOnLegacyCall
                .setSelectionSilent(SipGeneralSettings.sipCallHandlingOnLegacyCallToInt(sipCallHandlingOnLegacyCall));
    }

    private boolean getAutostartServiceOnBoot() {
        return this.widgetAutostartServiceOnBoot.isChecked();
    }

    private boolean getUseWakeLock() {
        // Worked cases: the WIFILOCK_AND_WAKELOCK position gives true here and in getUseWifiLock.
        // The WAKELOCK position gives true only here. The NOTHING position gives false in both.
        return this.widgetPowerManagement.getSelectedItemPosition() == SipGeneralSettings.PowerManagementType.WAKELOCK.ordinal()
        || this.widgetPowerManagement.getSelectedItemPosition() == SipGeneralSettings.PowerManagementType.WIFILOCK_AND_WAKELOCK.ordinal();
    }

    private boolean getUseWifiLock() {
        return this.widgetPowerManagement.getSelectedItemPosition() == SipGeneralSettings.PowerManagementType.WIFILOCK_AND_WAKELOCK
                .ordinal();
    }

    /**
     * Position 0 gives true, mirroring updateData; any other position gives false.
     */
    private boolean getDialBehavior() {
        return (this.widgetDialBehavior.getSelectedItemPosition() == 0);
    }

    /**
     * No widget edits the screen lock, so every save and default check uses false here and a delay
     * of 5000 from the getter below, whatever is stored.
     */
    private boolean getUseCallScreenlock() {
        return false;
    }

    private long getCallScreenlockDelay() {
        return 5000;
    }

    private SipGeneralSettings.SipCallHandlingOnLegacyCall getSipCallHandlingOnLegacyCall()
    {
        // Turns the spinner position back into the enum, the reverse of the conversion used in
        // updateData.
        return SipGeneralSettings.sipCallHandlingOnLegacyCallFromInt(
                widgetSipCallHandlingOnLegacyCall.getSelectedItemPosition());
    }

}
