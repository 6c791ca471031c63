/*
 * Runs the first-start flow with no earlier setup. The test chooses the second profile, fills in
 * its account form with a password that holds an activation code before the @, and proceeds. It
 * checks that the app lands on the dial pad and stores the profile's activation string. It also
 * checks that the account settings keep the code split off the password, that the invalid code is
 * reported and that no account is registered. A new Host launched afterwards must skip the
 * first-start screen, so the stored state outlives close.
 */
package com.allaza.AGEphoneNEC;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.AGEphoneFirstStart;
import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.Service.ShadowNativeInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	private Host host;

	@After
	public void close() {
		host.close();
	}

	@Test
	public void wrongActivationCodeStoresTheAccountButRegistersNothing() {
		host = new Host().launch();
		assertTrue(host.top() instanceof AGEphoneFirstStart);
		// Checked before any choice: the profile's name appears twice among the visible texts.
		assertEquals(2, host.texts().stream().filter(StringFormatter.getString(R.string.nec_profile)::equals).count());

		ViewGroup chooser = host.top().findViewById(R.id.InitialProfileChooserGroup);
		// Child 1 is the second option in the chooser; the same index picks its form out of
		// ProfilesGroup below.
		chooser.getChildAt(1).performClick();
		// Lets anything the tap delayed by up to 400 ms run before the form's texts are read.
		host.pass(400);
		assertTrue(host.texts().containsAll(Arrays.asList("Domain", "Proxy", "User ID", "Authentication ID", "Password",
				StringFormatter.getString(R.string.proceed))));
		ViewGroup profile = (ViewGroup) ((ViewGroup) host.top().findViewById(R.id.ProfilesGroup)).getChildAt(1);
		type(profile, R.id.FirstStartSettingsAccountDomain, "pbx.example.org");
		type(profile, R.id.FirstStartSettingsAccountProxy, "proxy.example.org");
		type(profile, R.id.FirstStartSettingsAccountUserId, "201");
		type(profile, R.id.FirstStartSettingsAccountAuthenticationId, "auth201");
		// The text before the @ becomes the activation code and the rest becomes the password, as
		// the checks below show with "wrongcode" and "secret".
		type(profile, R.id.FirstStartSettingsAccountPassword, "wrongcode@secret");
		host.top().findViewById(R.id.FirstStartSettingsProceed).performClick();
		host.idle();

		assertTrue(host.top() instanceof AGEphone);
		assertTrue(host.top().findViewById(R.id.ViewDialpad).isShown());
		NECSettingsProfile necProfile = (NECSettingsProfile) SettingsProfileRepository.getCurrentProfile();
		assertEquals("wrongcode", necProfile.activationString);
		AccountSettings account = ActivityApplicationStatus.getSipSettings().getAccountSettings();
		assertEquals("pbx.example.org", account.getDomain());
		assertEquals("proxy.example.org", account.getProxy());
		assertEquals("secret", account.getPassword());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The invalid code is reported as the message of the latest alert dialog.
		assertEquals(StringFormatter.getString(R.string.nec_invalid_activation_message), shadowOf(dialog).getMessage().toString());
		assertTrue(ShadowNativeInterface.accounts.isEmpty());

		// a second launch goes straight to the main screen
		host.close();
		host = new Host().launch();
		assertTrue(host.top() instanceof AGEphone);
	}

	/**
	 * Sets the text directly on the field found inside the given profile form, without key events.
	 */
	private static void type(ViewGroup view, int id, String text) {
		((EditText) view.findViewById(id)).setText(text);
	}
}
