package com.allaza.AGEphoneNEC;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ApplicationSettings;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.Service.ShadowNativeInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Host host;

	@Before
	public void launch() {
		host = new Host();
		// a first start finished earlier
		ApplicationSettings applicationSettings = new ApplicationSettings(host.app);
		applicationSettings.initialize();
		applicationSettings.updateIsFirstApplicationStart(false);
		host.launch();
		menu(StringFormatter.getString(R.string.settings));
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void basePageSendsVolumesAndSwitchesProfile() {
		select(R.id.SettingsBaseViewVolumeSpeaker2, 3);
		select(R.id.SettingsBaseViewVolumeMicrophone2, 6);
		assertEquals(0.3f, ShadowNativeInterface.volumeSpeaker, 0.001f);
		assertEquals(0.6f, ShadowNativeInterface.volumeMicrophone, 0.001f);

		quick("pbx.example.org", "code1@secret");
		select(R.id.SettingsBaseViewCurrentProfile, 1);
		assertEquals("", ActivityApplicationStatus.getSipSettings().getAccountSettings().getDomain());
		quick("other.example.org", "code2@other");
		select(R.id.SettingsBaseViewCurrentProfile, 0);
		click(R.id.SettingsBaseViewQuickSettingsButton);
		assertEquals("pbx.example.org", text(R.id.QuickSettingsAccountDomain));
		assertEquals("code1@secret", text(R.id.QuickSettingsAccountPassword));
		select(R.id.SettingsBaseViewCurrentProfile, 1);
		addAccountBehindTheCheck();
		assertEquals("other.example.org", ShadowNativeInterface.accounts.values().iterator().next().domain);
		select(R.id.SettingsNetworkViewInterface, 1);
		assertEquals(SipTypes.DesiredNetworkConnectionType.NOT_WIFI, host.service.get().sipSettings.getNetworkSettings().getDesiredNetworkConnectionType());

		restart();
		assertEquals(3, spinner(R.id.SettingsBaseViewVolumeSpeaker2).getSelectedItemPosition());
		assertEquals(6, spinner(R.id.SettingsBaseViewVolumeMicrophone2).getSelectedItemPosition());
		assertEquals(1, spinner(R.id.SettingsBaseViewCurrentProfile).getSelectedItemPosition());
		assertEquals(1, spinner(R.id.SettingsNetworkViewInterface).getSelectedItemPosition());
	}

	@Test
	public void quickPageStoresAccountAndPowerManagement() {
		click(R.id.SettingsBaseViewQuickSettingsButton);
		type(R.id.QuickSettingsAccountProxy, "proxy.example.org");
		select(R.id.QuickSettingsPowerManagement, 1);
		quick("pbx.example.org", "code1@secret");

		AccountSettings account = ActivityApplicationStatus.getSipSettings().getAccountSettings();
		assertEquals("secret", account.getPassword());
		assertEquals("code1", ((NECSettingsProfile) SettingsProfileRepository.getCurrentProfile()).activationString);
		addAccountBehindTheCheck();
		ShadowNativeInterface.Account added = ShadowNativeInterface.accounts.values().iterator().next();
		assertEquals("pbx.example.org", added.domain);
		assertEquals("proxy.example.org", added.proxy);
		assertEquals("secret", added.password);
		assertTrue(host.service.get().sipSettings.getGeneralSettings().getUseWakeLock());
		assertFalse(host.service.get().sipSettings.getGeneralSettings().getUseWifiLock());

		restart();
		click(R.id.SettingsBaseViewQuickSettingsButton);
		assertEquals("pbx.example.org", text(R.id.QuickSettingsAccountDomain));
		assertEquals("code1@secret", text(R.id.QuickSettingsAccountPassword));
		assertEquals(1, spinner(R.id.QuickSettingsPowerManagement).getSelectedItemPosition());
	}

	@Test
	public void accountPageStoresItsFields() {
		quick("pbx.example.org", "code1@secret");
		click(R.id.SettingsBaseViewDetails2Button);
		type(R.id.EditAccountUserId, "202");
		select(R.id.EditAccountExtensionDigitCount, 3);
		check(R.id.EditAccountUseSessionExpires, false);
		// an empty registration period is taken as the default one
		type(R.id.EditAccountRegisterExpires, "");
		menu(StringFormatter.getString(R.string.apply_changes));

		AccountSettings account = ActivityApplicationStatus.getSipSettings().getAccountSettings();
		assertEquals(3600, account.getRegisterExpires());
		assertEquals("code1", ((NECSettingsProfile) SettingsProfileRepository.getCurrentProfile()).activationString);
		addAccountBehindTheCheck();
		ShadowNativeInterface.Account added = ShadowNativeInterface.accounts.values().iterator().next();
		assertEquals("202", added.userId);
		assertEquals(4, added.extensionDigitCount);
		assertEquals(3600, added.registrationExpires);

		restart();
		click(R.id.SettingsBaseViewDetails2Button);
		assertEquals("202", text(R.id.EditAccountUserId));
		assertEquals("code1@secret", text(R.id.EditAccountPassword));
		assertEquals(3, spinner(R.id.EditAccountExtensionDigitCount).getSelectedItemPosition());
		assertFalse(((CompoundButton) host.top().findViewById(R.id.EditAccountUseSessionExpires)).isChecked());
		assertEquals("3600", text(R.id.EditAccountRegisterExpires));
	}

	@Test
	public void sipPageRestartsWithNewPortAndJitterBuffer() {
		click(R.id.SettingsBaseViewDetailsButton);
		type(R.id.SettingsSipViewSipPort, "5070");
		select(R.id.SettingsMediaViewJitterBufferSize, 3);
		menu(StringFormatter.getString(R.string.apply_changes));
		assertEquals(5070, ShadowNativeInterface.initialized.get("sipPort"));
		assertEquals(120, ShadowNativeInterface.initialized.get("jitterBufferSize"));

		// an empty port is taken as the default port
		click(R.id.SettingsBaseViewDetailsButton);
		type(R.id.SettingsSipViewSipPort, "");
		menu(StringFormatter.getString(R.string.apply_changes));
		assertEquals(5060, ShadowNativeInterface.initialized.get("sipPort"));

		restart();
		click(R.id.SettingsBaseViewDetailsButton);
		assertEquals("5060", text(R.id.SettingsSipViewSipPort));
		assertEquals(3, spinner(R.id.SettingsMediaViewJitterBufferSize).getSelectedItemPosition());
	}

	@Test
	public void codecsPageRanksCodecs() {
		// with no account registered, leaving the SIP page restarts the library, which leaves the settings
		quick("pbx.example.org", "code1@secret");
		addAccountBehindTheCheck();
		click(R.id.SettingsBaseViewDetailsButton);
		host.top().findViewById(R.id.SettingsSipView).findViewById(R.id.SettingsDetailsViewMediaButton).performClick();
		host.idle();
		ListView list = host.top().findViewById(R.id.SettingsCodecsViewList);
		assertEquals(Arrays.asList("pcmu", "pcma", "speex/8000", "gsm"), ShadowNativeInterface.initialized.get("codecPriorityList"));
		list.performItemClick(null, 1, 1);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		menu(StringFormatter.getString(R.string.apply_changes));
		assertEquals(Arrays.asList("pcma", "pcmu", "speex/8000"), ShadowNativeInterface.initialized.get("codecPriorityList"));

		restart();
		addAccountBehindTheCheck();
		click(R.id.SettingsBaseViewDetailsButton);
		host.top().findViewById(R.id.SettingsSipView).findViewById(R.id.SettingsDetailsViewMediaButton).performClick();
		host.idle();
		list = host.top().findViewById(R.id.SettingsCodecsViewList);
		assertEquals("pcma", list.getAdapter().getItem(0));
		assertEquals("pcmu", list.getAdapter().getItem(1));
		// the last codec in use stays in use
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		menu(StringFormatter.getString(R.string.apply_changes));
		assertEquals(Arrays.asList("pcma"), ShadowNativeInterface.initialized.get("codecPriorityList"));
	}

	/** Sends the account add that the activation check guards, as the app does once it passes. */
	private void addAccountBehindTheCheck() {
		try {
			Method addAccount = ActivityApplicationStatus.class.getDeclaredMethod("addAccount", AccountSettings.class);
			addAccount.setAccessible(true);
			addAccount.invoke(null, ActivityApplicationStatus.getSipSettings().getAccountSettings());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		host.idle();
	}

	/** The app is closed and started again, as a new process: the settings come from storage. */
	private void restart() {
		host.close();
		host = new Host();
		host.app.onCreate();
		host.launch();
		menu(StringFormatter.getString(R.string.settings));
	}

	/** Enters domain and password on the quick page and applies them. */
	private void quick(String domain, String password) {
		if (host.top().findViewById(R.id.QuickSettingsView).getVisibility() != android.view.View.VISIBLE
				|| !host.top().findViewById(R.id.QuickSettingsView).isShown()) {
			click(R.id.SettingsBaseViewQuickSettingsButton);
		}
		type(R.id.QuickSettingsAccountDomain, domain);
		type(R.id.QuickSettingsAccountUserId, "201");
		type(R.id.QuickSettingsAccountPassword, password);
		menu(StringFormatter.getString(R.string.apply_changes));
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	private void check(int id, boolean checked) {
		((CompoundButton) host.top().findViewById(id)).setChecked(checked);
	}

	private void menu(String title) {
		RoboMenu menu = new RoboMenu(host.top());
		host.top().onPrepareOptionsMenu(menu);
		menu.findMenuItem(title).click();
		host.idle();
	}

	private void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		host.idle();
	}

	private void click(int id) {
		host.top().findViewById(id).performClick();
		host.idle();
	}

	private void type(int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	private Spinner spinner(int id) {
		return host.top().findViewById(id);
	}

	private void select(int id, int position) {
		spinner(id).setSelection(position);
		host.idle();
	}
}
