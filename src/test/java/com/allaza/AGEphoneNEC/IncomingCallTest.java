/*
 * Robolectric tests of incoming calls. Each test starts the app with an account and has
 * ShadowNativeInterface play a remote party calling in. It then drives the app by touching its
 * keys and sliders. Outcomes are read from the stub's Call records, where state 5 is confirmed, 6
 * is disconnected, and lastStatus holds the SIP status recorded. Steps end with host.idle()
 * because the stub posts its callbacks to the main looper instead of calling them at once.
 */
package com.allaza.AGEphoneNEC;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.AccountManager;
import com.allaza.AGEphone.Activity.CallManager;
import com.allaza.AGEphone.Service.ServiceAudioManager;
import com.allaza.AGEphone.Service.ShadowNativeInterface;
import com.allaza.contacts.ContactsProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

	private Host host;

	@After
	public void close() {
		host.close();
	}

	/** A finished first start, the launch, and the account added behind the activation check. */
	private void launchRegistered() throws Exception {
		// First-start state is arranged before launch, and account "201" is added only after it.
		// That add is what puts an account into ShadowNativeInterface.accounts, which remoteCall
		// needs: with none it returns -1, and calls.get(-1) would then give null.
		host = new Host();
		ActivationGate.firstStartFinished(host);
		host.launch();
		ActivationGate.storeAccount("201");
		// the add-account command that the activation check guards, sent as the app sends it
		ActivationGate.addStoredAccount(host);
		assertTrue(AccountManager.isConnectedToAccount());
		// the top strip shows the fresh registration for ten seconds
		host.pass(10_000);
	}

	private void touch(View view, int action, float x) {
		// Down time and event time are both now, and y is the middle of the view, so only x and
		// the action vary between touches.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
	}

	private void press(int id) {
		// Only ACTION_DOWN is sent, and the assertions after each press expect the key to have
		// acted on that alone.
		touch(host.top().findViewById(id), MotionEvent.ACTION_DOWN, 1);
		host.idle();
	}

	/** Drags a slider's head from its resting end to the other end. */
	private void slide(View bar, boolean fromLeft) {
		assertTrue(bar.isShown());
		float width = bar.getWidth();
		// For a 400-pixel bar dragged from the left, the head is grabbed at 50 and released at
		// 400; from the right it is grabbed at 350 and released at 0.
		touch(bar, MotionEvent.ACTION_DOWN, fromLeft ? width / 8 : width * 7 / 8);
		touch(bar, MotionEvent.ACTION_MOVE, fromLeft ? width : 0);
		touch(bar, MotionEvent.ACTION_UP, fromLeft ? width : 0);
		host.idle();
	}

	@Test
	public void callRingingWhileUiRunsIsAcceptedWithCallKeyTalkedAndHungUp() throws Exception {
		launchRegistered();
		// The record can be fetched at once because newCall stores it synchronously; only the
		// callbacks to the app are posted, so idle runs before the app is asked about ringing.
		ShadowNativeInterface.Call call = ShadowNativeInterface.calls.get(ShadowNativeInterface.remoteCall("0312345678"));
		host.idle();
		assertTrue(CallManager.isCallRinging());
		assertTrue(host.texts().contains("0312345678"));

		press(R.id.DialButtonCall);
		// The stub sets state 5 inside work it posts after the accept command, so this holds only
		// because press idles the looper.
		assertEquals(5, call.state);
		assertTrue(CallManager.isCallEstablished());
		// the talk goes to the earpiece: only the ringing used the speaker
		assertFalse(((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

		press(R.id.DialButtonHangUp);
		assertEquals(6, call.state);
		// The stub records 200 when a confirmed call is hung up.
		assertEquals(200, call.lastStatus);
		assertFalse(CallManager.isCallActive());
	}

	@Test
	public void callRingingWhileUiRunsIsDeclinedWithHangUpKey() throws Exception {
		launchRegistered();
		ShadowNativeInterface.Call call = ShadowNativeInterface.calls.get(ShadowNativeInterface.remoteCall("0398765432"));
		host.idle();
		assertTrue(host.texts().contains("0398765432"));

		press(R.id.DialButtonHangUp);
		assertEquals(6, call.state);
		// 486 is what the stub's busy rejection records, while nativeSIPCallHangup on a ringing
		// call would record 487. So this shows the hang-up key rejects a ringing call as busy.
		assertEquals(486, call.lastStatus);
		assertFalse(CallManager.isCallActive());
		assertTrue(host.texts().contains("Busy here"));
	}

	@Test
	public void callWhileUiIsNotRunningBringsUpIncomingCallScreenWhoseSliderAnswers() throws Exception {
		launchRegistered();
		host.destroyActivities();
		ShadowNativeInterface.Call call = ShadowNativeInterface.calls.get(ShadowNativeInterface.remoteCall("0455501234"));
		host.idle();
		assertTrue(host.top().findViewById(R.id.IncomingCallScreen).isShown());
		assertTrue(host.texts().contains("0455501234"));

		slide(host.top().findViewById(R.id.ScreenLockViewAcceptBar), true);
		assertEquals(5, call.state);
		assertTrue(host.top().findViewById(R.id.ViewDialpad).isShown());
	}

	@Test
	public void callerHangingUpFirstLeavesMissedCallNotificationOpeningTheApp() throws Exception {
		launchRegistered();
		host.destroyActivities();
		int callId = ShadowNativeInterface.remoteCall("0466601234");
		host.idle();
		// The call is still ringing, so the stub ends it with 487 and stops the ring tone rather
		// than all sounds.
		ShadowNativeInterface.remoteHangup(callId);
		host.idle();
		assertTrue(host.texts().contains("Call ended"));
		host.pass(5_000);
		assertNull(host.top());
		Notification notification = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(com.allaza.AGEphone.Service.NotificationManager.NOTIFICATION_ID_MISSED_CALL);
		assertEquals("Missed call", shadowOf(notification).getContentTitle());
		assertEquals("You missed a call from 0466601234.", shadowOf(notification).getContentText());

		// the user taps it (Android sends its intent): the app opens its call history, which names the caller
		host.broadcast(shadowOf(notification.contentIntent).getSavedIntent());
		View history = host.top().findViewById(R.id.CallHistoryView);
		assertTrue(history.isShown());
		assertEquals("0466601234", ((TextView) history.findViewById(R.id.HistoryItemName)).getText().toString());
	}

	@Test
	public void secondCallerWhileTalkingIsAnsweredBusy() throws Exception {
		launchRegistered();
		ShadowNativeInterface.Call first = ShadowNativeInterface.calls.get(ShadowNativeInterface.remoteCall("0312345678"));
		host.idle();
		press(R.id.DialButtonCall);
		ShadowNativeInterface.Call second = ShadowNativeInterface.calls.get(ShadowNativeInterface.remoteCall("0398765432"));
		host.idle();
		// The app rejects the second caller busy by itself, and the first, confirmed call is left
		// as it was.
		assertEquals(486, second.lastStatus);
		assertEquals(5, first.state);
	}

	@Test
	public void ringingCallWithKeyguardUpIsAnsweredFromScreenLockSlider() throws Exception {
		launchRegistered();
		// With restricted input mode set, Robolectric reports the keyguard as up. The screen is
		// off while the call arrives and turned on after it.
		shadowOf((KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		host.screen(false);
		ShadowNativeInterface.Call call = ShadowNativeInterface.calls.get(ShadowNativeInterface.remoteCall("0477701234"));
		host.idle();
		host.screen(true);
		View lock = host.top().findViewById(R.id.ScreenLockView);
		assertTrue(lock.isShown());

		slide(lock.findViewById(R.id.ScreenLockViewAcceptBar), true);
		assertEquals(5, call.state);
		assertFalse(lock.isShown());

		// the keyguard that the slider lifted is back once the app's screen is gone
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
		assertFalse(shadowOf(keyguard).isEnabled());
		host.destroyActivities();
		assertTrue(shadowOf(keyguard).isEnabled());
	}

	@Test
	public void callerInTheContactsIsShownByName() throws Exception {
		// The contact goes into Robolectric's contacts provider before launch, so the number can
		// be matched when the call rings.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).add("Alice", "0312345678");
		launchRegistered();
		ShadowNativeInterface.remoteCall("0312345678");
		host.idle();
		assertTrue(host.texts().contains("Alice"));
	}

	@Test
	public void callerNotInTheContactsIsShownByNumberWithItsPlus() throws Exception {
		launchRegistered();
		ShadowNativeInterface.remoteCall("+81312345678");
		host.idle();
		assertTrue(host.texts().contains("+81312345678"));
	}

	@Test
	public void ringtonePlaysWhileTheCallRingsAndStopsWhenAnswered() throws Exception {
		Robolectric.setupContentProvider(AndroidRingtones.class, "media");
		// The stub records tonesLoaded as true only when the internal ringtone and hold music
		// bytes given to nativeSIPInitialize are both non-null.
		launchRegistered();
		// the tones the library plays come from the placeholder assets
		assertEquals(true, ShadowNativeInterface.initialized.get("tonesLoaded"));
		ShadowNativeInterface.remoteCall("0312345678");
		host.idle();
		assertTrue(AndroidRingtones.ringing(host));

		press(R.id.DialButtonCall);
		assertTrue(CallManager.isCallEstablished());
		// Answering goes through the stub's accept path, which stops the ring tone before
		// connecting the call.
		assertFalse(ServiceAudioManager.isPlayingRingTone());
	}
}
