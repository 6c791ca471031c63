/*
 * Drives the settings main screen. It fills spinners for the active profile, the network interface
 * and two volume levels, mirrors the volumes on two seek bars, and fills up to three setting
 * buttons according to the current profile. Choosing a profile, pressing reconnect, or changing
 * the interface when the stored network data really changes restarts the SIP library through
 * ServiceConnector. Profile and reconnect disable the restart-causing widgets first, and
 * onLibraryRestarted, received through the listener added in each constructor, enables them again.
 * Volume changes go to the running library as normalized 0..1 values and to the stored general
 * settings. initialize needs the widgets that onFinishInflate looks up.
 */
package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ActivityResultManager;
import com.allaza.AGEphone.Activity.ServiceConnector;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfile;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipNetworkSettings;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomSpinner;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.BaseViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.ViewHierarchyController;
import com.allaza.AGEphone.ApplicationBase;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.Quadruple;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

/**
 * Settings screen showing the current profile, network interface, volume and
 * setting buttons.
 */
public class SettingsBaseView extends LinearLayout implements BaseViewInterface, SeekBar.OnSeekBarChangeListener,
		SettingsView.SettingsSubViewInterface, AGEphone.OnLibraryRestartedListener {

	private static final String LOG_TAG = "SettingsBaseView";

	// Handlers
	private ActivityResultManager.ActivityResultHandler[] buttonActivityResultHandler = new ActivityResultManager.ActivityResultHandler[3];
	/**
	 * Request code for each of the three button slots, set in onFinishInflate. Slot i always uses
	 * the i-th code, and the handler array above holds what slot i registered, so
	 * clearSettingButtons can unregister it with the same code.
	 */
	private int[] buttonActivityRequestCodes = new int[3];

	/**
	 * Shows the localized version name plus one letter chosen in onFinishInflate; set once and
	 * never updated afterwards.
	 */
	public TextView viewSettingsVersionName;

	// Widgets
	private Button[] buttonSettings = new Button[3];
	/**
	 * Disabled when inflated and left out of the restart locking, so nothing here enables it
	 * again.
	 */
	private Button buttonPurchase;
	private CustomSpinner widgetCurrentProfile;
	private CustomSpinner widgetNetworkInterface;
	/**
	 * Clicking this restarts the library. It is the whole single-profile group when there is at
	 * most one profile, otherwise the dedicated reconnect view inside the multiple-profile group.
	 */
	private View widgetReconnectAccount;

	// volume
	private SeekBar volumeSpeaker;
	/**
	 * Seek bars hold each volume as progress from 0 to their max. The spinners below pair with
	 * them so that spinner item i stands for progress i*10.
	 */
	private SeekBar volumeMicrophone;

	private CustomSpinner widgetVolumeSpeaker;
	private CustomSpinner widgetVolumeMicrophone;

	private SettingsView.SettingsSubViewInterface subViewQuickSettings;
	private SettingsView.SettingsSubViewInterface subViewDetails;
	/**
	 * Set in registerSubViews and opened by the quick settings, details and account buttons.
	 */
	private SettingsView.SettingsSubViewInterface subViewSipAccount;

	public SettingsBaseView(Context context) {
		super(context);

		// Registering here means onLibraryRestarted runs after any restart, which unlocks the
		// widgets that were locked before it.
		AGEphone.addOnLibraryRestartedListener(this);
	}

	public SettingsBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);

		AGEphone.addOnLibraryRestartedListener(this);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		widgetCurrentProfile = (CustomSpinner) UserInterface.findSubViewWithAssertion(this,
				R.id.SettingsBaseViewCurrentProfile);

		widgetNetworkInterface = (CustomSpinner) UserInterface.findSubViewWithAssertion(this,
				R.id.SettingsNetworkViewInterface);

		// Find volume settings
		widgetVolumeSpeaker = (CustomSpinner) UserInterface.findSubViewWithAssertion(this,
				R.id.SettingsBaseViewVolumeSpeaker2);

		widgetVolumeMicrophone = (CustomSpinner) UserInterface.findSubViewWithAssertion(this,
				R.id.SettingsBaseViewVolumeMicrophone2);

		volumeSpeaker = (SeekBar) findViewById(R.id.SettingsBaseViewVolumeSpeaker);
		volumeMicrophone = (SeekBar) findViewById(R.id.SettingsBaseViewVolumeMicrophone);

		buttonSettings[0] = (Button) UserInterface.findSubViewWithAssertion(this, R.id.SettingsBaseViewQuickSettingsButton);
		buttonSettings[1] = (Button) UserInterface.findSubViewWithAssertion(this, R.id.SettingsBaseViewDetailsButton);
		buttonSettings[2] = (Button) UserInterface.findSubViewWithAssertion(this, R.id.SettingsBaseViewDetails2Button);

		buttonPurchase = (Button) UserInterface.findSubViewWithAssertion(this, R.id.SettingsBaseViewPurchaseButton);
		// Starts disabled; neither the lock nor the unlock path touches this button.
		buttonPurchase.setEnabled(false);

		// Slot order here fixes which request code a button gets in rearrangeSettingButtons: the
		// button at slot 1 always starts its activity with the second code.
		buttonActivityRequestCodes[0] = ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_SETTING_BUTTON_1;
		buttonActivityRequestCodes[1] = ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_SETTING_BUTTON_2;
		buttonActivityRequestCodes[2] = ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_SETTING_BUTTON_3;

		viewSettingsVersionName = (TextView) findViewById(R.id.view_settings_version_name);
		String version = ApplicationBase.getLocalizedVersionName();
		// Appends one letter chosen from the two profile flags, giving a different suffix for each
		// of the four combinations. For example, mode in communication on and the custom Wi-Fi
		// manager off gives the version name followed by D.
		String versionInfo = "";
		if(AGEphoneProfile.useModeInCommunication()) {
			if(AGEphoneProfile.useNecCustomWifiManager()) {
				versionInfo += "B";
			} else {
				versionInfo += "D";
			}
		} else {
			if(AGEphoneProfile.useNecCustomWifiManager()) {
				versionInfo += "A";
			} else {
				versionInfo += "C";
			}
		}
		viewSettingsVersionName.setText(version + versionInfo);

		volumeSpeaker.setOnSeekBarChangeListener(this);
		volumeMicrophone.setOnSeekBarChangeListener(this);

		LinearLayout multipleProfileGroup = (LinearLayout) UserInterface.findSubViewWithAssertion(this,
				R.id.MultipleProfileGroup);
		LinearLayout singleProfileGroup = (LinearLayout) UserInterface.findSubViewWithAssertion(this,
				R.id.SingleProfileGroup);

		// Only one of the two layout groups stays visible. With zero or one profile the
		// single-profile group itself becomes the reconnect target, so the lock code must also
		// reach its children.
		if (SettingsProfileRepository.getProfileCount() <= 1) {
			multipleProfileGroup.setVisibility(GONE);
			widgetReconnectAccount = singleProfileGroup;
		} else {
			singleProfileGroup.setVisibility(GONE);
			widgetReconnectAccount = UserInterface.findSubViewWithAssertion(this, R.id.SettingsBaseViewReconnectAccount);
		}

		// Locks before restarting so the user cannot start another restart until
		// onLibraryRestarted unlocks again.
		widgetReconnectAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// lock reconnect button
				lockButtonsThatCauseLibraryRestart();

				ServiceConnector.restartSipLibrary();
			}
		});

	}

	/**
	 * Must run after onFinishInflate, because it fills the spinners found there. Profile names are
	 * listed in repository index order, so a spinner position is the same number as the profile
	 * index used by activateProfile and getCurrentProfileIndex.
	 */
	public void initialize(Context context) {
		final int profileCount = SettingsProfileRepository.getProfileCount();
		String[] profileNames = new String[profileCount];
		for (int i = 0; i < profileCount; i++) {
			profileNames[i] = SettingsProfileRepository.getProfile(i).getProfileName();
		}
		ArrayAdapter<String> profileAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, profileNames);
		profileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		widgetCurrentProfile.setAdapter(profileAdapter);

		ArrayAdapter<CharSequence> interfaceAdapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item,
				StringFormatter.getStringArray(R.array.network_interface_choices));
		interfaceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		widgetNetworkInterface.setAdapter(interfaceAdapter);

		ArrayAdapter<CharSequence> interfaceAdapterSpeaker = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item,
				StringFormatter.getStringArray(R.array.volume_choices));
		interfaceAdapterSpeaker.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		widgetVolumeSpeaker.setAdapter(interfaceAdapterSpeaker);

		ArrayAdapter<CharSequence> interfaceAdapterMicrophone = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item,
				StringFormatter.getStringArray(R.array.volume_choices));
		interfaceAdapterMicrophone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		widgetVolumeMicrophone.setAdapter(interfaceAdapterMicrophone);

		// Both volume spinners share one listener, which always reads both selections regardless
		// of which spinner fired.
		widgetVolumeSpeaker.setOnItemSelectedListener(onItemSelectedListener);
		widgetVolumeMicrophone.setOnItemSelectedListener(onItemSelectedListener);

		// Stored selections are loaded before the profile and network listeners below are
		// attached, so those two spinners have no listener while their initial positions are set.
		loadFromStorage();

		widgetCurrentProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Guards against a selection event without a real position before the index is
				// used as a profile index.
				if (position == AdapterView.INVALID_POSITION)
					return;

				// Activates the chosen profile first, then rebuilds the buttons, because the new
				// current profile decides which buttons exist. The library restart comes last.
				SettingsProfileRepository.activateProfile(position, true);
				rearrangeSettingButtons();

				// lock reconnect button
				lockButtonsThatCauseLibraryRestart();

				// restart sip library
				ServiceConnector.restartSipLibrary();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// nothing..
			}
		});

		widgetNetworkInterface.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == AdapterView.INVALID_POSITION)
					return;

				// Only the interface is taken from the spinner; every STUN value is passed back as
				// already stored. The profile is saved and the library restarted only when
				// updateData returns true. Unlike the profile and reconnect paths, this path does
				// not lock the widgets.
				SipNetworkSettings sipNetworkSettings = ActivityApplicationStatus.getSipSettings().getNetworkSettings();

				// change network connection type
				ManagedLog.d(LOG_TAG, "getDesiredNetworkInterface: Change to " + getDesiredNetworkInterface());

				// update data (eventually)
				if (sipNetworkSettings.updateData(getDesiredNetworkInterface(), sipNetworkSettings.getUseStun(),
						sipNetworkSettings.getUsePrimaryStunServer(), sipNetworkSettings.getUseSecondaryStunServer(), sipNetworkSettings.getPrimaryStunServer(),
						sipNetworkSettings.getSecondaryStunServer())) {
					// save settings
					SettingsProfileRepository.getCurrentProfile().saveSettings();

					// restart sip library
					ServiceConnector.restartSipLibrary();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// nothing..
			}
		});

	}

	/**
	 * Called before a library restart; the matching unlock comes from onLibraryRestarted.
	 */
	public void lockButtonsThatCauseLibraryRestart() {
		ManagedLog.d(LOG_TAG, "[RECONNECT] lockButtonsThatCauseLibraryRestart()");
		setLockedStateForButtonsThatCauseLibraryRestart(true);
	}

	public void unlockButtonsThatCauseLibraryRestart() {
		ManagedLog.d(LOG_TAG, "[RECONNECT] unlockButtonsThatCauseLibraryRestart()");
		setLockedStateForButtonsThatCauseLibraryRestart(false);
	}

	/**
	 * Enables or disables, together, the reconnect widget, both the profile and the interface
	 * spinners and all three setting buttons, while the purchase button is left as it is. If a
	 * checked widget is missing, this only prints a stack trace without throwing and changes
	 * nothing.
	 */
	private void setLockedStateForButtonsThatCauseLibraryRestart(boolean locked) {
		if (widgetReconnectAccount == null || widgetCurrentProfile == null || buttonSettings == null || buttonPurchase == null) {
			new NullPointerException("buttons are not initialized").printStackTrace();
		} else {
			boolean enabledValue = !locked; // widget is active if it's not locked for reconnect process
			widgetReconnectAccount.setEnabled(enabledValue);
			widgetCurrentProfile.setEnabled(enabledValue);
			widgetNetworkInterface.setEnabled(enabledValue);

			// In the single-profile layout the reconnect widget is the group itself. setEnabled on
			// a view group does not pass down to its children, so its text and image are switched
			// on their own.
			if (SettingsProfileRepository.getProfileCount() <= 1) {
				TextView reconnectText = (TextView) UserInterface.findSubViewWithAssertion(widgetReconnectAccount, R.id.ReconnectText);
				reconnectText.setEnabled(enabledValue);
				ImageView reconnectImage = (ImageView) UserInterface.findSubViewWithAssertion(widgetReconnectAccount, R.id.ReconnectImage);
				reconnectImage.setEnabled(enabledValue);
			}

			for (Button button : buttonSettings) {
				button.setEnabled(enabledValue);
			}
		}
	}

	@Override
	public void registerSubViews(SocketViewInterface subViewHolder) {
		// Looks up the three sub views in the holder and registers each as a child of this view,
		// so the setting buttons can switch to them.
		subViewQuickSettings = (SettingsView.SettingsSubViewInterface) UserInterface.findSubViewWithAssertion(subViewHolder, R.id.QuickSettingsView);
		ViewHierarchyController.registerSubView(this, subViewQuickSettings);

		subViewSipAccount = (SettingsView.SettingsSubViewInterface) UserInterface.findSubViewWithAssertion(subViewHolder, R.id.SettingsEditAccountView);
		ViewHierarchyController.registerSubView(this, subViewSipAccount);

		subViewDetails = (SettingsView.SettingsSubViewInterface) UserInterface.findSubViewWithAssertion(subViewHolder, R.id.SettingsDetailsView);
		ViewHierarchyController.registerSubView(this, subViewDetails);
	}

	@Override
	public void onViewOpen() {
		// Reloads stored values and rebuilds the buttons on every open. This also registers again
		// the result handlers that onViewClose removed.
		loadFromStorage();
		rearrangeSettingButtons();
	}

	/**
	 * Unregisters each slot's result handler with that slot's request code and clears the slot, so
	 * a handler is never registered twice.
	 */
	private void clearSettingButtons() {
		for (int i = 0; i < buttonSettings.length; i++) {
			if (buttonActivityResultHandler[i] != null) {
				ActivityResultManager.unregisterActivityResultHandler(buttonActivityRequestCodes[i], buttonActivityResultHandler[i]);
				buttonActivityResultHandler[i] = null;
			}
		}
	}

	/**
	 * Fills the slots in a fixed order: quick settings, the profile's additional activities,
	 * details, then account. For example, with quick settings and details shown and one additional
	 * entry, slots 0 to 2 are taken and the account button reaches position 3.
	 * prepareSettingButton then reports a non-fatal error, and the account button is not shown.
	 */
	private void rearrangeSettingButtons() {
		// remove old handlers
		clearSettingButtons();

		// disable all prepared buttons
		for (Button button : buttonSettings) {
			// Hides every slot first, so a slot the current profile does not fill stays hidden.
			button.setVisibility(View.GONE);
		}

		SettingsProfile currentProfile = SettingsProfileRepository.getCurrentProfile();

		// Next free slot index, incremented after each button is placed.
		int usedButtonCount = 0;

		// add buttons for quick settings (if needed)
		if (currentProfile.getShowQuickSettings()) {
			prepareSettingButton(usedButtonCount++, R.string.quick_settings, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserInterface.getSettingsView().changeToSubView(subViewQuickSettings);
				}
			});
		}

		// add buttons for additional settings
		for (Quadruple<Integer, String, String, ActivityResultManager.ActivityResultHandler> info : currentProfile.getAdditionalSettingViewInformation()) {
			// stop adding if the buttons buffer fills up
			if (usedButtonCount >= buttonSettings.length) {
				// Additional entries that no longer fit are dropped after one non-fatal error
				// report, and no handler is registered for them.
				ErrorManager.handleInternalNotFatalError(LOG_TAG, "Used setting buttons exceeds maximum number!");
				break;
			}

			final int buttonTextRessourceId = info.first;
			final String activityPackageName = info.second;
			final String activityComponentName = info.third;
			final ActivityResultManager.ActivityResultHandler resultHandler = info.fourth;
			// The request code is tied to the slot, not to the entry, so the same activity may use
			// a different code after the profile changes.
			final int requestCode = buttonActivityRequestCodes[usedButtonCount];

			// register handler for this button
			ActivityResultManager.registerActivityResultHandler(requestCode, resultHandler);
			// Remembered so clearSettingButtons can unregister exactly this handler later.
			buttonActivityResultHandler[usedButtonCount] = resultHandler;

			// and add it.
			prepareSettingButton(usedButtonCount++, buttonTextRessourceId, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Starts the profile-given activity by explicit package and class name. Its
					// result comes back through ActivityResultManager to the handler registered
					// above under the same request code.
					Intent newIntent = new Intent();
					newIntent.setComponent(new ComponentName(activityPackageName, activityComponentName));

					ActivityResultManager.startActivityForResult(newIntent, requestCode);
				}
			});
		}

		// add buttons for details (if needed)
		if (currentProfile.getShowDetailedSettings()) {
			prepareSettingButton(usedButtonCount++, R.string.details, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserInterface.getSettingsView().changeToSubView(subViewDetails);
				}
			});
		}

		// add buttons for editing the account (if needed)
		if (currentProfile.getShowDetailedSettings()) {
			// Details and account both depend on getShowDetailedSettings, so they are shown
			// together or not at all.
			prepareSettingButton(usedButtonCount++, R.string.account, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserInterface.getSettingsView().changeToSubView(subViewSipAccount);
				}
			});
		}
	}

	/**
	 * A position past the three slots is reported as a non-fatal error and ignored; otherwise the
	 * slot gets its text and click action and is made visible.
	 */
	private void prepareSettingButton(int position, int textRessource, View.OnClickListener clickListener) {
		if (position >= buttonSettings.length) {
			ErrorManager.handleInternalNotFatalError(LOG_TAG, "Used setting buttons exceeds maximum number!");
			return;
		}

		Button button = buttonSettings[position];
		button.setText(textRessource);
		button.setOnClickListener(clickListener);
		button.setVisibility(View.VISIBLE);
	}

	@Override
	public void onViewClose() {
		// Only the result handlers are removed; the buttons keep their text and listeners until
		// the next rebuild.
		clearSettingButtons();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// An options menu is always reported, but no items are added and no selection is handled.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	// Volume stuff
	private void loadFromStorage() {
		// Stored volumes are fractions. Progress is the fraction times the bar max, truncated, and
		// the spinner index is that progress divided by ten. With a max of 100 and a stored 0.559,
		// progress is 55 and spinner index 5.
		widgetCurrentProfile.setSelectionSilent(SettingsProfileRepository.getCurrentProfileIndex());

		SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();

		this.volumeMicrophone.setProgress((int) (sipGeneralSettings.getVolumeMicrophone() * volumeMicrophone.getMax()));
		this.volumeSpeaker.setProgress((int) (sipGeneralSettings.getVolumeSpeaker() * volumeSpeaker.getMax()));

		SipNetworkSettings sipNetworkSettings = ActivityApplicationStatus.getSipSettings().getNetworkSettings();
		// Maps the stored connection type to a spinner position. getDesiredNetworkInterface does
		// the reverse, so the interface array order must match both SipTypes mappings.
		this.widgetNetworkInterface.setSelectionSilent(SipTypes.desiredNetworkConnectionTypeToInt(sipNetworkSettings.getDesiredNetworkConnectionType()));

		this.widgetVolumeSpeaker.setSelectionSilent((int) (sipGeneralSettings.getVolumeSpeaker() * volumeSpeaker.getMax()) / 10);
		this.widgetVolumeMicrophone.setSelectionSilent((int) (sipGeneralSettings.getVolumeMicrophone() * volumeMicrophone.getMax()) / 10);
	}

	private void saveVolumeMicrophoneToStorage() {
		SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
		// The float cast avoids integer division; progress 55 of max 100 stores 0.55, while 55/100
		// in ints would store 0.
		sipGeneralSettings.updateVolumeMicrophone(volumeMicrophone.getProgress() / (float) volumeMicrophone.getMax());
	}

	private void saveVolumeSpeakerToStorage() {
		SipGeneralSettings sipGeneralSettings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
		sipGeneralSettings.updateVolumeSpeaker(volumeSpeaker.getProgress() / (float) volumeSpeaker.getMax());
	}

	/**
	 * Runs on every progress change, from the user or from code, because fromUser is not checked.
	 * setProgress calls in loadFromStorage and in the spinner listener land here when the value
	 * changes. Each call sends both normalized volumes to the library, but only the moved bar is
	 * saved, on a background AsyncTask.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Get Progress
		final int progressMicrophone = volumeMicrophone.getProgress();
		final int progressSpeaker = volumeSpeaker.getProgress();

		// Get normalized values of progress
		final float normalizedProgressMicrophone = 1.0f * progressMicrophone / volumeMicrophone.getMax();
		final float normalizedProgressSpeaker = 1.0f * progressSpeaker / volumeSpeaker.getMax();

		// Save the changed volume in a background thread
		new AsyncTask<SeekBar, Void, Void>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(SeekBar... args) {
				final SeekBar seekBar = args[0];

				// Identity comparison against the two fields picks which stored volume to update;
				// any other bar saves nothing.
				if (seekBar == volumeMicrophone)
				{
					saveVolumeMicrophoneToStorage();
				} else if (seekBar == volumeSpeaker) {
					saveVolumeSpeakerToStorage();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}.execute(seekBar);

		// Send
		ServiceConnector.sendSipCommandSetAndApplyVolume(normalizedProgressMicrophone, normalizedProgressSpeaker);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// nothing
	}

	/**
	 * Changes on this screen are applied and stored right away, so the change-tracking hooks below
	 * do nothing, and hasChanges and differsFromDefaults always report false.
	 */
	@Override
	public void applyChanges() {
		// nothing
	}

	@Override
	public void discardChanges() {
		// nothing
	}

	@Override
	public void setDefaults() {
		// nothing
	}

	@Override
	public boolean hasChanges() {
		return false;
	}

	@Override
	public boolean differsFromDefaults() {
		// not supported
		return false;
	}

	/**
	 * Called through the listener added in the constructors once the library has restarted; it
	 * enables again what the restart paths locked.
	 */
	@Override
	public void onLibraryRestarted() {
		// Unlock the buttons
		unlockButtonsThatCauseLibraryRestart();
	}

	/**
	 * Shared by both volume spinners. Each position becomes progress position*10: index 7 gives
	 * progress 70, and with a bar max of 100 the library gets 0.7. The bars are updated first, so
	 * the two save calls below read the new progress.
	 */
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			volumeMicrophone.setProgress(widgetVolumeMicrophone.getSelectedItemPosition() * 10);
			volumeSpeaker.setProgress(widgetVolumeSpeaker.getSelectedItemPosition() * 10);

			// calc progress from the selected items
			final int progressMicrophone = widgetVolumeMicrophone.getSelectedItemPosition() * 10;
			final int progressSpeaker = widgetVolumeSpeaker.getSelectedItemPosition() * 10;

			// Get normalized values of progress
			final float normalizedProgressMicrophone = 1.0f * progressMicrophone / volumeMicrophone.getMax();
			final float normalizedProgressSpeaker = 1.0f * progressSpeaker / volumeSpeaker.getMax();
			ServiceConnector.sendSipCommandSetAndApplyVolume(normalizedProgressMicrophone, normalizedProgressSpeaker);

			// Saves on the calling thread, unlike the background save in onProgressChanged, and
			// saves both volumes, not only the changed one.
			saveVolumeMicrophoneToStorage();
			saveVolumeSpeakerToStorage();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Nothing..
		}
	};

	/**
	 * Converts the selected spinner position back into a connection type; it must stay the inverse
	 * of the mapping used in loadFromStorage.
	 */
	private SipTypes.DesiredNetworkConnectionType getDesiredNetworkInterface() {
		return SipTypes.desiredNetworkConnectionTypeFromInt(widgetNetworkInterface.getSelectedItemPosition());
	}
}
