package com.allaza.AGEphoneNEC;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Service.ShadowNativeInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals(5060, ShadowNativeInterface.initialized.get("sipPort"));
	}
}
