/*
 * Settings page for SIP network options: a spinner for the desired connection type, three STUN
 * toggles and two STUN server text fields. Widgets are bound once inflation finishes, then filled
 * from the global SIP network settings through one shared updateData path. Every user edit raises
 * a single dirty flag through shared listeners. Closing the view saves only when that flag is set,
 * while applyChanges always saves. A save that updateData on the settings object answers with true
 * also writes the current profile and restarts the SIP library.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ServiceConnector;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipSettings.SipNetworkSettings;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomComponent;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomEditText;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomSpinner;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHeader;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.HashSet;
import java.util.Set;

public class NetworkView extends LinearLayout implements SettingsView.SettingsSubViewInterface {

	protected ViewHeader viewHeader;

	private CustomSpinner widgetNetworkInterface;
	private ToggleButton widgetUseStun;
	private ToggleButton widgetUsePrimaryStunServer;
	private ToggleButton widgetUseSecondaryStunServer;
	private CustomEditText textPrimaryStunServer;
	private CustomEditText textSecondaryStunServer;
	/**
	 * Dirty flag raised by every widget listener. It is cleared on open, apply and discard, and on
	 * close before saving, so a failing save cannot leave it set.
	 */
	private boolean userMadeChanges;

	/**
	 * Custom components that need onViewClose forwarded to them; the plain ToggleButtons are
	 * deliberately not in this set.
	 */
	private Set<CustomComponent.CustomComponentInterface> customWidgets = new HashSet<>();

	public NetworkView(Context context) {
		super(context);
	}

	public NetworkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// Children can only be looked up here, after inflation has finished; in the constructors
		// they do not exist yet.
		viewHeader = (ViewHeader)UserInterface.findSubViewWithAssertion(this, R.id.SettingsNetworkViewHeader);

		widgetNetworkInterface = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.SettingsNetworkViewInterface);
		widgetUseStun = (ToggleButton)UserInterface.findSubViewWithAssertion(this, R.id.SettingsNetworkViewUseStun);
		widgetUsePrimaryStunServer = (ToggleButton)UserInterface.findSubViewWithAssertion(this, R.id.SettingsNetworkViewUsePrimaryStunServer);
		widgetUseSecondaryStunServer = (ToggleButton)UserInterface.findSubViewWithAssertion(this, R.id.SettingsNetworkViewUseSecondaryStunServer);
		textPrimaryStunServer = (CustomEditText)UserInterface.findSubViewWithAssertion(this, R.id.SettingsNetworkViewPrimaryStunServerText);
		textSecondaryStunServer = (CustomEditText)UserInterface.findSubViewWithAssertion(this, R.id.SettingsNetworkViewSecondaryStunServerText);

		customWidgets.add(widgetNetworkInterface);
		customWidgets.add(textPrimaryStunServer);
		customWidgets.add(textSecondaryStunServer);

		OnClickListener onClickListener = new OnClickListener() {
			public void onClick(View view) {
			}
		};

		widgetUseStun.setOnClickListener(onClickListener);
		widgetUsePrimaryStunServer.setOnClickListener(onClickListener);
		widgetUseSecondaryStunServer.setOnClickListener(onClickListener);

		// Captured so the anonymous listeners below can write the dirty flag of this view.
		final NetworkView view = this;

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires for programmatic setText as well as typing, so loading values into the
				// fields also marks the view dirty.
				view.userMadeChanges = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		};

		TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the editor action unconsumed, so the platform's default
				// handling (such as moving focus or hiding the keyboard) still runs.
				view.userMadeChanges = true;
				return false;
			}

		};

		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Shared by all three toggles; setChecked only triggers it when the checked state
				// actually changes.
				view.userMadeChanges = true;
			}
		};

		AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
				view.userMadeChanges = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		};

		widgetNetworkInterface.setOnItemSelectedListener(onItemSelectedListener);

		widgetUseStun.setOnCheckedChangeListener(onCheckedChangeListener);

		widgetUsePrimaryStunServer.setOnCheckedChangeListener(onCheckedChangeListener);
		textPrimaryStunServer.addTextChangedListener(textWatcher);
		textPrimaryStunServer.setOnEditorActionListener(onEditorActionListener);

		widgetUseSecondaryStunServer.setOnCheckedChangeListener(onCheckedChangeListener);
		textSecondaryStunServer.addTextChangedListener(textWatcher);
		textSecondaryStunServer.setOnEditorActionListener(onEditorActionListener);
	}

	/**
	 * The adapter must be installed before loadFromStorage, because selecting a position needs the
	 * items to exist. Choice order in the string array must match the position mapping in SipTypes
	 * used by updateData and getDesiredNetworkInterface.
	 */
	public void initialize(Context context) {
		viewHeader.updateHeader(StringFormatter.getString(R.string.network), UserInterface.getSettingsView());

		ArrayAdapter<CharSequence> interfaceAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, StringFormatter.getStringArray(R.array.network_interface_choices));
		interfaceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		widgetNetworkInterface.setAdapter(interfaceAdapter);

		loadFromStorage();
	}

	public void registerSubViews(SocketViewInterface socketViewInterface) {
	}

	/**
	 * Loads stored values before clearing the flag. That order matters because setChecked and
	 * setText in updateData fire the listeners and would otherwise leave a freshly opened page
	 * marked as changed.
	 */
	public void onViewOpen() {
		loadFromStorage();
		userMadeChanges = false;
	}

	public void onViewClose() {
		// The flag is reset before saving, and close is forwarded to the custom widgets whether or
		// not anything was saved.
		if (userMadeChanges) {
			userMadeChanges = false;
			saveToStorage();
		}

		for (CustomComponent.CustomComponentInterface widget : customWidgets)
			widget.onViewClose();
	}

	/**
	 * Reads from the shared SIP settings, not the profile directly, so values applied elsewhere
	 * show up on each open.
	 */
	private void loadFromStorage() {
		SipNetworkSettings sipNetworkSettings = ActivityApplicationStatus.getSipSettings().getNetworkSettings();

		updateData(
				sipNetworkSettings.getDesiredNetworkConnectionType(),
				sipNetworkSettings.getUseStun(),
				sipNetworkSettings.getUsePrimaryStunServer(),
				sipNetworkSettings.getUseSecondaryStunServer(),
				sipNetworkSettings.getPrimaryStunServer(),
				sipNetworkSettings.getSecondaryStunServer()
		);
	}

	private void saveToStorage() {
		SipNetworkSettings sipNetworkSettings = ActivityApplicationStatus.getSipSettings().getNetworkSettings();
		// Writes all six widget values at once. The profile is persisted and the SIP library
		// restarted only when updateData returns true, so a set dirty flag alone does not force a
		// restart.
		if (sipNetworkSettings.updateData(getDesiredNetworkInterface(), getUseStun(), getUsePrimaryStunServer(), getUseSecondaryStunServer(), getPrimaryStunServer(), getSecondaryStunServer())) {
			SettingsProfileRepository.getCurrentProfile().saveSettings();
			ServiceConnector.restartSipLibrary();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Builds the shared settings sub-view menu; this view adds no items of its own.
		return SettingsView.createSettingsSubViewOptionsMenu(this, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// no own items
		return false;
	}

	/**
	 * Saves unconditionally, unlike onViewClose, which checks the flag first.
	 */
	public void applyChanges() {
		saveToStorage();
		userMadeChanges = false;
	}

	/**
	 * Reloads the stored values into the widgets; the listeners fire during the reload, so the
	 * flag is cleared afterwards.
	 */
	public void discardChanges() {
		loadFromStorage();
		userMadeChanges = false;
	}

	/**
	 * Only the widgets change here; nothing is stored until a later apply or close.
	 */
	public void setDefaults() {
		SipNetworkSettings sipNetworkSettings = ActivityApplicationStatus.getSipSettings().getNetworkSettings();
		updateData(
				sipNetworkSettings.getDefaultDesiredNetworkConnectionType(),
				sipNetworkSettings.getDefaultUseStun(),
				sipNetworkSettings.getDefaultUsePrimaryStunServer(),
				sipNetworkSettings.getDefaultUseSecondaryStunServer(),
				sipNetworkSettings.getDefaultPrimaryStunServer(),
				sipNetworkSettings.getDefaultSecondaryStunServer()
		);
		// Set after updateData so that the next close or apply persists the defaults.
		userMadeChanges = true;
	}

	public boolean hasChanges() {
		return userMadeChanges;
	}

	/**
	 * Compares the current widget contents, not the stored settings, so unsaved edits also count
	 * as differing from defaults.
	 */
	public boolean differsFromDefaults() {
		SipNetworkSettings sipNetworkSettings = ActivityApplicationStatus.getSipSettings().getNetworkSettings();

		return sipNetworkSettings.hasChangesToDefaultValues(getDesiredNetworkInterface(), getUseStun(), getUsePrimaryStunServer(), getUseSecondaryStunServer(), getPrimaryStunServer(), getSecondaryStunServer());
	}

	private void updateData(SipTypes.DesiredNetworkConnectionType desiredNetworkConnectionType, boolean useStun, boolean usePrimaryStunServer, boolean useSecondaryStunServer, String primaryStunServer, String secondaryStunServer) {
		// The enum is turned into a spinner position with the same mapping that
		// getDesiredNetworkInterface reverses.
		widgetNetworkInterface.setSelectionSilent(SipTypes.desiredNetworkConnectionTypeToInt(desiredNetworkConnectionType));
		widgetUseStun.setChecked(useStun);
		widgetUsePrimaryStunServer.setChecked(usePrimaryStunServer);
		widgetUseSecondaryStunServer.setChecked(useSecondaryStunServer);
		textPrimaryStunServer.setText(primaryStunServer);
		textSecondaryStunServer.setText(secondaryStunServer);
	}

	private SipTypes.DesiredNetworkConnectionType getDesiredNetworkInterface() {
		// getSelectedItemPosition yields -1 when nothing is selected, and that value is passed to
		// the conversion as is.
		return SipTypes.desiredNetworkConnectionTypeFromInt(widgetNetworkInterface.getSelectedItemPosition());
	}

	private boolean getUseStun() {
		return widgetUseStun.isChecked();
	}

	private boolean getUsePrimaryStunServer() {
		return widgetUsePrimaryStunServer.isChecked();
	}

	private boolean getUseSecondaryStunServer() {
		return widgetUseSecondaryStunServer.isChecked();
	}

	private String getPrimaryStunServer() {
		// An empty field yields an empty string, which is passed on to the settings unchanged.
		return textPrimaryStunServer.getText().toString();
	}

	private String getSecondaryStunServer() {
		return textSecondaryStunServer.getText().toString();
	}

}
