/*
 * Robolectric tests of how the app behaves outside its own screens: numbers handed over by other
 * apps, start at boot, the phone's own calls, lost and restored Wi-Fi addresses, the service
 * notification, closing the app and the back key. Each test gets a new Host whose first start
 * counts as finished, and close() shuts it down. Helpers act on Android's side: they set the
 * telephony and Wi-Fi shadows and send the matching broadcasts through the host.
 * ShadowNativeInterface shows what reached the SIP stack: the dialled numbers, the parameter map
 * it was initialised with (null while stopped) and its calls. Tests that dial confirm the account
 * first through ActivationGate.
 */
package com.allaza.AGEphoneNEC;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.AGEphoneNotRunningConfirmation;
import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ApplicationSettings;
import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;
import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityLogItem;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Activity.UserInterface.Settings.SettingsView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Service.ShadowNativeInterface;
import com.allaza.AGEphone.Service.SipService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	/**
	 * Created fresh in open() for each test and closed in close().
	 */
	private Host host;

	@Before
	public void open() {
		host = new Host();
		// Marks the first start as done, so launches open the main screen instead of the
		// first-start flow.
		ActivationGate.firstStartFinished(host);
	}

	@After
	public void close() {
		host.close();
	}

	/** Behind the activation check. */
	private void confirmAccount() {
		// Sends the add-account command under the reference the app waits for, then runs the
		// looper; numbers from other apps are dialled only after this.
		ActivationGate.sendAddAccount(host);
	}

	/** The service's general settings as stored by the settings screen's restart. */
	private void serviceSettings(boolean autostart, SipGeneralSettings.SipCallHandlingOnLegacyCall onGsmCall) {
		// Written to the DataHolder.Service copy of the settings, which
		// bootStartsAppWithAutostartOn shows is read at boot. Only autostart and the handling of a
		// phone call change; every other value is read back and stored as it was.
		SipGeneralSettings settings = new SipGeneralSettings(DataHolder.Service, host.app);
		settings.initialize();
		settings.updateData(autostart, settings.getUseWakeLock(), settings.getUseWifiLock(), settings.getDialWithAGEphone(),
				settings.getUseCallScreenlock(), settings.getCallScreenlockDelay(), onGsmCall, settings.getRingerIdInternal(),
				settings.getRingerIdExternal(), settings.getRingerIdDedicated());
	}

	private static Intent callPrivileged(String number) {
		// The component names this package's main activity, so host.start delivers the intent
		// there.
		return new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:" + number))
				.setComponent(new ComponentName("com.allaza.AGEphoneNEC", AGEphone.class.getName()));
	}


	/** The phone's own (GSM) call state changes, and Android tells it. */
	private void gsmCall(int state, String extra) {
		// Both the TelephonyManager state and the broadcast extra change, so the app sees the same
		// state whichever one it reads.
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		host.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
	}

	/** The Wi-Fi gets this address, and Android tells of the connectivity change. */
	private void wifiAddress(String address) throws Exception {
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(address));
		shadowOf((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private Notification serviceNotification() {
		return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(com.allaza.AGEphone.Service.NotificationManager.NOTIFICATION_ID_SERVICE_STATE);
	}

	/** Entries of the reachability log that tell of a changed network connection. */
	private int networkChangesLogged() {
		int count = 0;
		for (ReachabilityLogItem item : ReachabilityAccessor.retrieveReachabilityItems()) {
			// Compares against the resource text, so a log entry with any other message is not
			// counted.
			if (item.getMessage().equals(host.app.getString(R.string.network_connection_changed))) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void numbersFromAnotherAppAreDialled() {
		// the app is not running: the number waits for the account
		host.start(callPrivileged("0301234"));
		// Nothing is dialled before the account is confirmed, even though the number has already
		// arrived.
		assertEquals(new ArrayList<String>(), ShadowNativeInterface.dialled());
		confirmAccount();
		assertEquals(List.of("0301234"), ShadowNativeInterface.dialled());

		// Hangs up the only call from the remote side and runs the looper, so the second number
		// reaches a running app with no call in progress.
		ShadowNativeInterface.remoteHangup(ShadowNativeInterface.calls.keySet().iterator().next());
		host.idle();
		// the app is running
		host.start(callPrivileged("0405678"));
		assertEquals(List.of("0405678"), ShadowNativeInterface.dialled());
	}

	@Test
	public void askDialBehaviourShowsChooserFirst() {
		host.launch();
		confirmAccount();
		SipGeneralSettings settings = ActivityApplicationStatus.getSipSettings().getGeneralSettings();
		// Only the fourth value is replaced, with false; every other value is read back unchanged.
		// With this setting, a number from another app opens a chooser before anything is dialled.
		settings.updateData(settings.getAutostartServiceOnBoot(), settings.getUseWakeLock(), settings.getUseWifiLock(), false,
				settings.getUseCallScreenlock(), settings.getCallScreenlockDelay(), settings.getSipCallHandlingOnLegacyCall(),
				settings.getRingerIdInternal(), settings.getRingerIdExternal(), settings.getRingerIdDedicated());

		host.start(callPrivileged("0301234"));
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		assertTrue(ShadowNativeInterface.dialled().isEmpty());

		// Tapping the R.id.AGEphoneArea part of the chooser dials the waiting number.
		chooser.findViewById(R.id.AGEphoneArea).performClick();
		host.idle();
		assertEquals(List.of("0301234"), ShadowNativeInterface.dialled());
	}

	@Test
	public void bootStartsAppWithAutostartOn() {
		serviceSettings(true, SipGeneralSettings.SipCallHandlingOnLegacyCall.HANG_UP);
		// With autostart stored on, the boot broadcast alone must bring up the main activity and
		// initialise the SIP stack.
		host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(host.top() instanceof AGEphone);
		assertNotNull(ShadowNativeInterface.initialized);
	}

	@Test
	public void bootDoesNothingWithAutostartOff() {
		host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With autostart off (not stored), boot starts neither an activity nor the service.
		assertNull(host.top());
		assertNull(SipService.instance);
	}

	@Test
	public void gsmCallHoldsSipCallAndBlocksDiallingUntilIdle() {
		// The HOLD setting makes an off-hook phone call put the running SIP call on hold.
		serviceSettings(false, SipGeneralSettings.SipCallHandlingOnLegacyCall.HOLD);
		host.launch();
		confirmAccount();
		host.start(callPrivileged("0301234"));

		gsmCall(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		ShadowNativeInterface.Call sipCall = ShadowNativeInterface.calls.values().iterator().next();
		assertTrue(sipCall.localHold);
		// The call's state must equal 5 while it is held locally.
		assertEquals(5, sipCall.state);
		// While the phone call is off hook, a new number is not dialled.
		host.start(callPrivileged("0405678"));
		assertEquals(List.of("0301234"), ShadowNativeInterface.dialled());

		gsmCall(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		// After the phone call returns to idle, the same number is dialled.
		host.start(callPrivileged("0405678"));
		assertEquals(List.of("0301234", "0405678"), ShadowNativeInterface.dialled());
	}

	@Test
	public void ipChangeRestartsSipStackAndIsLogged() throws Exception {
		host.launch();
		Map<String, Object> stack = ShadowNativeInterface.initialized;
		// The interface address the stack was started on, taken from its initialisation map.
		String address = (String) stack.get("networkInterface");

		// the Wi-Fi loses the address (no Wi-Fi left to start on), then gets it back
		wifiAddress("0.0.0.0");
		assertNull(ShadowNativeInterface.initialized);
		wifiAddress(address);
		assertNotSame(stack, ShadowNativeInterface.initialized);
		assertEquals(address, ShadowNativeInterface.initialized.get("networkInterface"));
		assertEquals(2, networkChangesLogged());
	}

	@Test
	public void ipChangeDuringCallRestartsAfterIt() throws Exception {
		host.launch();
		confirmAccount();
		host.start(callPrivileged("0301234"));
		Map<String, Object> stack = ShadowNativeInterface.initialized;

		wifiAddress("0.0.0.0");
		// During a call the stack keeps running on the lost address; the stop waits until the call
		// ends.
		assertSame(stack, ShadowNativeInterface.initialized);
		ShadowNativeInterface.remoteHangup(ShadowNativeInterface.calls.keySet().iterator().next());
		host.idle();
		assertNull(ShadowNativeInterface.initialized);
	}

	@Test
	public void serviceStartedTwiceTakesEachNetworkChangeOnce() throws Exception {
		// with autostart on the service starts itself besides the app's start
		serviceSettings(true, SipGeneralSettings.SipCallHandlingOnLegacyCall.HANG_UP);
		host.launch();
		String address = (String) ShadowNativeInterface.initialized.get("networkInterface");

		wifiAddress("0.0.0.0");
		wifiAddress("0.0.0.0");
		wifiAddress(address);
		wifiAddress(address);
		assertEquals(2, networkChangesLogged());
	}

	@Test
	public void wifiOnlyDeviceStartsSipStack() {
		// The device has no mobile network info at all, yet the stack must still start over Wi-Fi.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		host.launch();
		assertNotNull(ShadowNativeInterface.initialized);
	}

	@Test
	public void notificationFollowsReadyStateAndOpensApp() throws Exception {
		host.launch();
		// The ticker text goes from trying, to ready once the account is confirmed, to not ready
		// once the address is lost.
		assertEquals(host.app.getString(R.string.sip_service_state_text_ready_state_trying), serviceNotification().tickerText);
		confirmAccount();
		assertEquals(host.app.getString(R.string.sip_service_state_text_ready_state_ready), serviceNotification().tickerText);
		wifiAddress("0.0.0.0");
		assertEquals(host.app.getString(R.string.sip_service_state_text_ready_state_not_ready), serviceNotification().tickerText);

		// Back on the dial screen moves the task to the back. The notification's content intent
		// then brings the main activity up with the START_ACTIVITY action.
		host.back();
		assertTrue(shadowOf(host.top()).isTaskMovedToBack());
		serviceNotification().contentIntent.send();
		host.idle();
		assertTrue(host.top() instanceof AGEphone);
		assertEquals("com.allaza.AGEphone.ACTION.START_ACTIVITY", host.top().getIntent().getAction());
	}

	@Test
	public void closeWithConfirmationStopsService() {
		host.launch();
		host.menu(host.app.getString(R.string.close_activity));
		AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirmation.isShowing());

		((CheckBox) confirmation.findViewById(R.id.ShowAgainCheckBox)).setChecked(true);
		confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		// Confirming closes the activity, stops the service and shuts down the SIP stack.
		assertNull(host.top());
		assertNull(SipService.instance);
		assertNull(ShadowNativeInterface.initialized);
		// A new ApplicationSettings reads back the stored value instead of the copy held in
		// memory.
		ApplicationSettings applicationSettings = new ApplicationSettings(host.app);
		applicationSettings.initialize();
		assertFalse(applicationSettings.getShowQuitActivityConfirmationDialog());
	}

	@Test
	public void backGoesUpThenToDialThenMovesTaskBack() {
		// Opens straight into the general settings page. Back goes to the settings list, two more
		// backs reach the dial pad, and only a fourth moves the task to the back.
		host.start(AGEphone.retrieveIntentToStartActivity(host.app, UserInterface.TAB_ID_SETTINGS, SettingsView.SETTINGS_SUBVIEW_ID_GENERAL)
				.setComponent(new ComponentName(host.app, AGEphone.class)));
		assertTrue(host.top().findViewById(R.id.SettingsGeneralView).isShown());

		host.back();
		assertTrue(host.top().findViewById(R.id.SettingsDetailsView).isShown());
		host.back();
		host.back();
		assertTrue(host.top().findViewById(R.id.ViewDialpad).isShown());
		assertFalse(shadowOf(host.top()).isTaskMovedToBack());
		host.back();
		assertTrue(shadowOf(host.top()).isTaskMovedToBack());
	}

	@Test
	public void applicationStoppedScreenOkCloses() {
		// The confirmation shown when the app is not running: its positive button closes it, and
		// its negative button opens the general settings.
		host.start(new Intent().setComponent(new ComponentName(host.app, AGEphoneNotRunningConfirmation.class)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertNull(host.top());
	}

	@Test
	public void applicationStoppedScreenOpensGeneralSettings() {
		host.start(new Intent().setComponent(new ComponentName(host.app, AGEphoneNotRunningConfirmation.class)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.idle();
		assertTrue(host.top() instanceof AGEphone);
		assertTrue(host.top().findViewById(R.id.SettingsGeneralView).isShown());
	}
}
