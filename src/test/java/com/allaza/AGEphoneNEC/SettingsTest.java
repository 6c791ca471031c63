/*
 * Robolectric tests of the settings pages. launch() starts the app past its first start and opens
 * the settings from the options menu. Each test then changes fields on one page, applies them, and
 * checks what ShadowNativeInterface or the service's settings received. After restart() it checks
 * that the page shows the stored values again. The helpers work only on the page UserInterface's
 * settings view currently shows, so a test must navigate to a page before touching its fields.
 * Clicks, selections, menu items and back all idle the host afterwards.
 * ShadowNativeInterface.initialized holds what the library was last started with.
 */
package com.allaza.AGEphoneNEC;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.Service.ServiceAudioManager;
import com.allaza.AGEphone.Service.ShadowNativeInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Host host;

	@Before
	public void launch() {
		// The media provider is registered before the app is created; the SIP page test later
		// compares the ringtone spinner's text with AndroidRingtones.TITLES.
		Robolectric.setupContentProvider(AndroidRingtones.class, "media");
		host = new Host();
		ActivationGate.firstStartFinished(host);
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
		// Spinner positions 3 and 6 arrive through nativeSIPSetAndApplyVolume as 0.3 and 0.6, a
		// tenth of the position.
		assertEquals(0.3f, ShadowNativeInterface.volumeSpeaker, 0.001f);
		assertEquals(0.6f, ShadowNativeInterface.volumeMicrophone, 0.001f);

		quick("pbx.example.org", "code1@secret");
		// Profile 0 holds the first quick entry, and switching to profile 1 shows an empty domain,
		// so each profile keeps its own account.
		select(R.id.SettingsBaseViewCurrentProfile, 1);
		assertEquals("", ActivityApplicationStatus.getSipSettings().getAccountSettings().getDomain());
		quick("other.example.org", "code2@other");
		// Back on profile 0, the quick page must show the first entry again, activation code
		// included.
		select(R.id.SettingsBaseViewCurrentProfile, 0);
		click(R.id.SettingsBaseViewQuickSettingsButton);
		assertEquals("pbx.example.org", text(R.id.QuickSettingsAccountDomain));
		assertEquals("code1@secret", text(R.id.QuickSettingsAccountPassword));
		back();
		select(R.id.SettingsBaseViewCurrentProfile, 1);
		// The account is added while profile 1 is current, so the stub's only account carries that
		// profile's domain.
		addAccountBehindTheCheck();
		assertEquals("other.example.org", ShadowNativeInterface.accounts.values().iterator().next().domain);
		// reconnecting restarts the library and checks the activation again
		AlertDialog shownBefore = ShadowAlertDialog.getLatestAlertDialog();
		click(R.id.SettingsBaseViewReconnectAccount);
		// The stub's nativeSIPExit clears its accounts, so an empty map shows the library was
		// stopped.
		assertTrue(ShadowNativeInterface.accounts.isEmpty());
		// A new dialog must have appeared since the reconnect, so an older dialog with the same
		// text cannot pass the next check.
		assertNotSame(shownBefore, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(StringFormatter.getString(R.string.nec_invalid_activation_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		select(R.id.SettingsNetworkViewInterface, 1);
		// Network interface position 1 maps to NOT_WIFI in the service's settings.
		assertEquals(SipTypes.DesiredNetworkConnectionType.NOT_WIFI, host.service.get().sipSettings.getNetworkSettings().getDesiredNetworkConnectionType());

		restart();
		// After the restart, every spinner shows the position chosen before.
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
		// The field carries "code1@secret". The part before the first '@' goes to the profile's
		// activationString and the rest becomes the SIP password, as the next two assertions
		// check.
		quick("pbx.example.org", "code1@secret");

		assertEquals("secret", ActivityApplicationStatus.getSipSettings().getAccountSettings().getPassword());
		assertEquals("code1", ((NECSettingsProfile) SettingsProfileRepository.getCurrentProfile()).activationString);
		addAccountBehindTheCheck();
		ShadowNativeInterface.Account added = ShadowNativeInterface.accounts.values().iterator().next();
		assertEquals("pbx.example.org", added.domain);
		assertEquals("proxy.example.org", added.proxy);
		assertEquals("secret", added.password);
		// Power management position 1 gives wake lock on and Wi-Fi lock off.
		assertTrue(host.service.get().sipSettings.getGeneralSettings().getUseWakeLock());
		assertFalse(host.service.get().sipSettings.getGeneralSettings().getUseWifiLock());

		restart();
		click(R.id.SettingsBaseViewQuickSettingsButton);
		assertEquals("pbx.example.org", text(R.id.QuickSettingsAccountDomain));
		// After the restart, the quick page shows code and password joined again, as typed.
		assertEquals("code1@secret", text(R.id.QuickSettingsAccountPassword));
		assertEquals(1, spinner(R.id.QuickSettingsPowerManagement).getSelectedItemPosition());
	}

	@Test
	public void accountPageStoresItsFields() {
		quick("pbx.example.org", "code1@secret");
		click(R.id.SettingsBaseViewDetails2Button);
		type(R.id.EditAccountUserId, "202");
		select(R.id.EditAccountExtensionDigitCount, 3);
		((CompoundButton) shown(R.id.EditAccountUseSessionExpires)).setChecked(false);
		// an empty registration period is taken as the default one
		type(R.id.EditAccountRegisterExpires, "");
		menu(StringFormatter.getString(R.string.apply_changes));

		// The empty period typed above is stored as 3600.
		assertEquals(3600, ActivityApplicationStatus.getSipSettings().getAccountSettings().getRegisterExpires());
		// Applying the account page keeps the activation code entered on the quick page.
		assertEquals("code1", ((NECSettingsProfile) SettingsProfileRepository.getCurrentProfile()).activationString);
		addAccountBehindTheCheck();
		ShadowNativeInterface.Account added = ShadowNativeInterface.accounts.values().iterator().next();
		assertEquals("202", added.userId);
		// Extension digit count position 3 reaches the library as 4 digits.
		assertEquals(4, added.extensionDigitCount);
		assertEquals(3600, added.registrationExpires);

		restart();
		click(R.id.SettingsBaseViewDetails2Button);
		assertEquals("202", text(R.id.EditAccountUserId));
		// The account page's password field shows code and password joined, like the quick page.
		assertEquals("code1@secret", text(R.id.EditAccountPassword));
		assertEquals(3, spinner(R.id.EditAccountExtensionDigitCount).getSelectedItemPosition());
		assertFalse(((CompoundButton) shown(R.id.EditAccountUseSessionExpires)).isChecked());
		assertEquals("3600", text(R.id.EditAccountRegisterExpires));
		// so is a period beyond the int range
		type(R.id.EditAccountRegisterExpires, "3000000000");
		menu(StringFormatter.getString(R.string.apply_changes));
		assertEquals(3600, ActivityApplicationStatus.getSipSettings().getAccountSettings().getRegisterExpires());
	}

	@Test
	public void sipPageRestartsWithNewPortAndJitterBufferAndPlaysTheChosenRingtone() {
		details(R.id.SettingsDetailsViewSipButton);
		type(R.id.SettingsSipViewSipPort, "5070");
		select(R.id.SettingsMediaViewJitterBufferSize, 3);
		select(R.id.SettingsDetailsViewRingtoneInternal, 2);
		click(R.id.SettingsDetailsViewPlayRingtoneInternalButton);
		// The first click on the play button starts the chosen ringtone, and the second stops it.
		assertTrue(AndroidRingtones.ringing(host));
		click(R.id.SettingsDetailsViewPlayRingtoneInternalButton);
		assertFalse(ServiceAudioManager.isPlayingRingTone());
		menu(StringFormatter.getString(R.string.apply_changes));
		assertEquals(5070, ShadowNativeInterface.initialized.get("sipPort"));
		// Jitter buffer position 3 arrives as 120. The stub's nativeSIPInitialize refuses while
		// initialized is set, so new values here mean the library was stopped and started again.
		assertEquals(120, ShadowNativeInterface.initialized.get("jitterBufferSize"));

		// an empty port is taken as the default port
		details(R.id.SettingsDetailsViewSipButton);
		type(R.id.SettingsSipViewSipPort, "");
		menu(StringFormatter.getString(R.string.apply_changes));
		assertEquals(5060, ShadowNativeInterface.initialized.get("sipPort"));

		restart();
		details(R.id.SettingsDetailsViewSipButton);
		assertEquals("5060", text(R.id.SettingsSipViewSipPort));
		assertEquals(3, spinner(R.id.SettingsMediaViewJitterBufferSize).getSelectedItemPosition());
		type(R.id.SettingsSipViewSipPort, "5999");
		menu(StringFormatter.getString(R.string.discard_changes));
		// Discarding throws away the typed 5999 and puts the stored 5060 back in the field.
		assertEquals("5060", text(R.id.SettingsSipViewSipPort));
		// a port beyond the int range is taken as the default port too
		type(R.id.SettingsSipViewSipPort, "3000000000");
		menu(StringFormatter.getString(R.string.apply_changes));
		assertEquals(5060, ShadowNativeInterface.initialized.get("sipPort"));
		// Each item reads as a label, ": " and a title; position 2, chosen before the restart, is
		// still selected and its title is TITLES[1].
		assertEquals(AndroidRingtones.TITLES[1], ((String) spinner(R.id.SettingsDetailsViewRingtoneInternal).getSelectedItem()).split(": ")[1]);
	}

	@Test
	public void codecsPageRanksCodecs() {
		// with no account registered, leaving the SIP page restarts the library, which leaves the settings
		quick("pbx.example.org", "code1@secret");
		addAccountBehindTheCheck();
		details(R.id.SettingsDetailsViewSipButton);
		click(R.id.SettingsDetailsViewMediaButton);
		ListView list = (ListView) shown(R.id.SettingsCodecsViewList);
		// Before any ranking, the library was started with these four codecs in this order.
		assertEquals(Arrays.asList("pcmu", "pcma", "speex/8000", "gsm"), ShadowNativeInterface.initialized.get("codecPriorityList"));
		list.performItemClick(null, 1, 1);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		menu(StringFormatter.getString(R.string.apply_changes));
		// Clicking position 1 (pcma) moves it ahead of pcmu, and long-clicking position 3 (gsm)
		// drops it from the list sent to the library.
		assertEquals(Arrays.asList("pcma", "pcmu", "speex/8000"), ShadowNativeInterface.initialized.get("codecPriorityList"));

		restart();
		addAccountBehindTheCheck();
		details(R.id.SettingsDetailsViewSipButton);
		click(R.id.SettingsDetailsViewMediaButton);
		list = (ListView) shown(R.id.SettingsCodecsViewList);
		// The new order survives the restart.
		assertEquals("pcma", list.getAdapter().getItem(0));
		assertEquals("pcmu", list.getAdapter().getItem(1));
		// the last codec in use stays in use
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Dropping positions 2 and 1 leaves pcma alone, and the false return shows the long click
		// on it was refused.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		menu(StringFormatter.getString(R.string.apply_changes));
		assertEquals(Arrays.asList("pcma"), ShadowNativeInterface.initialized.get("codecPriorityList"));
	}

	@Test
	public void detailsPageOpensItsPages() {
		// leaving the SIP page with no account registered restarts the library, which leaves the settings: it comes last
		int[][] pages = {{R.id.SettingsDetailsViewAccountButton, R.id.SettingsEditAccountView}, {R.id.SettingsDetailsViewNetworkButton, R.id.SettingsNetworkView},
				{R.id.SettingsDetailsViewMediaButton, R.id.SettingsMediaView}, {R.id.SettingsDetailsViewGeneralButton, R.id.SettingsGeneralView}, {R.id.SettingsDetailsViewSipButton, R.id.SettingsSipView}};
		click(R.id.SettingsBaseViewDetailsButton);
		// Each pair is a details-page button and the id of the page it opens; back() returns to
		// the details page so the next button is found there.
		for (int[] page : pages) {
			click(page[0]);
			assertEquals(page[1], UserInterface.getSettingsView().getCurrentView().getId());
			back();
		}
	}

	@Test
	public void networkPageSendsTheStunServer() {
		details(R.id.SettingsDetailsViewNetworkButton);
		((CompoundButton) shown(R.id.SettingsNetworkViewUseStun)).setChecked(true);
		((CompoundButton) shown(R.id.SettingsNetworkViewUsePrimaryStunServer)).setChecked(true);
		type(R.id.SettingsNetworkViewPrimaryStunServerText, "stun.example.org");
		menu(StringFormatter.getString(R.string.apply_changes));
		// With STUN and the primary server both checked, the library gets a one-entry STUN list.
		assertEquals(Arrays.asList("stun.example.org"), ShadowNativeInterface.initialized.get("stunServerList"));

		restart();
		details(R.id.SettingsDetailsViewNetworkButton);
		assertTrue(((CompoundButton) shown(R.id.SettingsNetworkViewUseStun)).isChecked());
		assertTrue(((CompoundButton) shown(R.id.SettingsNetworkViewUsePrimaryStunServer)).isChecked());
		assertEquals("stun.example.org", text(R.id.SettingsNetworkViewPrimaryStunServerText));
	}

	@Test
	public void mediaPageSendsDtmfTypeAndPacketTimeAndOpensTheCodecs() {
		details(R.id.SettingsDetailsViewMediaButton);
		select(R.id.SettingsMediaViewDtmfType, 0);
		select(R.id.SettingsMediaViewPTime, 2);
		menu(StringFormatter.getString(R.string.apply_changes));
		// DTMF position 0 is sent as RFC 2833, and packet-time position 2 as 20.
		assertEquals(SipTypes.dtmfTypeToInt(SipTypes.DtmfType.RFC2833), ShadowNativeInterface.initialized.get("dtmfType"));
		assertEquals(20, ShadowNativeInterface.initialized.get("pTime"));

		restart();
		details(R.id.SettingsDetailsViewMediaButton);
		assertEquals(0, spinner(R.id.SettingsMediaViewDtmfType).getSelectedItemPosition());
		assertEquals(2, spinner(R.id.SettingsMediaViewPTime).getSelectedItemPosition());
		click(R.id.SettingsMediaViewCodecsViewButton);
		assertEquals(R.id.SettingsCodecsView, UserInterface.getSettingsView().getCurrentView().getId());
	}

	@Test
	public void generalPageStoresDialBehaviourAndLegacyCallHandling() {
		details(R.id.SettingsDetailsViewGeneralButton);
		select(R.id.SettingsGeneralViewDialBehavior, 1);
		select(R.id.SettingsGeneralViewSipCallHandlingOnLegacyCall, 0);
		menu(StringFormatter.getString(R.string.apply_changes));
		// Dial behaviour position 1 turns dialling through the app off, and legacy-call handling
		// position 0 is HOLD.
		assertFalse(host.service.get().sipSettings.getGeneralSettings().getDialWithAGEphone());
		assertEquals(SipGeneralSettings.SipCallHandlingOnLegacyCall.HOLD, host.service.get().sipSettings.getGeneralSettings().getSipCallHandlingOnLegacyCall());

		restart();
		details(R.id.SettingsDetailsViewGeneralButton);
		assertEquals(1, spinner(R.id.SettingsGeneralViewDialBehavior).getSelectedItemPosition());
		assertEquals(0, spinner(R.id.SettingsGeneralViewSipCallHandlingOnLegacyCall).getSelectedItemPosition());
	}

	/** Sends the account add that the activation check guards, as the app does once it passes. */
	private void addAccountBehindTheCheck() {
		ActivationGate.addStoredAccount(host);
	}

	/** The app is closed and started again, as a new process: the settings come from storage. */
	private void restart() {
		host.close();
		host = new Host();
		// onCreate is called on the new Host's application before launch, and the settings are
		// reopened. Every value checked afterwards must therefore come from what the earlier run
		// stored.
		host.app.onCreate();
		host.launch();
		menu(StringFormatter.getString(R.string.settings));
	}

	/** Opens the details page and there the page of this button. */
	private void details(int button) {
		click(R.id.SettingsBaseViewDetailsButton);
		click(button);
	}

	/** Enters domain, user and password on the quick page and applies them. */
	private void quick(String domain, String password) {
		// shown gives null when the current page has no domain field, so the quick page is opened
		// only when it is not already showing.
		if (shown(R.id.QuickSettingsAccountDomain) == null) {
			click(R.id.SettingsBaseViewQuickSettingsButton);
		}
		type(R.id.QuickSettingsAccountDomain, domain);
		type(R.id.QuickSettingsAccountUserId, "201");
		type(R.id.QuickSettingsAccountPassword, password);
		menu(StringFormatter.getString(R.string.apply_changes));
		// Applying the quick page opens a dialog, and its positive button is pressed before the
		// test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
	}

	private void menu(String title) {
		// The menu is filled by the top activity's onPrepareOptionsMenu and searched by title, so
		// the item must be one that activity offers at this point.
		RoboMenu menu = new RoboMenu(host.top());
		host.top().onPrepareOptionsMenu(menu);
		menu.findMenuItem(title).click();
		host.idle();
	}

	private void back() {
		// A down and an up are both sent, as a real key press gives.
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.idle();
	}

	/** The view with this id on the settings page shown. */
	private View shown(int id) {
		// Looks only inside the page currently shown, so ids from other pages give null.
		return UserInterface.getSettingsView().getCurrentView().findViewById(id);
	}

	private void click(int id) {
		shown(id).performClick();
		host.idle();
	}

	private void type(int id, String text) {
		((EditText) shown(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) shown(id)).getText().toString();
	}

	private Spinner spinner(int id) {
		return (Spinner) shown(id);
	}

	private void select(int id, int position) {
		spinner(id).setSelection(position);
		host.idle();
	}
}
