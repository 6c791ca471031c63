/*
 * Robolectric tests of starting the app. A launch after the first start shows the main screen and
 * starts the SIP stack. Leaving while the app still loads closes it, and an intent with only a
 * component then starts it again.
 */
package com.allaza.AGEphoneNEC;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Service.ShadowNativeInterface;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Host host;

	@After
	public void close() {
		host.close();
	}

	@Test
	public void launcherShowsMainScreenAndStartsTheSipStack() {
		host = new Host();
		ActivationGate.firstStartFinished(host);

		host.launch();

		assertTrue(host.top() instanceof AGEphone);
		assertTrue(host.top().findViewById(R.id.ViewDialpad).isShown());
		assertTrue(host.top().findViewById(R.id.TopAnimatorView).isShown());
		assertNotNull(ShadowNativeInterface.initialized);
		// 5060 is the port the stack gets when no port has been set.
		assertEquals(5060, ShadowNativeInterface.initialized.get("sipPort"));
	}

	@Test
	public void backWhileLoadingClosesTheAppAndAnIntentWithoutActionStartsItAgain() {
		host = new Host();
		ActivationGate.firstStartFinished(host);
		// the loading task has not run yet when the user leaves
		List<Runnable> loading = new ArrayList<>();
		// Loading tasks are collected in this list instead of running, and none of them is ever
		// run.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		host.launch();
		AGEphone activity = (AGEphone) host.top();

		host.back();

		assertTrue(activity.isDestroyed());
		// The default executor is restored so the second start can load.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// another app starts it by its name alone, with no action
		host.start(new Intent().setComponent(new ComponentName(host.app, AGEphone.class)));
		assertTrue(host.top().findViewById(R.id.ViewDialpad).isShown());
	}
}
