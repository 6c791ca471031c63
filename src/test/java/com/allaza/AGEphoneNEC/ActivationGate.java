package com.allaza.AGEphoneNEC;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ApplicationSettings;
import com.allaza.AGEphone.Activity.ServiceConnector;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Tests that need a registered account begin behind the NEC activation check, which lets no
 * request go without a valid code: they send the add-account command it guards, as the app sends
 * it, under the reference the app waits for.
 */
final class ActivationGate {

	/** A first start finished earlier: the app launches to its main screen (FirstStartTest covers the first start). */
	static void firstStartFinished(Host host) {
		ApplicationSettings applicationSettings = new ApplicationSettings(host.app);
		applicationSettings.initialize();
		applicationSettings.updateIsFirstApplicationStart(false);
	}

	/** An account stored in the settings as the user enters it, with no activation code. */
	static void storeAccount(String userId) {
		AccountSettings account = ActivityApplicationStatus.getSipSettings().getAccountSettings();
		account.updateData("example.org", account.getRealm(), "proxy.example.org", account.getRegistrar(), userId,
				account.getDisplayName(), userId, "secret", account.getDoRegister(), account.getRegisterExpires(),
				account.getUseSessionExpires(), account.getSessionExpires(), account.getHoldType(), account.getTransportType(),
				account.getPrivacyType(), account.getEnableRandomUserInfoInContactHeader(), account.getDeclineCallIfCallHasVideo(),
				account.getUseExtensionDigitCount(), account.getExtensionDigitCount(), account.getUseExternalAddressPrefix(),
				account.getExternalAddressPrefix(), account.getExternalPrefixDigits(), account.getPrivatePrefixDigits());
	}

	/** The app's own sender behind the check, for the account the app has stored. */
	static void addStoredAccount(Host host) {
		try {
			Method addAccount = ActivityApplicationStatus.class.getDeclaredMethod("addAccount", AccountSettings.class);
			addAccount.setAccessible(true);
			addAccount.invoke(null, ActivityApplicationStatus.getSipSettings().getAccountSettings());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		host.idle();
	}

	/** The command the app's sender sends, for a fixed account. */
	static void sendAddAccount(Host host) {
		ServiceConnector.sendSipCommandAddAccount("example.org", "*", "", "", "200", "", "200", "secret", true, 3600,
				false, 1800, SipTypes.HoldType.RFC2543, SipTypes.TransportType.UDP, SipTypes.PrivacyType.NOT_USED, false, false,
				false, 0, false, "", "", "", pendingReference());
		host.idle();
	}

	private static String pendingReference() {
		try {
			Field pendingReferenceId = ActivityApplicationStatus.class.getDeclaredField("pendingReferenceId");
			pendingReferenceId.setAccessible(true);
			return String.valueOf(pendingReferenceId.getInt(null));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
