/*
 * Edits the media part of the SIP settings: DTMF type, QoS and its DSCP value, voice activity
 * detection, packet time, rtpmap for static payload types, jitter buffer size and echo canceller
 * tail length. After inflation, onFinishInflate binds the widgets and marks any user edit in the
 * userMadeChanges flag; initialize then fills the spinners and loads stored values through
 * updateData. Stored values go to the widgets through updateData and come back through the private
 * getters. Three static lists translate spinner positions to numeric values and back. Saving
 * happens on close or apply, and the SIP library restarts only when stored values actually change.
 */
package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ServiceConnector;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipSettings.SipMediaSettings;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomComponent;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomSpinner;
import com.allaza.AGEphone.Activity.UserInterface.ExplanationBar;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHeader;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.ViewHierarchyController;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsMediaView extends LinearLayout implements SettingsView.SettingsSubViewInterface
{
    private static final String LOG_TAG = "SettingsMediaView";

    /**
     * Holds only the five CustomSpinner widgets, so that onViewClose can forward the close event
     * to them; being a HashSet, the forwarding order is not defined.
     */
    private Set<CustomComponent.CustomComponentInterface> customWidgets;
    /**
     * Set by every widget listener and by setDefaults, and cleared after each load or save;
     * onViewClose saves only while it is true, and hasChanges reports it.
     */
    private boolean userMadeChanges;

    // sub views
    private SettingsView.SettingsSubViewInterface subViewCodecs;

    // helper
    private ViewHeader viewHeader;

    // buttons
    private Button buttonOpenCodecsView;

    // widgets
    private CustomSpinner widgetDtmfType;
    private ToggleButton widgetUseQos;
    private CustomSpinner widgetQosDscpValue;
    private ToggleButton widgetUseVad;
    private CustomSpinner widgetPTime;
    private ToggleButton widgetAddRtpmapForStaticPt;
    private CustomSpinner widgetJitterBufferSize;
    private CustomSpinner widgetEcTailLength;

    /**
     * Spinner position to packet time: the list index is the position in the p_time_choices
     * spinner, the entry is the stored value, so the string array must have the same count and
     * order.
     */
    static final public List<Integer> pTimeIndexMapping;
    /**
     * Spinner position to jitter buffer size, ten entries from 60 to 240 in steps of 20; index 0
     * is also the fallback when a stored size is not listed.
     */
    static final public List<Integer> jitterBufferSizeIndexMapping;
    /**
     * Spinner position to echo canceller tail length, five entries from 0 to 240 in steps of 60,
     * matched to ec_tail_length_choices by position.
     */
    static final public List<Integer> ecTailLengthIndexMapping;

    static
    {
        // pTime Mapping:
        pTimeIndexMapping = new ArrayList<Integer>();

        // add(index, value) with rising indexes simply appends, so each index equals the spinner
        // position; inserting out of order would shift the later entries.
        pTimeIndexMapping.add(0, -1);
        pTimeIndexMapping.add(1, 10);
        pTimeIndexMapping.add(2, 20);
        pTimeIndexMapping.add(3, 30);
        pTimeIndexMapping.add(4, 40);
        pTimeIndexMapping.add(5, 50);

        // JitterBuffer Size Mapping:
        jitterBufferSizeIndexMapping = new ArrayList<Integer>();

        jitterBufferSizeIndexMapping.add(0, 60);
        jitterBufferSizeIndexMapping.add(1, 80);
        jitterBufferSizeIndexMapping.add(2, 100);
        jitterBufferSizeIndexMapping.add(3, 120);
        jitterBufferSizeIndexMapping.add(4, 140);
        jitterBufferSizeIndexMapping.add(5, 160);
        jitterBufferSizeIndexMapping.add(6, 180);
        jitterBufferSizeIndexMapping.add(7, 200);
        jitterBufferSizeIndexMapping.add(8, 220);
        jitterBufferSizeIndexMapping.add(9, 240);

        // EC Tail Length Mapping:
        ecTailLengthIndexMapping = new ArrayList<Integer>();

        ecTailLengthIndexMapping.add(0, 0);
        ecTailLengthIndexMapping.add(1, 60);
        ecTailLengthIndexMapping.add(2, 120);
        ecTailLengthIndexMapping.add(3, 180);
        ecTailLengthIndexMapping.add(4, 240);
    }

    public SettingsMediaView(Context context)
    {
        super(context);
        // Filled in onFinishInflate; created here so that it exists before inflation finishes.
        customWidgets = new HashSet<CustomComponent.CustomComponentInterface>();

        userMadeChanges = false;
    }

    public SettingsMediaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        customWidgets = new HashSet<CustomComponent.CustomComponentInterface>();

        userMadeChanges = false;
    }

    /**
     * @brief Called after all subviews have been inflated
     */
    @Override
    public void onFinishInflate()
    {
        // Every widget lookup below asserts the view exists, so the layout must contain all these
        // ids.
        super.onFinishInflate();

        // get references to all views
        viewHeader = (ViewHeader) UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewHeader);

        buttonOpenCodecsView = (Button) UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewCodecsViewButton);
        widgetDtmfType = (CustomSpinner) UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewDtmfType);
        widgetUseQos = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewUseQos);
        widgetQosDscpValue = (CustomSpinner) UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewQosDscpValue);
        widgetUseVad = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewUseVad);
        widgetPTime = (CustomSpinner) UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewPTime);
        widgetAddRtpmapForStaticPt = (ToggleButton) UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewAddRtpmapForStaticPt);
        widgetJitterBufferSize = (CustomSpinner) UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewJitterBufferSize);
        widgetEcTailLength = (CustomSpinner) UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewEcTailLength);

        customWidgets.add(widgetDtmfType);
        customWidgets.add(widgetQosDscpValue);
        customWidgets.add(widgetPTime);
        customWidgets.add(widgetJitterBufferSize);
        customWidgets.add(widgetEcTailLength);

        // set up all events
        final SettingsMediaView mediaView = this; // necessary for the listeners

        // subViewCodecs is set only by registerSubViews, so that must have run before this button
        // is clicked, or a null sub view is passed to changeToSubView.
        buttonOpenCodecsView.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                UserInterface.getSettingsView().changeToSubView(mediaView.subViewCodecs);
                            }
                        }
                );

        // One shared listener for all toggle buttons; it only raises the change flag and does not
        // read the new state.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                mediaView.userMadeChanges = true;
            }
        };

        // Shared by all spinners; any selection event counts as a user change, whatever the
        // position.
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id)
            {
                mediaView.userMadeChanges = true;
            }

            // Clearing a spinner is not treated as a change.
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        };

        widgetDtmfType.setOnItemSelectedListener(onItemSelectedListener);
        widgetUseQos.setOnCheckedChangeListener(onCheckedChangeListener);
        widgetQosDscpValue.setOnItemSelectedListener(onItemSelectedListener);
        widgetUseVad.setOnCheckedChangeListener(onCheckedChangeListener);
        widgetPTime.setOnItemSelectedListener(onItemSelectedListener);
        widgetAddRtpmapForStaticPt.setOnCheckedChangeListener(onCheckedChangeListener);
        widgetJitterBufferSize.setOnItemSelectedListener(onItemSelectedListener);
        widgetEcTailLength.setOnItemSelectedListener(onItemSelectedListener);

        // hide detailed media settings
        if (AGEphoneProfile.showDetailedMediaSettings() == false)
        {
            ExplanationBar explanationBar;
            explanationBar = (ExplanationBar) UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewEcTailLengthHeader);
            explanationBar.setVisibility(View.GONE);
            widgetEcTailLength.setVisibility(View.GONE);
        }
    }

    /**
     * @brief Sets up the header and the spinner adapters and loads the current values
     * @param context The context of the view
     */
    public void initialize(Context context)
    {
        // Uses viewHeader, which onFinishInflate looked up, so this must run after inflation.
        viewHeader.updateHeader(StringFormatter.getString(R.string.media), UserInterface.getSettingsView());

        ArrayAdapter<CharSequence> adapter;

        // The adapters have to be set before loadFromStorage, because updateData selects positions
        // that need existing items.
        adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.dtmf_type_choices));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widgetDtmfType.setAdapter(adapter);

        adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.qos_choices));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widgetQosDscpValue.setAdapter(adapter);

        adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.p_time_choices));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widgetPTime.setAdapter(adapter);

        adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.jitter_buffer_size_choices));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widgetJitterBufferSize.setAdapter(adapter);

        adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.ec_tail_length_choices));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widgetEcTailLength.setAdapter(adapter);

        // initialize view with current values
        loadFromStorage();
    }

    /**
     * @brief Let the view register all its sub views
     * @param viewHolder The viewHolder of the current hierarchical position
     */
    @Override
    public void registerSubViews(SocketViewInterface viewHolder)
    {
        // The codecs view is looked up in the holder of this level, not in this view, and
        // registered as a child so the button can switch to it.
        subViewCodecs = (SettingsView.SettingsSubViewInterface) UserInterface.findSubViewWithAssertion(viewHolder, R.id.SettingsCodecsView);
        ViewHierarchyController.registerSubView(this, subViewCodecs);
    }

    @Override
    public void onViewOpen()
    {
        // re-load settings from persistent storage
        loadFromStorage();
        // The reset follows the load because setChecked on a ToggleButton fires the change
        // listener when the state flips, which would otherwise leave a freshly opened view marked
        // as edited.
        userMadeChanges = false;
    }

    @Override
    public void onViewClose()
    {
        // first check if changes have been made, if so save them
        if (userMadeChanges)
        {
            // The flag is cleared after saving so a second close does not save again.
            saveToStorage();
            userMadeChanges = false;
        }

        // then notify all widgets about the closing event
        for (CustomComponent.CustomComponentInterface widget : customWidgets)
        {
            // Widgets are notified even when nothing was saved.
            widget.onViewClose();
        }
    }

    private void loadFromStorage()
    {
        // Reads the live media settings object, so the view shows what is currently stored, not
        // any defaults.
        SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();

        updateData(
                sipMediaSettings.getDtmfType(),
                sipMediaSettings.getUseMediaQos(),
                sipMediaSettings.getMediaQosDscpType(),
                sipMediaSettings.getUseVoiceActivityDetection(),
                sipMediaSettings.getPTime(),
                sipMediaSettings.getAddRtpmapForStaticPayloadType(),
                sipMediaSettings.getJitterBufferSize(),
                sipMediaSettings.getEcTailLength()
        );
    }

    private void saveToStorage()
    {
        SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();
        // updateData reports whether any value differs from what was stored; the two boost values
        // are passed back as they were so this call leaves them as stored.
        boolean settingsChanged = sipMediaSettings.updateData(
                getDtmfType(),
                getUseQos(),
                getQosDscpValue(),
                getUseVad(),
                getPTime(),
                getAddRtpmapForStaticPt(),
                getJitterBufferSize(),
                getEcTailLength(),
                sipMediaSettings.getMicrophoneBoost(),  // not editable in this view, kept as is
                sipMediaSettings.getSpeakerBoost()      // not editable in this view, kept as is
        );

        if (settingsChanged)
        {
            // The profile is written and the SIP library restarted only on a real difference, so
            // closing after an edit that restores the old values costs no restart.
            SettingsProfileRepository.getCurrentProfile().saveSettings();

            // only restart SIP library if any settings have effectively changed
            ServiceConnector.restartSipLibrary();
        }
    }

    /**
     * @brief Creates the menu contents
     * @param menu The menu to fill
     * @return True if the menu should be displayed
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The shared settings sub view menu is built with this view as its target.
        return SettingsView.createSettingsSubViewOptionsMenu(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // no additional menu items needed in this class
        return false;
    }

    @Override
    public void applyChanges()
    {
        // Unlike onViewClose, this saves whether or not the flag is set; the restart still depends
        // on saveToStorage finding a real difference.
        saveToStorage();
        userMadeChanges = false;
    }

    @Override
    public void discardChanges()
    {
        // Reloading overwrites the widgets with stored values; the flag is reset afterwards
        // because the toggles may have raised it during the load.
        loadFromStorage();
        userMadeChanges = false;
    }

    @Override
    public void setDefaults()
    {
        // Only the widgets take the default values here; nothing is stored until a later apply or
        // close.
        SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();

        updateData(
                sipMediaSettings.getDefaultDtmfType(),
                sipMediaSettings.getDefaultUseMediaQos(),
                sipMediaSettings.getDefaultMediaQosDscpType(),
                sipMediaSettings.getDefaultUseVoiceActivityDetection(),
                sipMediaSettings.getDefaultPTime(),
                sipMediaSettings.getDefaultAddRtpmapForStaticPayloadType(),
                sipMediaSettings.getDefaultJitterBufferSize(),
                sipMediaSettings.getDefaultEcTailLength());

        // Marked as a change so that closing the view or applying persists the defaults.
        userMadeChanges = true;
    }

    @Override
    public boolean hasChanges()
    {
        return userMadeChanges;
    }

    @Override
    public boolean differsFromDefaults()
    {
        // Compares the values now shown in the widgets, not the stored ones, with the defaults;
        // the boosts are passed as stored so they take part unchanged.
        SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();

        boolean hasChangesToDefaultValues =
                sipMediaSettings.hasChangesToDefaultValues(
                        getDtmfType(),
                        getUseQos(),
                        getQosDscpValue(),
                        getUseVad(),
                        getPTime(),
                        getAddRtpmapForStaticPt(),
                        getJitterBufferSize(),
                        getEcTailLength(),
                        sipMediaSettings.getMicrophoneBoost(),      // not editable in this view, kept as is
                        sipMediaSettings.getSpeakerBoost()          // not editable in this view, kept as is
                );

        return hasChangesToDefaultValues;
    }

    /**
     * Pushes values into the widgets: enum types go through SipTypes to positions, the three
     * numeric values are looked up in their mapping lists, and toggles are set directly.
     */
    private void updateData(SipTypes.DtmfType dtmfType, boolean useMediaQos, SipTypes.DscpType mediaQosDscpValue, boolean useVoiceActivityDetection, int pTime, boolean addRtpmapForStaticPt, int jitterBufferSize, int ecTailLength)
    {
        // The enum to position conversion must agree with the order of dtmf_type_choices, and
        // getDtmfType uses the reverse conversion.
        widgetDtmfType.setSelectionSilent(SipTypes.dtmfTypeToInt(dtmfType));

        widgetUseQos.setChecked(useMediaQos);
        widgetQosDscpValue.setSelectionSilent(SipTypes.dscpTypeToInt(mediaQosDscpValue));

        widgetUseVad.setChecked(useVoiceActivityDetection);

        // Linear search for the position whose entry equals pTime; for example 20 matches index 2,
        // so the spinner shows its third item.
        int pTimeIndex = 0;
        boolean found = false;
        for (int i = 0; i < pTimeIndexMapping.size(); ++i)
        {
            Integer value = pTimeIndexMapping.get(i);
            // value is unboxed here, so this is a numeric comparison, not a reference comparison
            // of Integer objects.
            if (value == pTime)
            {
                pTimeIndex = i;
                found = true;
                break;
            }
        }

        // A value not in the list, for example 25, is logged and shown as position 0; if the view
        // is then saved, position 0 maps back to that first entry, so the unknown value is
        // replaced.
        if (!found)
        {
            ManagedLog.e(LOG_TAG, "invalid pTime value was specified (%d)", pTime);
            pTimeIndex = 0;
        }

        widgetPTime.setSelectionSilent(pTimeIndex);

        widgetAddRtpmapForStaticPt.setChecked(addRtpmapForStaticPt);

        // Same lookup as for pTime; a stored 130 is not listed, so it is logged and shown as 60,
        // the entry at index 0.
        int jitterBufferSizeIndex = 0;
        boolean foundJitterBuffer = false;
        for (int i = 0; i < jitterBufferSizeIndexMapping.size(); ++i)
        {
            Integer value = jitterBufferSizeIndexMapping.get(i);
            if (value == jitterBufferSize)
            {
                jitterBufferSizeIndex = i;
                foundJitterBuffer = true;
                break;
            }
        }

        if (!foundJitterBuffer)
        {
            ManagedLog.e(LOG_TAG, "invalid jitterBuffer value was specified (%d)", jitterBufferSize);
            jitterBufferSizeIndex = 0;
        }

        widgetJitterBufferSize.setSelectionSilent(jitterBufferSizeIndex);

        // Same lookup again; 120 gives index 2, while an unlisted length falls back to position 0,
        // whose entry is 0.
        int ecTailLengthIndex = 0;
        boolean foundEcTailLength = false;
        for (int i = 0; i < ecTailLengthIndexMapping.size(); ++i)
        {
            Integer value = ecTailLengthIndexMapping.get(i);
            if (value == ecTailLength)
            {
                ecTailLengthIndex = i;
                foundEcTailLength = true;
                break;
            }
        }

        if (!foundEcTailLength)
        {
            ManagedLog.e(LOG_TAG, "invalid ecTailLength value was specified (%d)", ecTailLength);
            ecTailLengthIndex = 0;
        }

        widgetEcTailLength.setSelectionSilent(ecTailLengthIndex);
    }

    private SipTypes.DtmfType getDtmfType()
    {
        // Position to enum through SipTypes; the position must match the order of
        // dtmf_type_choices.
        return SipTypes.dtmfTypeFromInt(widgetDtmfType.getSelectedItemPosition());
    }

    private boolean getUseQos()
    {
        return widgetUseQos.isChecked();
    }

    private SipTypes.DscpType getQosDscpValue()
    {
        // Uses the same position order as dscpTypeToInt in updateData.
        return SipTypes.dscpTypeFromInt(widgetQosDscpValue.getSelectedItemPosition());
    }

    private boolean getUseVad()
    {
        return widgetUseVad.isChecked();
    }

    private int getPTime()
    {
        // getSelectedItemPosition returns AdapterView.INVALID_POSITION, which is -1, when nothing
        // is selected; get(-1) then throws and the catch below applies.
        int selectedItemPosition = widgetPTime.getSelectedItemPosition();

        try
        {
            // For example position 3 returns 30; a position beyond the list, which happens if the
            // string array has more items than the mapping, also ends in the catch.
            return pTimeIndexMapping.get(selectedItemPosition);
        }
        catch (IndexOutOfBoundsException e)
        {
            ManagedLog.e(LOG_TAG, "invalid pTime index is stored (%d)", selectedItemPosition);

            SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();
            // Falls back to the default packet time, so saving never fails on a bad position.
            return sipMediaSettings.getDefaultPTime();
        }
    }

    private boolean getAddRtpmapForStaticPt()
    {
        return widgetAddRtpmapForStaticPt.isChecked();
    }

    private int getJitterBufferSize()
    {
        // Same scheme as getPTime: position 9 returns 240, and an invalid or unlisted position
        // falls back to the default jitter buffer size.
        int selectedItemPosition = widgetJitterBufferSize.getSelectedItemPosition();

        try
        {
            return jitterBufferSizeIndexMapping.get(selectedItemPosition);
        }
        catch (IndexOutOfBoundsException e)
        {
            ManagedLog.e(LOG_TAG, "invalid JitterBuffer index is stored (%d)", selectedItemPosition);

            SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();
            return sipMediaSettings.getDefaultJitterBufferSize();
        }
    }

    private int getEcTailLength()
    {
        // Same scheme again: position 4 returns 240, and an invalid position falls back to the
        // default tail length, including while the spinner is hidden.
        int selectedItemPosition = widgetEcTailLength.getSelectedItemPosition();

        try
        {
            return ecTailLengthIndexMapping.get(selectedItemPosition);
        }
        catch (IndexOutOfBoundsException e)
        {
            ManagedLog.e(LOG_TAG, "invalid EcTailLength index is stored (%d)", selectedItemPosition);

            SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();
            return sipMediaSettings.getDefaultEcTailLength();
        }
    }
}
