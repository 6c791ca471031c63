/*
 * Lets the user edit the SIP account settings in a settings screen and writes them back. After
 * inflation, onFinishInflate binds every input widget and attaches listeners whose main job is to
 * raise the userMadeChanges flag. initialize then fills the spinners and loads the stored values.
 * loadFromStorage and setDefaults push values into the widgets through updateData, while
 * saveToStorage reads them back through the private getters and hands them to
 * AccountSettings.updateData. The settings screen drives the flag through onViewOpen, onViewClose,
 * applyChanges and discardChanges, and onViewClose saves only when the flag is set.
 */
package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ServiceConnector;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomComponent;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomEditText;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomSpinner;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHeader;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Implements the sub-view contract of SettingsView, which calls its lifecycle methods. Because
 * updateData writes through setText and setChecked, loading data fires the same listeners as user
 * edits. That is why callers clear userMadeChanges after a load that should not count as an edit.
 */
public class EditAccountView extends LinearLayout implements SettingsView.SettingsSubViewInterface
{
    private static final String LOG_TAG = "EditAccountView";

    /**
     * Dirty flag shared by all listeners below. hasChanges reports it, and onViewClose saves only
     * when it is true. Setting text from code also raises it, so it must be cleared after every
     * load that should not count as an edit.
     */
    protected boolean userMadeChanges = false;

    protected ViewHeader viewHeader;
    protected CustomEditText inputUserId;
    protected CustomEditText inputDisplayName;
    protected CustomEditText inputAuthenticationId;
    protected CustomEditText inputPassword;
    protected CustomEditText inputDomain;
    protected CustomEditText inputRealm;
    protected CustomEditText inputProxy;
    protected CustomEditText inputRegistrar;
    protected CustomEditText inputRegisterExpires;
    protected ToggleButton inputUseSessionExpires;
    protected CustomEditText inputSessionExpires;
    protected CustomSpinner inputHoldType;
    protected CustomSpinner inputTransportType;
    /**
     * Kept as a field, unlike the other adapters, which are locals in initialize. Its items are
     * the TransportType enum constants in declaration order, and the selected position goes back
     * through SipTypes.transportTypeFromInt, so that mapping and the enum order have to agree.
     */
    protected ArrayAdapter<SipTypes.TransportType> inputTransportTypeAdapter;
    protected CustomSpinner inputPrivacyType;
    protected ToggleButton inputEnableRandomUserInfoInContactHeader;
    protected ToggleButton inputDeclineCallIfCallHasVideo;

    /**
     * Controls for the 1-digit number plan; the prefix field is enabled or disabled by the
     * listener on inputUseExtensionDigitCount.
     */
    protected ToggleButton inputUseExtensionDigitCount;
    protected CustomSpinner inputExtensionDigitCount;
    protected CustomEditText inputExternalAddressPrefix;

    /**
     * One toggle per digit 0-9. Together they encode the external prefix digits string: a checked
     * toggle means its digit appears in that string.
     */
    protected ToggleButton input1DigitPrefixExternalDigit0;
    protected ToggleButton input1DigitPrefixExternalDigit1;
    protected ToggleButton input1DigitPrefixExternalDigit2;
    protected ToggleButton input1DigitPrefixExternalDigit3;
    protected ToggleButton input1DigitPrefixExternalDigit4;
    protected ToggleButton input1DigitPrefixExternalDigit5;
    protected ToggleButton input1DigitPrefixExternalDigit6;
    protected ToggleButton input1DigitPrefixExternalDigit7;
    protected ToggleButton input1DigitPrefixExternalDigit8;
    protected ToggleButton input1DigitPrefixExternalDigit9;

    /**
     * Same encoding as the external toggles, used for the private prefix digits string.
     */
    protected ToggleButton input1DigitPrefixPrivateDigit0;
    protected ToggleButton input1DigitPrefixPrivateDigit1;
    protected ToggleButton input1DigitPrefixPrivateDigit2;
    protected ToggleButton input1DigitPrefixPrivateDigit3;
    protected ToggleButton input1DigitPrefixPrivateDigit4;
    protected ToggleButton input1DigitPrefixPrivateDigit5;
    protected ToggleButton input1DigitPrefixPrivateDigit6;
    protected ToggleButton input1DigitPrefixPrivateDigit7;
    protected ToggleButton input1DigitPrefixPrivateDigit8;
    protected ToggleButton input1DigitPrefixPrivateDigit9;

    /**
     * Widgets that get onViewClose forwarded from this view. Only the CustomEditText and
     * CustomSpinner inputs are added, not the plain ToggleButtons. Being a HashSet, it fixes no
     * forwarding order.
     */
    private Set<CustomComponent.CustomComponentInterface> customWidgets = new HashSet<>();

    /**
     * Both constructors only call the LinearLayout constructors. The input fields stay null until
     * onFinishInflate binds them.
     */
    public EditAccountView(final Context context)
    {
        super(context);
    }
    public EditAccountView(final Context context, final AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    /**
     * Runs once the layout children exist, and every later method relies on it having bound the
     * fields. Each cast assumes the layout declares the matching widget type for that id.
     */
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        viewHeader = (ViewHeader) UserInterface.findSubViewWithAssertion(this, R.id.SettingsEditAccountViewHeader);
        inputUserId = (CustomEditText) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountUserId);
        inputDisplayName = (CustomEditText) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountDisplayName);
        inputAuthenticationId = (CustomEditText) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountAuthenticationId);
        inputPassword = (CustomEditText) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountPassword);
        inputDomain = (CustomEditText) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountDomain);
        inputRealm = (CustomEditText) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountRealm);
        inputProxy = (CustomEditText) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountProxy);
        inputRegistrar = (CustomEditText) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountRegistrar);
        inputRegisterExpires = (CustomEditText) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountRegisterExpires);
        inputUseSessionExpires = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountUseSessionExpires);
        inputSessionExpires = (CustomEditText) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountSessionExpires);
        inputHoldType = (CustomSpinner) UserInterface.findSubViewWithAssertion(this, R.id.SettingsEditAccountViewHoldType);
        inputTransportType = (CustomSpinner) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountTransportType);
        inputPrivacyType = (CustomSpinner) UserInterface.findSubViewWithAssertion(this, R.id.EditAccountPrivacyType);
        inputEnableRandomUserInfoInContactHeader = (ToggleButton) UserInterface.findSubViewWithAssertion(this,
                R.id.EditAccountEnableRandomUserInfoInContactHeader);
        inputDeclineCallIfCallHasVideo = (ToggleButton) UserInterface.findSubViewWithAssertion(this,
                R.id.EditAccountDeclineCallIfCallHasVideo);

        inputUseExtensionDigitCount = (ToggleButton) UserInterface.findSubViewWithAssertion(this,
                R.id.EditAccountUseExtensionDigitCount);
        inputExtensionDigitCount = (CustomSpinner) UserInterface.findSubViewWithAssertion(this,
                R.id.EditAccountExtensionDigitCount);
        inputExternalAddressPrefix = (CustomEditText) UserInterface.findSubViewWithAssertion(this,
                R.id.EditAccountExternalAddressPrefix);

        // The digit toggles are bound by id one by one; the index in each name is the digit it
        // stands for in the prefix strings.
        input1DigitPrefixExternalDigit0 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixExternalDigit0);
        input1DigitPrefixExternalDigit1 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixExternalDigit1);
        input1DigitPrefixExternalDigit2 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixExternalDigit2);
        input1DigitPrefixExternalDigit3 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixExternalDigit3);
        input1DigitPrefixExternalDigit4 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixExternalDigit4);
        input1DigitPrefixExternalDigit5 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixExternalDigit5);
        input1DigitPrefixExternalDigit6 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixExternalDigit6);
        input1DigitPrefixExternalDigit7 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixExternalDigit7);
        input1DigitPrefixExternalDigit8 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixExternalDigit8);
        input1DigitPrefixExternalDigit9 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixExternalDigit9);

        input1DigitPrefixPrivateDigit0 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixPrivateDigit0);
        input1DigitPrefixPrivateDigit1 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixPrivateDigit1);
        input1DigitPrefixPrivateDigit2 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixPrivateDigit2);
        input1DigitPrefixPrivateDigit3 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixPrivateDigit3);
        input1DigitPrefixPrivateDigit4 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixPrivateDigit4);
        input1DigitPrefixPrivateDigit5 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixPrivateDigit5);
        input1DigitPrefixPrivateDigit6 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixPrivateDigit6);
        input1DigitPrefixPrivateDigit7 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixPrivateDigit7);
        input1DigitPrefixPrivateDigit8 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixPrivateDigit8);
        input1DigitPrefixPrivateDigit9 = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.EditAccount1DigitPrefixPrivateDigit9);

        // register the custom widgets in "customWidgets" so they receive the "onViewClose" event
        customWidgets.add(inputUserId);
        customWidgets.add(inputDisplayName);
        customWidgets.add(inputAuthenticationId);
        customWidgets.add(inputPassword);
        customWidgets.add(inputDomain);
        customWidgets.add(inputRealm);
        customWidgets.add(inputProxy);
        customWidgets.add(inputRegistrar);
        customWidgets.add(inputRegisterExpires);
        customWidgets.add(inputSessionExpires);
        customWidgets.add(inputHoldType);
        customWidgets.add(inputTransportType);
        customWidgets.add(inputPrivacyType);

        customWidgets.add(inputExtensionDigitCount);
        customWidgets.add(inputExternalAddressPrefix);

        // All eleven edit fields share the same change-tracking listeners, including the two that
        // get their own focus listeners further down.
        List<EditText> editTextViews = new LinkedList<>();
        editTextViews.add(inputUserId);
        editTextViews.add(inputDisplayName);
        editTextViews.add(inputAuthenticationId);
        editTextViews.add(inputPassword);
        editTextViews.add(inputDomain);
        editTextViews.add(inputRealm);
        editTextViews.add(inputProxy);
        editTextViews.add(inputRegistrar);
        editTextViews.add(inputRegisterExpires);
        editTextViews.add(inputSessionExpires);
        editTextViews.add(inputExternalAddressPrefix);

        // Each field gets its own anonymous listener objects, and every one of them only writes
        // userMadeChanges.
        for (final EditText editText : editTextViews)
        {
            // listen for text changes
            editText.addTextChangedListener(new TextWatcher() {

                // Fires for any text change, including setText from updateData, so loading values
                // counts as a change until the caller resets the flag.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    userMadeChanges = true;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });

            // listen for editor action on soft keyboard (e.g. when user clicks on the "done" button, without using the D-PAD)
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    userMadeChanges = true;
                    // by returning "false" we allow the system to continue its event processing routine as well (otherwise the "done" button of the soft keyboard would not work)
                    return false;
                }
            });

            // A view holds a single focus listener. This empty one is therefore replaced for
            // inputRegisterExpires and inputSessionExpires by the listeners set after this loop.
            // Moving the loop below them would silently drop their default-filling behavior.
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                }
            });
        }

        // One shared instance is enough because it ignores which button fired.
        final CompoundButton.OnCheckedChangeListener userMadeChangesViaCheckboxOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                userMadeChanges = true;
            }
        };

        // Attached to the three plain option toggles and to all twenty digit toggles.
        inputUseSessionExpires.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        inputEnableRandomUserInfoInContactHeader.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        inputDeclineCallIfCallHasVideo.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);

        input1DigitPrefixExternalDigit0.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixExternalDigit1.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixExternalDigit2.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixExternalDigit3.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixExternalDigit4.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixExternalDigit5.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixExternalDigit6.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixExternalDigit7.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixExternalDigit8.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixExternalDigit9.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);

        input1DigitPrefixPrivateDigit0.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixPrivateDigit1.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixPrivateDigit2.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixPrivateDigit3.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixPrivateDigit4.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixPrivateDigit5.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixPrivateDigit6.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixPrivateDigit7.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixPrivateDigit8.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);
        input1DigitPrefixPrivateDigit9.setOnCheckedChangeListener(userMadeChangesViaCheckboxOnCheckedChangeListener);

        // This toggle gets its own listener instead of the shared one, because it also switches
        // the prefix field on or off. setChecked notifies only when the state actually changes, so
        // updateData changes the field's enabled state only when the loaded value differs from the
        // current one.
        inputUseExtensionDigitCount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only the enabled state follows the toggle. The prefix text is kept, and
                // getExternalAddressPrefix still reads and saves it while the field is disabled.
                inputExternalAddressPrefix.setEnabled(isChecked);

                userMadeChanges = true;
            }
        });

        // Any selection counts as a change, including one made by code through the normal
        // selection path; onNothingSelected leaves the flag alone.
        AdapterView.OnItemSelectedListener userMadeChangesViaSpinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                userMadeChanges = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        };

        inputHoldType.setOnItemSelectedListener(userMadeChangesViaSpinnerOnItemSelectedListener);
        inputTransportType.setOnItemSelectedListener(userMadeChangesViaSpinnerOnItemSelectedListener);
        inputPrivacyType.setOnItemSelectedListener(userMadeChangesViaSpinnerOnItemSelectedListener);
        inputExtensionDigitCount.setOnItemSelectedListener(userMadeChangesViaSpinnerOnItemSelectedListener);

        // When the field loses focus holding an empty value or exactly "0", it is refilled with
        // the default from AccountSettings. Text such as "00" or "abc" is left as typed here.
        // getRegisterExpires still turns such text into the default when saving, because it parses
        // to 0.
        inputRegisterExpires.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus == false)
                {
                    String registerExpires = inputRegisterExpires.getText().toString();
                    if ((registerExpires.length() == 0) || (registerExpires.equals("0")))
                    {
                        AccountSettings accountSettings =
                                ActivityApplicationStatus.getSipSettings().getAccountSettings();
                        // This setText also triggers the text watcher, so refilling the default
                        // marks the view as changed.
                        inputRegisterExpires.setText(String.valueOf(accountSettings.getDefaultRegisterExpires()));
                    }
                }
            }
        });

        // Same rule as for the register expiry field, using the default session expiry instead.
        inputSessionExpires.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus == false)
                {
                    String sessionExpires = inputSessionExpires.getText().toString();
                    if ((sessionExpires.length() == 0) || (sessionExpires.equals("0")))
                    {
                        AccountSettings accountSettings =
                                ActivityApplicationStatus.getSipSettings().getAccountSettings();
                        inputSessionExpires.setText(String.valueOf(accountSettings.getDefaultSessionExpires()));
                    }
                }
            }
        });
    }

    /**
     * Must run after onFinishInflate, because it uses the bound header and spinners. It sets the
     * header title and installs one adapter per spinner. Only then does it load the stored values,
     * since updateData needs the adapters in place before it can select positions.
     */
    public void initialize(final Context context)
    {
        viewHeader.updateHeader(StringFormatter.getString(R.string.account), UserInterface.getSettingsView());

        // hold type choices come from the string array resource
        ArrayAdapter<CharSequence> holdTypeAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item,
                StringFormatter.getStringArray(R.array.hold_type_choices));
        // define the layout to use when the list of choices appears
        holdTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // apply our adapter to our spinner
        inputHoldType.setAdapter(holdTypeAdapter);

        // transport type choices are the values of the TransportType enumeration
        inputTransportTypeAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item,
                SipTypes.TransportType.values());
        // define the layout to use when the list of choices appears
        inputTransportTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // apply our adapter to our spinner
        inputTransportType.setAdapter(inputTransportTypeAdapter);

        // The position in each string array is what SipTypes converts to and from an enum value,
        // so reordering an array changes which stored value each entry means.
        ArrayAdapter<CharSequence> privacyTypeAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item,
                StringFormatter.getStringArray(R.array.privacy_type_choices));
        // define the layout to use when the list of choices appears
        privacyTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // apply our adapter to our spinner
        inputPrivacyType.setAdapter(privacyTypeAdapter);

        // The first entry stands for a count of 1. updateData selects count minus 1 and
        // getExtensionDigitCount adds 1 back, so a stored count of 3 selects position 2.
        ArrayAdapter<CharSequence> extensionDigitCountAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item,
                StringFormatter.getStringArray(R.array.extension_digit_count_choices));
        extensionDigitCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inputExtensionDigitCount.setAdapter(extensionDigitCountAdapter);

        // Fills the widgets with the stored values. onViewOpen loads again and then clears
        // userMadeChanges, so edits are tracked from the moment the view is shown.
        loadFromStorage();
    }

    /**
     * This view has no sub-views of its own to register, so the body is empty.
     */
    @Override
    public void registerSubViews(final SocketViewInterface subViewHolder)
    {
    }

    /**
     * Order matters: the load raises userMadeChanges through the listeners, so the flag may only
     * be cleared after it.
     */
    @Override
    public void onViewOpen()
    {
        // load data if user switched to a different view and then opens this one again
        loadFromStorage();

        // reset "userMadeChanges" variable for the onViewClose event
        userMadeChanges = false;
    }

    /**
     * Clears the flag before saving, so a repeated close does not save a second time. Forwarding
     * to the custom widgets happens whether or not anything was saved.
     */
    @Override
    public void onViewClose()
    {
        if (userMadeChanges == true)
        {
            userMadeChanges = false;
            saveToStorage();
        }

        // forward the onViewClose event to the custom widgets
        for (CustomComponent.CustomComponentInterface widget : customWidgets)
        {
            widget.onViewClose();
        }
    }

    /**
     * Delegates to the shared menu builder in SettingsView, passing this view as the sub-view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return SettingsView.createSettingsSubViewOptionsMenu(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // not used
        return false;
    }

    /**
     * Saves unconditionally, unlike onViewClose, and then clears the flag so the following close
     * does not save again.
     */
    @Override
    public void applyChanges()
    {
        saveToStorage();

        userMadeChanges = false;
    }

    /**
     * Reloading the stored values fires the listeners, so the flag is cleared after the load, not
     * before.
     */
    @Override
    public void discardChanges()
    {
        loadFromStorage();

        userMadeChanges = false;
    }

    /**
     * Only fills the widgets with the default values; nothing is stored until applyChanges or
     * onViewClose saves them.
     */
    @Override
    public void setDefaults()
    {
        AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();
        updateData(accountSettings.getDefaultDomain(),
                accountSettings.getDefaultRealm(),
                accountSettings.getDefaultProxy(),
                accountSettings.getDefaultRegistrar(),
                accountSettings.getDefaultUserId(),
                accountSettings.getDefaultDisplayName(),
                accountSettings.getDefaultAuthenticationId(),
                accountSettings.getDefaultPassword(),
                accountSettings.getDefaultRegisterExpires(),
                accountSettings.getDefaultUseSessionExpires(),
                accountSettings.getDefaultSessionExpires(),
                accountSettings.getDefaultHoldType(),
                accountSettings.getDefaultTransportType(),
                accountSettings.getDefaultPrivacyType(),
                accountSettings.getDefaultEnableRandomUserInfoInContactHeader(),
                accountSettings.getDefaultDeclineCallIfCallHasVideo(),
                accountSettings.getDefaultUseExtensionDigitCount(),
                accountSettings.getDefaultExtensionDigitCount(),
                accountSettings.getDefaultUseExternalAddressPrefix(),
                accountSettings.getDefaultExternalAddressPrefix(),
                accountSettings.getDefaultExternalPrefixDigits(),
                accountSettings.getDefaultPrivatePrefixDigits());

        // Set explicitly so the defaults are saved on close even if no listener fired while
        // updateData filled the widgets.
        userMadeChanges = true;
    }

    /**
     * Reports only the flag, not a comparison with stored values, so a field that was edited and
     * then restored still counts as changed.
     */
    @Override
    public boolean hasChanges()
    {
        return userMadeChanges;
    }

    /**
     * Compares the current widget values through AccountSettings.hasChanges.
     * useExternalAddressPrefix has no widget here, so its default is passed. The getters replace
     * empty or zero expiry fields with the defaults, so such fields compare as equal to the
     * default rather than as 0.
     */
    @Override
    public boolean differsFromDefaults()
    {
        AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();

        // comment: getDoRegister() is not visible in this view
        return accountSettings.hasChanges(getDomain(),
                getRealm(),
                getProxy(),
                getRegistrar(),
                getUserId(),
                getDisplayName(),
                getAuthenticationId(),
                getPassword(),
                accountSettings.getDoRegister(),
                getRegisterExpires(),
                getUseSessionExpires(),
                getSessionExpires(),
                getHoldType(),
                getTransportType(),
                getPrivacyType(),
                getEnableRandomUserInfoInContactHeader(),
                getDeclineCallIfCallHasVideo(),
                getUseExtensionDigitCount(),
                getExtensionDigitCount(),
                accountSettings.getDefaultUseExternalAddressPrefix(),
                getExternalAddressPrefix(),
                getExternalPrefixDigits(),
                getPrivatePrefixDigits());
    }

    /**
     * Reads the current AccountSettings and shows its values. Callers that must not count this as
     * an edit clear userMadeChanges afterwards, as onViewOpen and discardChanges do.
     */
    public void loadFromStorage()
    {
        AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();
        updateData(accountSettings.getDomain(),
                accountSettings.getRealm(),
                accountSettings.getProxy(),
                accountSettings.getRegistrar(),
                accountSettings.getUserId(),
                accountSettings.getDisplayName(),
                accountSettings.getAuthenticationId(),
                accountSettings.getPassword(),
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
                accountSettings.getPrivatePrefixDigits());
    }

    /**
     * Builds the full value set from the widgets and lets AccountSettings.updateData report
     * whether anything differs. A save with no reported change neither writes the profile nor
     * restarts the SIP library.
     */
    protected void saveToStorage()
    {
        AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();
        // getDoRegister() is passed through unchanged because this view has no control for it, and
        // useExternalAddressPrefix is passed as the literal true.
        boolean dataChanged = accountSettings.updateData(getDomain(), getRealm(), getProxy(), getRegistrar(),
                getUserId(), getDisplayName(), getAuthenticationId(), getPassword(),
                accountSettings.getDoRegister(),
                getRegisterExpires(), getUseSessionExpires(), getSessionExpires(),
                getHoldType(), getTransportType(), getPrivacyType(),
                getEnableRandomUserInfoInContactHeader(), getDeclineCallIfCallHasVideo(),
                getUseExtensionDigitCount(), getExtensionDigitCount(),
                true, getExternalAddressPrefix(), getExternalPrefixDigits(), getPrivatePrefixDigits());
        // Saving comes before the restart, so the profile already holds the new values when the
        // SIP library is restarted.
        if (dataChanged == true)
        {
            // save the new settings in storage
            SettingsProfileRepository.getCurrentProfile().saveSettings();

            // and restart the SIP library
            ServiceConnector.restartSipLibrary();
        }
    }

    /**
     * Pushes one full set of values into the widgets and is shared by loadFromStorage and
     * setDefaults, so both fill the widgets the same way. Neither prefix digit string may be null,
     * because contains is called on both.
     */
    private void updateData(String domain, String realm, String proxy, String registrar, String userId,
            String displayName, String authenticationId, String password,
            int registerExpires, boolean useSessionExpires, int sessionExpires,
            SipTypes.HoldType holdType, SipTypes.TransportType transportType, SipTypes.PrivacyType privacyType,
            boolean enableRandomUserInfoInContactHeader, boolean declineCallIfCallHasVideo,
            boolean useExtensionDigitCount, int extensionDigitCount,
            boolean useExternalAddressPrefix, String externalAddressPrefix, String externalPrefixDigits, String privatePrefixDigits)
    {
        // update ui with data
        ManagedLog.d(LOG_TAG, "updateData() holdType = " + holdType);

        inputUserId.setText(userId);
        inputDisplayName.setText(displayName);
        inputAuthenticationId.setText(authenticationId);
        inputPassword.setText(password);
        inputDomain.setText(domain);
        inputRealm.setText(realm);
        inputProxy.setText(proxy);
        inputRegistrar.setText(registrar);
        inputRegisterExpires.setText(String.valueOf(registerExpires));
        inputUseSessionExpires.setChecked(useSessionExpires);
        inputSessionExpires.setText(String.valueOf(sessionExpires));
        // Enum values become spinner positions through the SipTypes mappings. These must match the
        // order of the adapters installed in initialize, which must therefore have run first.
        inputHoldType.setSelectionSilent(SipTypes.holdTypeToInt(holdType));
        inputTransportType.setSelectionSilent(SipTypes.transportTypeToInt(transportType));
        inputPrivacyType.setSelectionSilent(SipTypes.privacyTypeToInt(privacyType));
        inputEnableRandomUserInfoInContactHeader.setChecked(enableRandomUserInfoInContactHeader);
        inputDeclineCallIfCallHasVideo.setChecked(declineCallIfCallHasVideo);

        // 1-Digit number plan
        inputUseExtensionDigitCount.setChecked(useExtensionDigitCount);
        // Mirror of getExtensionDigitCount: a count of 1 selects the first entry.
        inputExtensionDigitCount.setSelectionSilent(extensionDigitCount - 1);
        inputExternalAddressPrefix.setText(externalAddressPrefix);
        // Each toggle is checked when its digit occurs anywhere in the string, so order and
        // repeats are lost. For example, "911" checks 1 and 9, and saving then yields "19".
        input1DigitPrefixExternalDigit0.setChecked(externalPrefixDigits.contains("0"));
        input1DigitPrefixExternalDigit1.setChecked(externalPrefixDigits.contains("1"));
        input1DigitPrefixExternalDigit2.setChecked(externalPrefixDigits.contains("2"));
        input1DigitPrefixExternalDigit3.setChecked(externalPrefixDigits.contains("3"));
        input1DigitPrefixExternalDigit4.setChecked(externalPrefixDigits.contains("4"));
        input1DigitPrefixExternalDigit5.setChecked(externalPrefixDigits.contains("5"));
        input1DigitPrefixExternalDigit6.setChecked(externalPrefixDigits.contains("6"));
        input1DigitPrefixExternalDigit7.setChecked(externalPrefixDigits.contains("7"));
        input1DigitPrefixExternalDigit8.setChecked(externalPrefixDigits.contains("8"));
        input1DigitPrefixExternalDigit9.setChecked(externalPrefixDigits.contains("9"));

        // Same per-digit decoding for the private prefix; an empty string unchecks all ten
        // toggles.
        input1DigitPrefixPrivateDigit0.setChecked(privatePrefixDigits.contains("0"));
        input1DigitPrefixPrivateDigit1.setChecked(privatePrefixDigits.contains("1"));
        input1DigitPrefixPrivateDigit2.setChecked(privatePrefixDigits.contains("2"));
        input1DigitPrefixPrivateDigit3.setChecked(privatePrefixDigits.contains("3"));
        input1DigitPrefixPrivateDigit4.setChecked(privatePrefixDigits.contains("4"));
        input1DigitPrefixPrivateDigit5.setChecked(privatePrefixDigits.contains("5"));
        input1DigitPrefixPrivateDigit6.setChecked(privatePrefixDigits.contains("6"));
        input1DigitPrefixPrivateDigit7.setChecked(privatePrefixDigits.contains("7"));
        input1DigitPrefixPrivateDigit8.setChecked(privatePrefixDigits.contains("8"));
        input1DigitPrefixPrivateDigit9.setChecked(privatePrefixDigits.contains("9"));
    }

    /**
     * The string getters return the raw field text without trimming, so leading or trailing spaces
     * are saved as typed.
     */
    private String getDomain()
    {
        return inputDomain.getText().toString();
    }
    private String getRealm()
    {
        return inputRealm.getText().toString();
    }
    private String getProxy()
    {
        return inputProxy.getText().toString();
    }
    private String getRegistrar()
    {
        return inputRegistrar.getText().toString();
    }
    private String getUserId()
    {
        return inputUserId.getText().toString();
    }
    private String getDisplayName()
    {
        return inputDisplayName.getText().toString();
    }
    private String getAuthenticationId()
    {
        return inputAuthenticationId.getText().toString();
    }
    private String getPassword()
    {
        return inputPassword.getText().toString();
    }

    private int integerFromTextView(TextView view)
    {
        // Empty text counts as 0, which the callers replace with the default. Any other text goes
        // to Integer.parseInt. Non-numeric text or a value beyond the int range (for example
        // "3000000000") also counts as 0, and a leading minus sign yields a negative
        // number.
        try
        {
            return ((view.getText().length() > 0) ? Integer.parseInt(view.getText().toString()) : 0);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * Turns 0 into the stored default, which covers empty, "0", non-numeric and out-of-range text.
     * Negative numbers are returned unchanged; for example, "-30" gives -30.
     */
    private int getRegisterExpires()
    {
        int registerExpires = integerFromTextView(inputRegisterExpires);
        if (registerExpires == 0)
        {
            // this field is required, if it is 0 => use the default value
            AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();
            registerExpires = accountSettings.getDefaultRegisterExpires();
        }
        return registerExpires;
    }
    private boolean getUseSessionExpires()
    {
        return inputUseSessionExpires.isChecked();
    }
    /**
     * Same fallback as getRegisterExpires, with the default session expiry; the value is computed
     * even when the session-expires toggle is off.
     */
    private int getSessionExpires()
    {
        int sessionExpires = integerFromTextView(inputSessionExpires);
        if (sessionExpires == 0)
        {
            // this field is required, if it is 0 => use the default value
            AccountSettings accountSettings = ActivityApplicationStatus.getSipSettings().getAccountSettings();
            sessionExpires = accountSettings.getDefaultSessionExpires();
        }
        return sessionExpires;
    }
    /**
     * Converts the spinner position back through SipTypes.holdTypeFromInt and logs both values.
     * This matches the log line in updateData, so a load and a save can be compared in the log.
     */
    private SipTypes.HoldType getHoldType()
    {
        int selectedItem = inputHoldType.getSelectedItemPosition();
        SipTypes.HoldType holdType = SipTypes.holdTypeFromInt(selectedItem);

        ManagedLog.d(LOG_TAG, "getHoldType() selectedItem = " + selectedItem + ", holdType = " + holdType);

        return holdType;
    }
    /**
     * Like getHoldType but without logging; the position indexes the TransportType values in the
     * enum order given to the adapter.
     */
    private SipTypes.TransportType getTransportType()
    {
        return SipTypes.transportTypeFromInt(
                inputTransportType.getSelectedItemPosition());
    }
    private SipTypes.PrivacyType getPrivacyType()
    {
        return SipTypes.privacyTypeFromInt(
                inputPrivacyType.getSelectedItemPosition());
    }
    private boolean getEnableRandomUserInfoInContactHeader()
    {
        return inputEnableRandomUserInfoInContactHeader.isChecked();
    }
    private boolean getDeclineCallIfCallHasVideo()
    {
        return inputDeclineCallIfCallHasVideo.isChecked();
    }
    private boolean getUseExtensionDigitCount()
    {
        return inputUseExtensionDigitCount.isChecked();
    }
    /**
     * Adds 1 to the zero-based position, undoing the minus 1 in updateData; with the first entry
     * selected it returns 1.
     */
    private int getExtensionDigitCount()
    {
        return inputExtensionDigitCount.getSelectedItemPosition() + 1;
    }
    private String getExternalAddressPrefix()
    {
        return inputExternalAddressPrefix.getText().toString();
    }

    /**
     * Appends the digits of the checked toggles in ascending order, so the result has no repeats
     * and is empty when none is checked. With 0, 3 and 9 checked it returns "039".
     */
    private String getExternalPrefixDigits()
    {
        String digits = "";
        if (input1DigitPrefixExternalDigit0.isChecked() == true)
        {
            digits += "0";
        }
        if (input1DigitPrefixExternalDigit1.isChecked() == true)
        {
            digits += "1";
        }
        if (input1DigitPrefixExternalDigit2.isChecked() == true)
        {
            digits += "2";
        }
        if (input1DigitPrefixExternalDigit3.isChecked() == true)
        {
            digits += "3";
        }
        if (input1DigitPrefixExternalDigit4.isChecked() == true)
        {
            digits += "4";
        }
        if (input1DigitPrefixExternalDigit5.isChecked() == true)
        {
            digits += "5";
        }
        if (input1DigitPrefixExternalDigit6.isChecked() == true)
        {
            digits += "6";
        }
        if (input1DigitPrefixExternalDigit7.isChecked() == true)
        {
            digits += "7";
        }
        if (input1DigitPrefixExternalDigit8.isChecked() == true)
        {
            digits += "8";
        }
        if (input1DigitPrefixExternalDigit9.isChecked() == true)
        {
            digits += "9";
        }
        return digits;
    }

    /**
     * Same construction for the private toggles. The two strings are built independently, so a
     * digit may appear in both.
     */
    private String getPrivatePrefixDigits()
    {
        String digits = "";
        if (input1DigitPrefixPrivateDigit0.isChecked() == true)
        {
            digits += "0";
        }
        if (input1DigitPrefixPrivateDigit1.isChecked() == true)
        {
            digits += "1";
        }
        if (input1DigitPrefixPrivateDigit2.isChecked() == true)
        {
            digits += "2";
        }
        if (input1DigitPrefixPrivateDigit3.isChecked() == true)
        {
            digits += "3";
        }
        if (input1DigitPrefixPrivateDigit4.isChecked() == true)
        {
            digits += "4";
        }
        if (input1DigitPrefixPrivateDigit5.isChecked() == true)
        {
            digits += "5";
        }
        if (input1DigitPrefixPrivateDigit6.isChecked() == true)
        {
            digits += "6";
        }
        if (input1DigitPrefixPrivateDigit7.isChecked() == true)
        {
            digits += "7";
        }
        if (input1DigitPrefixPrivateDigit8.isChecked() == true)
        {
            digits += "8";
        }
        if (input1DigitPrefixPrivateDigit9.isChecked() == true)
        {
            digits += "9";
        }
        return digits;
    }
}
