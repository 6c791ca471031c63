/*
 * Builds a settings screen for SIP, media, general and ringtone options as a LinearLayout
 * sub-view, and copies values between its widgets and the shared settings objects from
 * ActivityApplicationStatus. Loading runs through loadFromStorage into the two updateData
 * overloads, which turn stored values into spinner positions. Saving runs through the private
 * getters, which turn positions back into values, and then into saveToStorage. Each change
 * listener only raises userMadeChanges, and onViewClose or applyChanges use that flag to decide
 * whether to save the current profile and restart the SIP library. onFinishInflate must run before
 * registerSubViews and initialize, and initialize before onViewOpen, which uses the context saved
 * there.
 */
package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.allaza.AGEphone.Activity.AccountManager;
import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ServiceConnector;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipInternalSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipMediaSettings;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomComponent;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomEditText;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomSpinner;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.Various.ConfirmationToggleButton;
import com.allaza.AGEphone.Activity.UserInterface.ViewHeader;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.ViewHierarchyController;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;
import com.allaza.AGEphone.Service.ServiceAudioManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsSipView extends LinearLayout implements SettingsView.SettingsSubViewInterface
{
	private static final String LOG_TAG = "SettingsSipView";
	
	/*
	*PUBLIC
	*/
	
	/**
	 * Maps spinner index to allowed jitter buffer size
	 */
	public final static List<Integer> jitterBufferSizeIndexMapping = new ArrayList<Integer>();
	/**
	 * Spinner position i selects the entry at index i, so this order must match the order of the
	 * jitter_buffer_size_choices entries. Values rise by 20, from 60 at position 0 to 240 at
	 * position 9.
	 */
	static
	{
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
	}
	
	/**
	 * Maps spinner index to allowed microphone boost
	 */
	public final static List<Integer> microphoneBoostIndexMapping;
	/**
	 * Six powers of two, so position p holds 2^p; for example, position 3 gives 8. updateData
	 * searches this list for a stored value, and getMicrophoneBoost reads it back by position.
	 */
	static
	{
		microphoneBoostIndexMapping = new ArrayList<Integer>();
		microphoneBoostIndexMapping.add(0, 1);
		microphoneBoostIndexMapping.add(1, 2);
		microphoneBoostIndexMapping.add(2, 4);
		microphoneBoostIndexMapping.add(3, 8);
		microphoneBoostIndexMapping.add(4, 16);
		microphoneBoostIndexMapping.add(5, 32);
	}
	
	/**
	 * Maps spinner index to allowed speaker boost
	 */
	public final static List<Integer> speakerBoostIndexMapping;
	/**
	 * Holds the same six values as microphoneBoostIndexMapping but is a separate list, read only
	 * by the speaker spinner code.
	 */
	static
	{
		speakerBoostIndexMapping = new ArrayList<Integer>();
		speakerBoostIndexMapping.add(0, 1);
		speakerBoostIndexMapping.add(1, 2);
		speakerBoostIndexMapping.add(2, 4);
		speakerBoostIndexMapping.add(3, 8);
		speakerBoostIndexMapping.add(4, 16);
		speakerBoostIndexMapping.add(5, 32);
	}
	
	/**
	 * Stores mapping for ringer tone
	 */
	public final static List<Integer> ringerToneMapping = new ArrayList<Integer>();
	
	
	
	
	/*
	 * <constructors>
	 */
	public SettingsSipView(Context context)
	{
		super(context);
	}
	
	/**
	 * Constructor used when the view is inflated from a layout; every widget field stays null
	 * until onFinishInflate runs.
	 */
	public SettingsSipView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}
	
	
	
	
	/*
	 * <main-view-interface>
	 */
	@Override
	public void onFinishInflate()
	{
		// Children exist only once inflation has finished, so every lookup below happens here
		// rather than in the constructors.
		super.onFinishInflate();

		//Retrieve subviews
		this.viewHeader = (ViewHeader)UserInterface.findSubViewWithAssertion(this, R.id.SettingsSipViewHeader);

		this.widgetSipPort = (CustomEditText)UserInterface.findSubViewWithAssertion(this, R.id.SettingsSipViewSipPort);
		this.widgetSymmetricResponse = (ToggleButton)UserInterface.findSubViewWithAssertion(this, R.id.SettingsSipViewSymmetricResponse);
		
		this.widgetUseSipQos = (ToggleButton)UserInterface.findSubViewWithAssertion(this, R.id.SettingsSipViewUseSipQos);
		this.widgetSipQosDscpValue = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsSipViewSipQosDscpValue);
		
		// The click listener below opens subViewCodec, which is only assigned in registerSubViews,
		// so that call must happen before the button is used.
		this.buttonOpenCodecsView = (Button)UserInterface.findSubViewWithAssertion(this, R.id.SettingsDetailsViewMediaButton);

		this.widgetDtmfType = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewDtmfType);
		
		this.widgetAutostartServiceOnBoot = (ConfirmationToggleButton)UserInterface.findSubViewWithAssertion(this, R.id.SettingsGeneralViewAutostartServiceOnBoot);
		this.widgetPowerManagement = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsGeneralViewPowerManagement);
		
		this.widgetDialBehavior = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsGeneralViewDialBehavior);
		this.widgetSipCallHandlingOnLegacyCall = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsGeneralViewSipCallHandlingOnLegacyCall);
		
		//Retrieve subviews (Media-Settings)
		this.widgetJitterBufferSize = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewJitterBufferSize);
		this.widgetMicrophoneBoost = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewMicrophoneBoost);
		this.widgetSpeakerBoost = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaViewSpeakerBoost);

		//Retrieve subviews (Details).			
		this.widgetRingerInternal = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsDetailsViewRingtoneInternal);
		this.widgetRingerExternal = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsDetailsViewRingtoneExternal);
		this.widgetRingerDedicated = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsDetailsViewRingtoneDedicated);
		
		this.buttonPlayRingerInternal = (Button)UserInterface.findSubViewWithAssertion(this, R.id.SettingsDetailsViewPlayRingtoneInternalButton);
		this.buttonPlayRingerExternal = (Button)UserInterface.findSubViewWithAssertion(this, R.id.SettingsDetailsViewPlayRingtoneExternalButton);
		this.buttonPlayRingerDedicated = (Button)UserInterface.findSubViewWithAssertion(this, R.id.SettingsDetailsViewPlayRingtoneDedicatedButton);
		
		//Prepare subviews (build list of all available views) - no init (views are filled from settings on each access)
		this.customWidgets.add(this.widgetAutostartServiceOnBoot);
		this.customWidgets.add(this.widgetPowerManagement);
		this.customWidgets.add(this.widgetDialBehavior);
		this.customWidgets.add(this.widgetSipCallHandlingOnLegacyCall);

		this.customWidgets.add(this.widgetSipPort);
		this.customWidgets.add(this.widgetSipQosDscpValue);
		this.customWidgets.add(this.widgetDtmfType);	
		this.customWidgets.add(this.widgetJitterBufferSize);
		this.customWidgets.add(this.widgetMicrophoneBoost);
		this.customWidgets.add(this.widgetSpeakerBoost);
		
		// Only these thirteen widgets are forwarded onViewClose. The two plain ToggleButtons and
		// the buttons are not in the set.
		this.customWidgets.add(this.widgetRingerInternal);
		this.customWidgets.add(this.widgetRingerExternal);
		this.customWidgets.add(this.widgetRingerDedicated);
		
		//all inflating is done, register for user changes
		
		//reference used by the anonymous listeners
		final SettingsSipView settingsSipView = this;
		
		//General callback objects
		TextWatcher textWatcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Fires for every text change, including the setText done by updateData and
				// getSipPort. Code that loads values must therefore reset the flag afterwards.
				settingsSipView.userMadeChanges = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after)
			{
				//do nothing
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				//do nothing
			}

		};
		TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				settingsSipView.userMadeChanges = true;
				
				// Returning false leaves the IME action to its default handling, so the keyboard
				// still acts normally after the flag is set.
				return false; //Do not consume event
			}
		};
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked)
			{
				// Android also calls this for programmatic setChecked calls that flip the state,
				// so loading stored values can raise the flag too.
				settingsSipView.userMadeChanges = true;
			}	
		};
		AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id)
			{
				// Only the fact that a selection happened counts here. The new position is read
				// later by the getters during saveToStorage.
				settingsSipView.userMadeChanges = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				//do nothing - not needed
			}
		};

		
		//callbacks for this view
		this.widgetSipPort.addTextChangedListener(textWatcher);
		this.widgetSipPort.setOnEditorActionListener(onEditorActionListener);
		this.widgetSymmetricResponse.setOnCheckedChangeListener(onCheckedChangeListener);
		
		this.widgetUseSipQos.setOnCheckedChangeListener(onCheckedChangeListener);
		// The DSCP spinner only marks a change; getQosDscpValue converts its position to a
		// DscpType when saving.
		this.widgetSipQosDscpValue.setOnItemSelectedListener(onItemSelectedListener);
		
		
		//callbacks for details view
		this.buttonOpenCodecsView.setOnClickListener(new OnClickListener()
		{
			// Switches the settings view to the codec sub-view held in subViewCodec, without
			// touching the change flag of this view.
			@Override
			public void onClick(View v)
			{				
				//open codec view
				UserInterface.getSettingsView().changeToSubView(subViewCodec);
			}
		});
		
		
		//callbacks for media view
		this.widgetDtmfType.setOnItemSelectedListener(onItemSelectedListener);
		
		
		//callbacks for general settings 
		this.widgetAutostartServiceOnBoot.setOnCheckedChangeListener(onCheckedChangeListener);
		this.widgetDialBehavior.setOnItemSelectedListener(onItemSelectedListener);
		this.widgetPowerManagement.setOnItemSelectedListener(onItemSelectedListener);	
		this.widgetSipCallHandlingOnLegacyCall.setOnItemSelectedListener(onItemSelectedListener);
		this.widgetJitterBufferSize.setOnItemSelectedListener(onItemSelectedListener);	
		this.widgetMicrophoneBoost.setOnItemSelectedListener(onItemSelectedListener);	
		this.widgetSpeakerBoost.setOnItemSelectedListener(onItemSelectedListener);
		
		
		//callbacks for ringer buttons
		this.widgetRingerInternal.setOnItemSelectedListener(onItemSelectedListener);
		this.widgetRingerExternal.setOnItemSelectedListener(onItemSelectedListener);
		this.widgetRingerDedicated.setOnItemSelectedListener(onItemSelectedListener);
		
		// Each play button passes the value its spinner currently maps to, so an unsaved selection
		// can be previewed before it is stored.
		this.buttonPlayRingerInternal.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				playStopRinger(getRingerIdInternal());
			}
		});

		this.buttonPlayRingerExternal.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				playStopRinger(getRingerIdExternal());
			}
		});

		this.buttonPlayRingerDedicated.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				playStopRinger(getRingerIdDedicated());
			}
		});

		
	}
	
	/**
	 * Toggles on the global ServiceAudioManager state, not per button. If any tone is playing,
	 * this call only stops it and ignores ringerId, so a second press is needed to start another
	 * tone.
	 */
	private void playStopRinger(int ringerId)
	{
		if(ServiceAudioManager.isPlayingRingTone()==true)
		{
			ServiceAudioManager.playRingToneStop();
		}
		else
		{
			ServiceAudioManager.playRingToneStart(ringerId);
		}
	}
	
	/**
	 * Gives each spinner an ArrayAdapter whose positions must line up with the mapping list or
	 * enum conversion used for that spinner in updateData and the getters. It then saves the
	 * context for onViewOpen and fills the widgets from storage.
	 */
	public void initialize(Context context)
	{
		ManagedLog.v(SettingsSipView.LOG_TAG, "initialize() start...");
		
		//Header must be filled on runtime.
		this.viewHeader.updateHeader(StringFormatter.getString(R.string.details), UserInterface.getSettingsView());
		
		//Prepare qos spinner
		ArrayAdapter<CharSequence> adapterQos = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.qos_choices));
		adapterQos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.widgetSipQosDscpValue.setAdapter(adapterQos);
		
		//Prepare dtmf-type spinner
		ArrayAdapter<CharSequence> adapterDtmf = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.dtmf_type_choices));
		adapterDtmf.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.widgetDtmfType.setAdapter(adapterDtmf);
		
		//Prepare dial behavior spinner
		ArrayAdapter<CharSequence> adapterDialBehavior = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.dial_behavior_choices));
		adapterDialBehavior.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.widgetDialBehavior.setAdapter(adapterDialBehavior);
		
		//Prepare power management spinner
		ArrayAdapter<CharSequence> adapterPowerManagement = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.power_management_choices));
		adapterPowerManagement.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.widgetPowerManagement.setAdapter(adapterPowerManagement);
		
		//Prepare SipCallHandlingOnLegacyCall spinner
		ArrayAdapter<CharSequence> adapterHandlingOnLegacyCall = ArrayAdapter.createFromResource(context, R.array.sip_call_handling_on_legacy_call_choices, android.R.layout.simple_spinner_item);
		adapterHandlingOnLegacyCall.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.widgetSipCallHandlingOnLegacyCall.setAdapter(adapterHandlingOnLegacyCall);
		
		//Prepare JitterBufferSize spinner
		ArrayAdapter<CharSequence> adapterJitterBufferSize = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.jitter_buffer_size_choices));
		adapterJitterBufferSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.widgetJitterBufferSize.setAdapter(adapterJitterBufferSize);
		
		//Prepare ringer spinner
		RingtoneManager ringtoneManager = new RingtoneManager(this.getContext());
		ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
		
		Cursor cursor = ringtoneManager.getCursor();
		
		// One extra slot at index 0 holds the default-ringtone label, so a device with 3 ringtones
		// yields 4 names.
		String[] ringerNames = new String[cursor.getCount() + 1];
		ringerNames[0] = StringFormatter.getString(R.string.ringtone_default);
		SettingsSipView.ringerToneMapping.add(0, ServiceAudioManager.DEVICE_DEFAULT_RINGER_SOUND);//do not use index 0, because index 0 is default-ringtone
		
		// A fresh cursor sits before its first row, hence moveToFirst. With zero ringtones the
		// loop body never runs, and only the default entry is offered.
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++)
		{
			// Column 0 holds the ringtone id and column 1 its title, matching
			// RingtoneManager.ID_COLUMN_INDEX and TITLE_COLUMN_INDEX. parseInt throws
			// NumberFormatException if the id text is not numeric.
			int currentRingerId = Integer.parseInt(cursor.getString(0));
			ringerNames[i+1] = currentRingerId + ": " + cursor.getString(1); //add 1 to work with "default"-ringtone
			// The value stored for spinner position i+1 is the row index i, not the id parsed
			// above, which only appears in the label. With three tones on a first fill, the
			// mapping reads [default, 0, 1, 2].
			SettingsSipView.ringerToneMapping.add(i+1, i); //Add 1 to shift mapping and to create an empty slot for "default"-ringtone at index 0
			
			cursor.moveToNext();
		}
		
		// All three ringer spinners share one names array but get their own adapters. Positions
		// therefore mean the same in each, and the single ringerToneMapping serves all three
		// lookups and getters.
		ArrayAdapter<CharSequence> adapterRingerInternal = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, ringerNames);
		adapterRingerInternal.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.widgetRingerInternal.setAdapter(adapterRingerInternal);
		
		ArrayAdapter<CharSequence> adapterRingerExternal = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, ringerNames);
		adapterRingerExternal.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.widgetRingerExternal.setAdapter(adapterRingerExternal);
		
		ArrayAdapter<CharSequence> adapterRingerDedicated = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, ringerNames);
		adapterRingerDedicated.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.widgetRingerDedicated.setAdapter(adapterRingerDedicated);
		
		//Prepare boostMicrophone spinner
		ArrayAdapter<CharSequence> adapterMicrophoneBoost = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.speaker_boost_choices));
		adapterMicrophoneBoost.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.widgetMicrophoneBoost.setAdapter(adapterMicrophoneBoost);
		
		//Prepare boostSpeaker spinner
		ArrayAdapter<CharSequence> adapterSpeakerBoost = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.speaker_boost_choices));
		adapterSpeakerBoost.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.widgetSpeakerBoost.setAdapter(adapterSpeakerBoost);
		
		//save context
		this.mContext = context;
		
		//Load from settings
		ManagedLog.v(SettingsSipView.LOG_TAG, "this.loadFromStorage() calling...");
		
		// Widgets are filled only after every adapter exists, because the positions chosen by
		// setSelectionSilent refer to the adapter entries set above.
		this.loadFromStorage();
		
		ManagedLog.v(SettingsSipView.LOG_TAG, "initialize() done.");
	}
	
	/**
	 * Finds the codec sub-view in the holder and registers it under this view in the hierarchy.
	 * This is the only place subViewCodec is assigned.
	 */
	@Override
	public void registerSubViews(SocketViewInterface subViewHolder)
	{
		this.subViewCodec = (SettingsView.SettingsSubViewInterface)UserInterface.findSubViewWithAssertion(subViewHolder, R.id.SettingsCodecsView);
		ViewHierarchyController.registerSubView(this, this.subViewCodec);
	}
	/*
	 * </main-view-interface>
	 */

	
	
	
	/*
	 * <sub-view-interface>
	 */
	@Override
	public void onViewOpen()
	{
		// Widgets are refilled from storage on every open. The flag reset must come after loading,
		// because setText and setChecked inside updateData fire the listeners and would otherwise
		// leave the view marked as changed.
		ManagedLog.v(SettingsSipView.LOG_TAG, "onViewOpen() start...");
		//load data from settings
		this.loadFromStorage();
		
		//enable ringer
		ServiceAudioManager.initialize(this.mContext);
		
		//reset changes flag
		this.userMadeChanges = false;
		
		ManagedLog.v(SettingsSipView.LOG_TAG, "onViewOpen() done.");
	}
	
	/**
	 * Stops any preview tone first. With user changes, saveToStorage writes and restarts the SIP
	 * library only if a settings group reports a difference. Without changes, the library is still
	 * restarted whenever no account is connected. The flag is reset after saving because
	 * getSipPort may rewrite the port text, and the custom widgets then get onViewClose in HashSet
	 * order.
	 */
	@Override
	public void onViewClose()
	{
		//stop ringer
		ServiceAudioManager.playRingToneStop();
		
		if(this.userMadeChanges==true)
		{
			//save to settings (and notify sip-library)
			this.saveToStorage();
			//reset changes flag
			this.userMadeChanges = false;
		}
		else
		{
			if(AccountManager.isConnectedToAccount()==false)
			{
				//update sip-library
				ServiceConnector.restartSipLibrary();
			}
		}
		
		//Forward to all custom widgets 
		for(CustomComponent.CustomComponentInterface widget : this.customWidgets)
		{
			widget.onViewClose();
		}
	}
	
	/**
	 * Reads the three settings groups from the shared SIP settings and passes every value to the
	 * overload of updateData that takes separate lock booleans. That overload derives the
	 * power-management choice.
	 */
	private void loadFromStorage()
	{
		ManagedLog.v(SettingsSipView.LOG_TAG, "loadFromStorage() start...");
		
		SipInternalSettings sipInternalSettings = ActivityApplicationStatus.getSipSettings().getInternalSettings();
		SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();
		SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
		
		this.updateData(
			sipInternalSettings.getSipPort(), 
			sipInternalSettings.getDefaultTsx1xxRetransDelay(),
			sipInternalSettings.getDefaultEnableSipHeaderUserAgent(),
			sipInternalSettings.getUseSymmetricResponse(), 
			sipInternalSettings.getUseQos(), 
			sipInternalSettings.getQosDscpType(),
			sipMediaSettings.getJitterBufferSize(),
			sipMediaSettings.getDtmfType(),
			sipGeneralSettings.getDialWithAGEphone(),
			sipGeneralSettings.getSipCallHandlingOnLegacyCall(),
			sipGeneralSettings.getAutostartServiceOnBoot(),
			sipGeneralSettings.getUseWakeLock(),
			sipGeneralSettings.getUseWifiLock(),
			sipGeneralSettings.getRingerIdInternal(),
			sipGeneralSettings.getRingerIdExternal(),
			sipGeneralSettings.getRingerIdDedicated(),
			sipMediaSettings.getMicrophoneBoost(),
			sipMediaSettings.getSpeakerBoost()
			);
		
		ManagedLog.v(SettingsSipView.LOG_TAG, "loadFromStorage() done.");
	}
	
	/**
	 * Each group's updateData gets widget values for the fields this view edits, and that group's
	 * own current values for the rest, so untouched fields keep their stored values. Its boolean
	 * result signals a change. Only when at least one group reports one is the current profile
	 * saved and the SIP library restarted.
	 */
	private void saveToStorage()
	{
		boolean sipSettingsChanged = false;
		boolean mediaSettingsChanged = false;
		boolean generalSettingsChanged = false;

		//get old settings
		SipInternalSettings sipInternalSettings = ActivityApplicationStatus.getSipSettings().getInternalSettings();
		SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();
		SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();

		//build new settings
		if(sipInternalSettings.updateData(
			this.getSipPort(), 
			sipInternalSettings.getTsx1xxRetransDelay(),
			sipInternalSettings.getEnableSipHeaderUserAgent(),
			this.getUseSymmetricResponse(), 
			this.getUseSipQos(),
			this.getQosDscpValue())
		)
		{
			sipSettingsChanged = true;
		}
		
		if(sipMediaSettings.updateData(
				this.getDtmfType(),
				sipMediaSettings.getUseMediaQos(),
				sipMediaSettings.getMediaQosDscpType(),
				sipMediaSettings.getUseVoiceActivityDetection(),
				sipMediaSettings.getPTime(),
				sipMediaSettings.getAddRtpmapForStaticPayloadType(),
				this.getJitterBufferSize(),
				sipMediaSettings.getEcTailLength(),
				this.getMicrophoneBoost(),
				this.getSpeakerBoost()
				)
			)
		{
			mediaSettingsChanged = true;
		}
		
		if(sipGeneralSettings.updateData(
				this.getAutostartServiceOnBoot(),
				this.getUseWakeLock(),
				this.getUseWifiLock(),
				this.getDialBehavior(),
				sipGeneralSettings.getUseCallScreenlock(),
				sipGeneralSettings.getCallScreenlockDelay(),
				this.getSipCallHandlingOnLegacyCall(),
				this.getRingerIdInternal(),
				this.getRingerIdExternal(),
				this.getRingerIdDedicated()
				)
			)
		{
			generalSettingsChanged = true;
		}
		
		
		//Save changes
		if(sipSettingsChanged==true || mediaSettingsChanged==true || generalSettingsChanged==true)
		{
			//save the current profile
			SettingsProfileRepository.getCurrentProfile().saveSettings();
			
			//restart sip-library
			ServiceConnector.restartSipLibrary();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Menu building is delegated to SettingsView, with this view passed as the owner of the
		// options menu.
		return SettingsView.createSettingsSubViewOptionsMenu(this, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return false; //do not handle the event (let it pass through)
	}
	
	@Override
	public void applyChanges()
	{
		// The reset must follow saveToStorage, because getSipPort may rewrite the port field and
		// the text watcher would raise the flag again.
		this.saveToStorage();
		this.userMadeChanges = false; //reset
	}
	
	@Override
	public void discardChanges()
	{
		//reload from storage
		this.loadFromStorage();
		// The reset follows the reload because the reload's setText and setChecked calls raise the
		// flag through the listeners.
		this.userMadeChanges = false; //reset
	}
	
	/**
	 * Puts default values into the widgets only; nothing is stored until saveToStorage runs
	 * through applyChanges or onViewClose. Dial behavior is passed its current stored value, and
	 * the default lock booleans are mapped to a power-management choice as in loadFromStorage.
	 */
	@Override
	public void setDefaults()
	{
		SipInternalSettings sipInternalSettings = ActivityApplicationStatus.getSipSettings().getInternalSettings();
		SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();
		SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
		
		this.updateData(
			sipInternalSettings.getDefaultSipPort(), 
			sipInternalSettings.getDefaultTsx1xxRetransDelay(),
			sipInternalSettings.getDefaultEnableSipHeaderUserAgent(),
			sipInternalSettings.getDefaultUseSymmetricResponse(), 
			sipInternalSettings.getDefaultUseSipQos(), 
			sipInternalSettings.getDefaultSipQosDscpType(),
			sipMediaSettings.getDefaultJitterBufferSize(),
			sipMediaSettings.getDefaultDtmfType(),
			sipGeneralSettings.getDialWithAGEphone(),
			sipGeneralSettings.getDefaultSipCallHandlingOnLegacyCall(),
			sipGeneralSettings.getDefaultAutostartServiceOnBoot(),
			sipGeneralSettings.getDefaultUseWakeLock(),
			sipGeneralSettings.getDefaultUseWifiLock(),
			sipGeneralSettings.getDefaultRingerIdInternal(),
			sipGeneralSettings.getDefaultRingerIdExternal(),
			sipGeneralSettings.getDefaultRingerIdDedicated(),
			sipMediaSettings.getDefaultMicrophoneBoost(),
			sipMediaSettings.getDefaultSpeakerBoost()
			);
		
		this.userMadeChanges = true; //forces save of the displayed defaults
	}
	
	@Override
	public boolean hasChanges()
	{
		return this.userMadeChanges;
	}
	
	/**
	 * Passes the widgets' SIP port, symmetric-response and QoS values, along with the stored
	 * retransmission delay and user-agent flag, to the internal settings' hasChanges. Media,
	 * general and ringer widgets do not affect the result.
	 */
	@Override
	public boolean differsFromDefaults()
	{
		SipInternalSettings sipInternalSettings = ActivityApplicationStatus.getSipSettings().getInternalSettings();
		
		return sipInternalSettings.hasChanges(
				this.getSipPort(), 
				sipInternalSettings.getTsx1xxRetransDelay(),
				sipInternalSettings.getEnableSipHeaderUserAgent(),
				this.getUseSymmetricResponse(), 
				this.getUseSipQos(),
				this.getQosDscpValue());
	}
	/*
	 * </sub-view-interface>
	 */
	
	

	
	
	/*
	 * <implementation>
	 */
	
	/*
	 * Private section
	 */
	
	//context saved in initialize, used in onViewOpen
	private Context mContext;
	
	//stores whether user made changes to the view
	boolean userMadeChanges = false;
	
	
	
	//View-Hierarchie
	private ViewHeader viewHeader;
	
	
	//additional sub-views
	private SettingsView.SettingsSubViewInterface subViewCodec;

	//list of widgets, which implement the CustomComponentInterface (#object, not all #classes)
	private Set<CustomComponent.CustomComponentInterface> customWidgets = new HashSet<CustomComponent.CustomComponentInterface>();
	
	//Details- View-buttons
	private Button buttonOpenCodecsView;
	
	/**
	 * Preview buttons; each starts or stops the tone chosen in the matching ringer spinner through
	 * playStopRinger.
	 */
	private Button buttonPlayRingerInternal;
	private Button buttonPlayRingerExternal;
	private Button buttonPlayRingerDedicated;
	
	//Sip-Settings widgets
	private CustomEditText widgetSipPort;
	/**
	 * Plain ToggleButton that is not in customWidgets, so it gets no onViewClose forwarding.
	 */
	private ToggleButton widgetSymmetricResponse;
	
	private ToggleButton widgetUseSipQos;
	private CustomSpinner widgetSipQosDscpValue;
	
	private CustomSpinner widgetDtmfType;
	
	/**
	 * A member of customWidgets; its checked state maps directly to the autostart setting both
	 * when loading and when saving.
	 */
	private ConfirmationToggleButton widgetAutostartServiceOnBoot;
	/**
	 * Its position equals a PowerManagementType ordinal. updateData sets it from the two lock
	 * booleans, and getUseWakeLock and getUseWifiLock split it back apart.
	 */
	private CustomSpinner widgetPowerManagement;
	
	/**
	 * Holds only position 0 or 1, read back as a boolean by getDialBehavior and set from one in
	 * updateData.
	 */
	private CustomSpinner widgetDialBehavior;
	private CustomSpinner widgetSipCallHandlingOnLegacyCall;
	
	//Media- Settings widgets
	private CustomSpinner widgetJitterBufferSize;
	/**
	 * Its position indexes microphoneBoostIndexMapping, both when loading and when saving.
	 */
	private CustomSpinner widgetMicrophoneBoost;
	private CustomSpinner widgetSpeakerBoost;
	
	//Detail- Settings widgets (Ringers)
	private CustomSpinner widgetRingerInternal;
	/**
	 * Positions index the shared ringerToneMapping, with position 0 standing for the device
	 * default ringtone.
	 */
	private CustomSpinner widgetRingerExternal;
	private CustomSpinner widgetRingerDedicated;
	
	
	
	/**
	 * Merges the separate wake-lock and Wi-Fi-lock flags into one PowerManagementType, because the
	 * widget is a single spinner, then forwards everything to the overload that fills the widgets.
	 * Both flags true gives WIFILOCK_AND_WAKELOCK, only the wake lock gives WAKELOCK, and neither
	 * gives NOTHING.
	 */
	private void updateData(
		int sipPort, 
		int tsx1xxRetransDelay, 
		boolean enableSipHeaderUserAgent, 
		boolean useSymmetricResponse, 
		boolean useSipQos, 
		SipTypes.DscpType qosDscpValue,
		int jitterBufferSize,
		SipTypes.DtmfType dtmfType,
		boolean dialWithAgePhone,
		SipGeneralSettings.SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCall,
		boolean autostartServiceOnBoot,
		boolean useWakeLock,
		boolean useWifiLock,
		int ringerIdInternal,
		int ringerIdExternal,
		int ringerIdDedicated,
		int microphoneBoost,
		int speakerBoost
		)
	{
		//map wakelock and wifi-lock
		final SipGeneralSettings.PowerManagementType powerManagementType;
		
		if(useWakeLock==true)
		{
			if(useWifiLock==true)
			{
				powerManagementType = SipGeneralSettings.PowerManagementType.WIFILOCK_AND_WAKELOCK;
			}
			else
			{
				powerManagementType = SipGeneralSettings.PowerManagementType.WAKELOCK;
			}
		}
		else
		{
			if(useWifiLock==true)
			{
				// A Wi-Fi lock without a wake lock has no spinner entry. It is reported as a
				// non-fatal internal error and shown as NOTHING, so a later save stores both flags
				// as false.
				ErrorManager.handleInternalNotFatalError(SettingsSipView.LOG_TAG, "Invalid compination for wakelock and wifilock");
				//fallback to..
				powerManagementType = SipGeneralSettings.PowerManagementType.NOTHING;
			}
			else
			{
				powerManagementType = SipGeneralSettings.PowerManagementType.NOTHING;
			}
		}
		
		
		//forward to real-update function
		this.updateData(
				sipPort, 
				tsx1xxRetransDelay, 
				enableSipHeaderUserAgent, 
				useSymmetricResponse, 
				useSipQos, 
				qosDscpValue,
				jitterBufferSize,
				dtmfType,
				dialWithAgePhone,
				sipCallHandlingOnLegacyCall,
				autostartServiceOnBoot,
				powerManagementType,
				ringerIdInternal,
				ringerIdExternal,
				ringerIdDedicated,
				microphoneBoost,
				speakerBoost
			);
	}
	
	/**
	 * Writes each value into its widget and turns stored values into spinner positions. Enums go
	 * through the SipTypes and SipGeneralSettings converters or the ordinal, and numeric values go
	 * through a search of the mapping lists.
	 */
	private void updateData(
		int sipPort, 
		int tsx1xxRetransDelay, 
		boolean enableSipHeaderUserAgent, 
		boolean useSymmetricResponse, 
		boolean useSipQos, 
		SipTypes.DscpType qosDscpValue,
		int jitterBufferSize,
		SipTypes.DtmfType dtmfType,
		boolean dialWithAgePhone,
		SipGeneralSettings.SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCall,
		boolean autostartServiceOnBoot,
		SipGeneralSettings.PowerManagementType powerManagementType,
		int ringerIdInternal,
		int ringerIdExternal,
		int ringerIdDedicated,
		int microphoneBoost,
		int speakerBoost		
		)
	{
		//Set data
		this.widgetSipPort.setText(String.valueOf(sipPort));
		// setChecked here and the port setText reach the listeners registered in onFinishInflate,
		// so callers loading stored values reset userMadeChanges afterwards.
		this.widgetSymmetricResponse.setChecked(useSymmetricResponse);
		this.widgetUseSipQos.setChecked(useSipQos);
		this.widgetSipQosDscpValue.setSelectionSilent(SipTypes.dscpTypeToInt(qosDscpValue));
		
		boolean foundJitterBuffer = false;
		int foundJitterBufferIndex = 0; //initialize with default value
		// Linear search for the first index holding the stored size; a stored 100 gives index 2. A
		// value not in the list, such as 110, is logged and index 0 is selected, so the spinner
		// shows 60 and a later save would store 60.
		for(int i=0;i<SettingsSipView.jitterBufferSizeIndexMapping.size();i++)
		{
			Integer mappingEntry = SettingsSipView.jitterBufferSizeIndexMapping.get(i);
			if(mappingEntry.intValue() == jitterBufferSize)
			{
				foundJitterBuffer = true;
				foundJitterBufferIndex = i;
				break;
			}
		}
		if(foundJitterBuffer==false)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid jitterBuffer value was specified (%d)", jitterBufferSize);
		}
		this.widgetJitterBufferSize.setSelectionSilent(foundJitterBufferIndex);
		
		boolean foundMicrophoneBoost = false;
		int foundMicrophoneBoostIndex = 0; //initialize with default value
		// Same lookup for the microphone boost: a stored 8 selects position 3, and an unknown
		// value falls back to position 0, whose value is 1.
		for(int i=0;i<SettingsSipView.microphoneBoostIndexMapping.size();i++)
		{
			Integer mappingEntry = SettingsSipView.microphoneBoostIndexMapping.get(i);
			if(mappingEntry.intValue() == microphoneBoost)
			{
				foundMicrophoneBoost = true;
				foundMicrophoneBoostIndex = i;
				break;
			}
		}
		if(foundMicrophoneBoost==false)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid MicrophoneBoost value was specified (%d)", microphoneBoost);
		}
		this.widgetMicrophoneBoost.setSelectionSilent(foundMicrophoneBoostIndex);
		
		boolean foundSpeakerBoost = false;
		int foundSpeakerBoostIndex = 0; //initialize with default value
		// Same search over speakerBoostIndexMapping, with the same logged fallback to position 0.
		for(int i=0;i<SettingsSipView.speakerBoostIndexMapping.size();i++)
		{
			Integer mappingEntry = SettingsSipView.speakerBoostIndexMapping.get(i);
			if(mappingEntry.intValue() == speakerBoost)
			{
				foundSpeakerBoost = true;
				foundSpeakerBoostIndex = i;
				break;
			}
		}
		if(foundSpeakerBoost==false)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid speakerBoost value was specified (%d)", speakerBoost);
		}
		this.widgetSpeakerBoost.setSelectionSilent(foundSpeakerBoostIndex);
		
		// Positions for DTMF and for SIP call handling come from the enum-to-int converters, which
		// must agree with the order of the choices in the adapters.
		this.widgetDtmfType.setSelectionSilent(SipTypes.dtmfTypeToInt(dtmfType));
		
		// Inverse of getDialBehavior: true selects position 0 and false selects position 1.
		this.widgetDialBehavior.setSelectionSilent(dialWithAgePhone==true ? 0 : 1);
		this.widgetSipCallHandlingOnLegacyCall.setSelectionSilent(SipGeneralSettings.sipCallHandlingOnLegacyCallToInt(sipCallHandlingOnLegacyCall));
		
		this.widgetAutostartServiceOnBoot.setChecked(autostartServiceOnBoot);
		// Relies on the power-management choices being listed in PowerManagementType ordinal
		// order.
		this.widgetPowerManagement.setSelectionSilent(powerManagementType.ordinal());
		
		
		
		boolean foundringerIdIntarnal = false;
		int foundringerIdIntarnalIndex = 0; //initialize with default value
		// Searches ringerToneMapping for the stored value. A stored DEVICE_DEFAULT_RINGER_SOUND
		// matches position 0 first. On a first fill, a stored row index 2 selects position 3, and
		// a value not found selects position 0, the default.
		for(int i=0;i<SettingsSipView.ringerToneMapping.size();i++)
		{
			Integer mappingEntry = SettingsSipView.ringerToneMapping.get(i);
			if(mappingEntry.intValue() == ringerIdInternal)
			{
				foundringerIdIntarnal = true;
				foundringerIdIntarnalIndex = i;
				break;
			}
		}
		if(foundringerIdIntarnal==false)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid ringerIdIntarnal value was specified (%d)", ringerIdInternal);
		}
		this.widgetRingerInternal.setSelectionSilent(foundringerIdIntarnalIndex);
		
		boolean foundringerIdExtarnal = false;
		int foundringerIdExtarnalIndex = 0; //initialize with default value
		// Same search and fallback for the external ringer spinner.
		for(int i=0;i<SettingsSipView.ringerToneMapping.size();i++)
		{
			Integer mappingEntry = SettingsSipView.ringerToneMapping.get(i);
			if(mappingEntry.intValue() == ringerIdExternal)
			{
				foundringerIdExtarnal = true;
				foundringerIdExtarnalIndex = i;
				break;
			}
		}
		if(foundringerIdExtarnal==false)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid ringerIdExternal value was specified (%d)", ringerIdExternal);
		}
		this.widgetRingerExternal.setSelectionSilent(foundringerIdExtarnalIndex);
		
		boolean foundringerIdDedicated = false;
		int foundringerIdDedicatedIndex = 0; //initialize with default value
		// Same search and fallback for the dedicated ringer spinner.
		for(int i=0;i<SettingsSipView.ringerToneMapping.size();i++)
		{
			Integer mappingEntry = SettingsSipView.ringerToneMapping.get(i);
			if(mappingEntry.intValue() == ringerIdDedicated)
			{
				foundringerIdDedicated = true;
				foundringerIdDedicatedIndex = i;
				break;
			}
		}
		if(foundringerIdDedicated==false)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid ringerIdDedicated value was specified (%d)", ringerIdDedicated);
		}
		this.widgetRingerDedicated.setSelectionSilent(foundringerIdDedicatedIndex);
		
	}
	
	/**
	 * Called while saving and by differsFromDefaults. Any rewrite of the field goes through the
	 * text watcher and raises userMadeChanges.
	 */
	private int getSipPort()
	{
		{
			//handle empty field
			String resultString = this.widgetSipPort.getText().toString(); 
			// An empty field or "0" is replaced in the widget itself by the default port before
			// parsing, so the user sees the value that gets stored. Text that parseInt refuses, such
			// as a number beyond the int range, is taken as an empty field.
			if(resultString.length()==0 || resultString.equals("0"))
			{
				SipInternalSettings sipSettings = ActivityApplicationStatus.getSipSettings().getInternalSettings();

				this.widgetSipPort.setText(String.valueOf(sipSettings.getDefaultSipPort()));
			}
		}
		
		try
		{
			// Parsing happens after any rewrite above, so the value returned is the one now shown
			// in the field.
			return Integer.parseInt(this.widgetSipPort.getText().toString());
		}
		catch (NumberFormatException e)
		{
			// Clearing the field makes the recursive call take the empty-field branch and write
			// the default port. Input such as abc thus becomes empty, then the default, which is
			// parsed and returned. The recursion stops there as long as the default port text
			// parses.
			this.widgetSipPort.setText("");
			return getSipPort();
		}
	}
	
	private boolean getUseSymmetricResponse()
	{
		//Get data from field
		return this.widgetSymmetricResponse.isChecked();
	}
	
	private boolean getUseSipQos()
	{
		//Get data from field
		return this.widgetUseSipQos.isChecked();
	}
	
	private SipTypes.DscpType getQosDscpValue()
	{
		// Converts the position with SipTypes.dscpTypeFromInt, the inverse of the dscpTypeToInt
		// used when loading.
		return SipTypes.dscpTypeFromInt(this.widgetSipQosDscpValue.getSelectedItemPosition());
	}
	
	/**
	 * Turns the selected position back into a size through jitterBufferSizeIndexMapping; position
	 * 2 gives 100. A position outside the list, including -1 when the spinner reports no
	 * selection, throws IndexOutOfBoundsException, and the stored default size is returned
	 * instead.
	 */
	private int getJitterBufferSize()
	{
		int arrayIndex = this.widgetJitterBufferSize.getSelectedItemPosition();
		ManagedLog.v(SettingsSipView.LOG_TAG, "JitterBuffer index is stored (%d)", arrayIndex);
		
		try
		{
			return SettingsSipView.jitterBufferSizeIndexMapping.get(arrayIndex);
		}
		catch(IndexOutOfBoundsException e)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid JitterBuffer index is stored (%d)", arrayIndex);
			SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();
			return sipMediaSettings.getDefaultJitterBufferSize();
		}
	}
	
	private SipTypes.DtmfType getDtmfType()
	{
		//Get data from field 
		return SipTypes.dtmfTypeFromInt(this.widgetDtmfType.getSelectedItemPosition());
	}
	
	private boolean getDialBehavior()
	{
		return this.widgetDialBehavior.getSelectedItemPosition()==0 ? true : false; //Position 0 == AGEphone, Position 1 == SipProvider
	}
	
	private SipGeneralSettings.SipCallHandlingOnLegacyCall getSipCallHandlingOnLegacyCall()
	{
		// Inverse of the sipCallHandlingOnLegacyCallToInt conversion used in updateData when
		// loading stored values.
		return SipGeneralSettings.sipCallHandlingOnLegacyCallFromInt(this.widgetSipCallHandlingOnLegacyCall.getSelectedItemPosition());
	}
	
	private boolean getAutostartServiceOnBoot()
	{
		return this.widgetAutostartServiceOnBoot.isChecked();
	}
	
	/**
	 * True for the WAKELOCK and WIFILOCK_AND_WAKELOCK positions and false for any other position.
	 * Together with getUseWifiLock, this reverses the mapping in the first updateData overload.
	 */
	private boolean getUseWakeLock()
	{
		if(this.widgetPowerManagement.getSelectedItemPosition()==SipGeneralSettings.PowerManagementType.WAKELOCK.ordinal() || this.widgetPowerManagement.getSelectedItemPosition()==SipGeneralSettings.PowerManagementType.WIFILOCK_AND_WAKELOCK.ordinal())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Only WIFILOCK_AND_WAKELOCK turns the Wi-Fi lock on, so the spinner can never produce a Wi-Fi
	 * lock without a wake lock.
	 */
	private boolean getUseWifiLock()
	{
		if(this.widgetPowerManagement.getSelectedItemPosition()==SipGeneralSettings.PowerManagementType.WIFILOCK_AND_WAKELOCK.ordinal())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Maps the spinner position through ringerToneMapping: position 0 gives
	 * DEVICE_DEFAULT_RINGER_SOUND, and on a first fill position 3 gives row index 2. The default
	 * is preloaded into newId, so an out-of-range position, such as -1 with nothing selected, also
	 * yields the device default.
	 */
	private int getRingerIdInternal()
	{
		int arrayIndex = this.widgetRingerInternal.getSelectedItemPosition();
		ManagedLog.v(SettingsSipView.LOG_TAG, "RingerInternal index is stored (%d)", arrayIndex);
		
		int newId = ServiceAudioManager.DEVICE_DEFAULT_RINGER_SOUND;
		try
		{
			newId = SettingsSipView.ringerToneMapping.get(arrayIndex);
			return newId;
		}
		catch(IndexOutOfBoundsException e)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid RingerInternal index is stored (%d)", arrayIndex);
			return newId;
		}
	}
	
	/**
	 * Same mapping and fallback as getRingerIdInternal, for the external spinner. The external
	 * play button passes this same value to playStopRinger.
	 */
	private int getRingerIdExternal()
	{
		int arrayIndex = this.widgetRingerExternal.getSelectedItemPosition();
		ManagedLog.v(SettingsSipView.LOG_TAG, "RingerExternal index is stored (%d)", arrayIndex);
		
		int newId = ServiceAudioManager.DEVICE_DEFAULT_RINGER_SOUND;
		try
		{
			newId = SettingsSipView.ringerToneMapping.get(arrayIndex);
			return newId;
		}
		catch(IndexOutOfBoundsException e)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid RingerExternal index is stored (%d)", arrayIndex);
			return newId;
		}
	}
	
	/**
	 * Same mapping and fallback as getRingerIdInternal, for the dedicated ringer spinner and its
	 * play button.
	 */
	private int getRingerIdDedicated()
	{
		int arrayIndex = this.widgetRingerDedicated.getSelectedItemPosition();
		ManagedLog.v(SettingsSipView.LOG_TAG, "RingerDedicated index is stored (%d)", arrayIndex);
		
		int newId = ServiceAudioManager.DEVICE_DEFAULT_RINGER_SOUND;
		try
		{
			newId = SettingsSipView.ringerToneMapping.get(arrayIndex);
			return newId;
		}
		catch(IndexOutOfBoundsException e)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid RingerDedicated index is stored (%d)", arrayIndex);
			return newId;
		}
	}
	
	/**
	 * Position p gives the value 2^p from microphoneBoostIndexMapping; for example, position 4
	 * gives 16. An out-of-range position falls back to the stored default microphone boost, not to
	 * the first list value.
	 */
	private int getMicrophoneBoost()
	{
		int arrayIndex = this.widgetMicrophoneBoost.getSelectedItemPosition();
		ManagedLog.v(SettingsSipView.LOG_TAG, "MicrophoneBoost index is stored (%d)", arrayIndex);
		
		
		try
		{
			return SettingsSipView.microphoneBoostIndexMapping.get(arrayIndex);
		}
		catch(IndexOutOfBoundsException e)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid MicrophoneBoost index is stored (%d)", arrayIndex);
			SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();
			return sipMediaSettings.getDefaultMicrophoneBoost();
		}
	}
	
	/**
	 * Same as getMicrophoneBoost but over speakerBoostIndexMapping, falling back to the default
	 * speaker boost from the media settings.
	 */
	private int getSpeakerBoost()
	{
		int arrayIndex = this.widgetSpeakerBoost.getSelectedItemPosition();
		ManagedLog.v(SettingsSipView.LOG_TAG, "SpeakerBoost index is stored (%d)", arrayIndex);
		
		try
		{
			return SettingsSipView.speakerBoostIndexMapping.get(arrayIndex);
		}
		catch(IndexOutOfBoundsException e)
		{
			ManagedLog.e(SettingsSipView.LOG_TAG, "invalid SpeakerBoost index is stored (%d)", arrayIndex);
			SipMediaSettings sipMediaSettings = ActivityApplicationStatus.getSipSettings().getMediaSettings();
			return sipMediaSettings.getDefaultSpeakerBoost();
		}
	}
}
