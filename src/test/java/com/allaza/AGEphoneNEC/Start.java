package com.allaza.AGEphoneNEC;

import com.allaza.AGEphone.Service.ShadowNativeInterface;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the program under Robolectric as a user does by tapping its icon, then writes a PNG of
 * the screen to target/start.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Host host = new Host().launch();
		System.out.println("Screen: " + host.top().getClass().getSimpleName());
		System.out.println("SIP stack: " + (ShadowNativeInterface.initialized != null ? "initialised" : "not initialised"));
		System.out.println("Texts on screen: " + host.texts());
		System.out.println("Picture: " + host.picture(new File("target/start.png")).getAbsolutePath());
	}
}
