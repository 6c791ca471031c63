/*
 * Builds the add-account command intent and reads its fields back on the receiving side. The
 * constructor stores every setting as an extra under a fixed key, turning the hold, transport and
 * privacy enums into ints through SipTypes. The static getters read the same keys and convert ints
 * back with the matching SipTypes fromInt method. Renaming a key or changing an int mapping on
 * only one side breaks the other side.
 */
package com.allaza.AGEphone.Messaging;

import android.content.Intent;

import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Helper.ManagedLog;

import java.security.InvalidParameterException;

public class CommandAddAccountIntent extends Intent
{
	private static final String LOG_TAG = "CommandAddAccountIntent";


	/**
	 * Only the three enums are converted; strings, ints and booleans are stored as given, null
	 * strings included.
	 */
	public CommandAddAccountIntent(String domain, String realm, String proxy, String registrar, String userId, String displayName, String authenticationId, String password, boolean doRegister, int registrationExpires, boolean useSessionExpires, int sessionExpires, SipTypes.HoldType holdType, SipTypes.TransportType transportType, SipTypes.PrivacyType privacyType, boolean enableRandomUserInfoInContactHeader, boolean declineCallIfCallHasVideo, boolean useExtensionDigitCount, int extensionDigitCount, boolean useExternalAddressPrefix, String externalAddressPrefix, String externalPrefixDigits, String privatePrefixDigits, String referenceIdentifier)
	{
		super();

		// Sets the action directly rather than through MessagingSystem.prepareNewIntent as
		// ErrorIntent does.
		this.setAction("com.allaza.AGEphone.COMMAND.SIP_ACCOUNT_ADD");
		this.putExtra("domain", domain);
		this.putExtra("realm", realm);
		this.putExtra("proxy", proxy);
		this.putExtra("registrar", registrar);
		this.putExtra("userId", userId);
		this.putExtra("displayName", displayName);
		this.putExtra("authenticationId", authenticationId);
		this.putExtra("password", password);
		this.putExtra("doRegister", doRegister);
		this.putExtra("registrationExpires", registrationExpires);
		this.putExtra("useSessionExpires", useSessionExpires);
		this.putExtra("sessionExpires", sessionExpires);
		// Stored as an int so that getHoldType can map it back with holdTypeFromInt; the debug log
		// shows both forms.
		int holdTypeAsInt = SipTypes.holdTypeToInt(holdType);
		ManagedLog.d(LOG_TAG, "CommandAddAccountIntent() holdTypeAsInt=" + holdTypeAsInt + " holdType=" + holdType);
		this.putExtra("holdType", holdTypeAsInt);
		this.putExtra("transportType", SipTypes.transportTypeToInt(transportType));
		this.putExtra("privacyType", SipTypes.privacyTypeToInt(privacyType));
		this.putExtra("enableRandomUserInfoInContactHeader", enableRandomUserInfoInContactHeader);
		this.putExtra("declineCallIfCallHasVideo", declineCallIfCallHasVideo);
		this.putExtra("useExtensionDigitCount", useExtensionDigitCount);
		this.putExtra("extensionDigitCount", extensionDigitCount);
		this.putExtra("useExternalAddressPrefix", useExternalAddressPrefix);
		this.putExtra("externalAddressPrefix", externalAddressPrefix);
		this.putExtra("externalPrefixDigits", externalPrefixDigits);
		this.putExtra("privatePrefixDigits", privatePrefixDigits);
		this.putExtra("referenceIdentifier", referenceIdentifier);
	}

	/**
	 * The string, boolean and int getters pass the constructor's key to MessagingSystem and
	 * declare InvalidParameterException for the receiver to handle.
	 */
	public static String getDomain(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getString(intent, "domain");
	}

	public static String getRealm(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getString(intent, "realm");
	}

	public static String getProxy(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getString(intent, "proxy");
	}

	public static String getRegistrar(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getString(intent, "registrar");
	}

	public static String getUserId(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getString(intent, "userId");
	}

	public static String getDisplayName(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getString(intent, "displayName");
	}

	public static String getAuthenticationId(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getString(intent, "authenticationId");
	}

	public static String getPassword(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getString(intent, "password");
	}

	public static boolean getDoRegister(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getBoolean(intent, "doRegister");
	}

	public static int getRegistrationExpires(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getInt(intent, "registrationExpires");
	}

	public static boolean getUseSessionExpires(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getBoolean(intent, "useSessionExpires");
	}

	public static int getSessionExpires(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getInt(intent, "sessionExpires");
	}

	/**
	 * Uses INVALID_INT as the getIntExtra default, so a missing extra throws
	 * InvalidParameterException; a stored value equal to INVALID_INT cannot be told apart from a
	 * missing one and throws too.
	 */
	public static SipTypes.HoldType getHoldType(android.content.Intent intent) throws InvalidParameterException
	{
		SipTypes.HoldType holdType;
		int holdTypeAsInt = intent.getIntExtra("holdType", MessagingTypes.INVALID_INT);

		if (holdTypeAsInt == MessagingTypes.INVALID_INT)
			throw new InvalidParameterException();

		holdType = SipTypes.holdTypeFromInt(holdTypeAsInt);

		return holdType;
	}

	/**
	 * Applies the same sentinel check as getHoldType, to the "dtmfType" key.
	 */
	public static SipTypes.DtmfType getDtmfType(android.content.Intent intent) throws InvalidParameterException
	{
		int dtmfType = intent.getIntExtra("dtmfType", MessagingTypes.INVALID_INT);

		if (dtmfType == MessagingTypes.INVALID_INT)
			throw new InvalidParameterException();

		return SipTypes.dtmfTypeFromInt(dtmfType);
	}

	/**
	 * Reverses transportTypeToInt from the constructor after the missing-extra check.
	 */
	public static SipTypes.TransportType getTransportType(android.content.Intent intent) throws InvalidParameterException
	{
		int transportType = intent.getIntExtra("transportType", MessagingTypes.INVALID_INT);

		if (transportType == MessagingTypes.INVALID_INT)
			throw new InvalidParameterException();

		return SipTypes.transportTypeFromInt(transportType);
	}

	/**
	 * Reverses privacyTypeToInt; a missing extra throws before any conversion.
	 */
	public static SipTypes.PrivacyType getPrivacyType(android.content.Intent intent) throws InvalidParameterException
	{
		int privacyType = intent.getIntExtra("privacyType", MessagingTypes.INVALID_INT);

		if (privacyType == MessagingTypes.INVALID_INT)
			throw new InvalidParameterException();

		return SipTypes.privacyTypeFromInt(privacyType);
	}

	/**
	 * The same "referenceIdentifier" key is written by CommandAddAccountExecutedIntent and
	 * CommandRemoveAccountIntent.
	 */
	public static String getReferenceIdentifier(android.content.Intent intent) throws InvalidParameterException
	{
		return MessagingSystem.getString(intent, "referenceIdentifier");
	}
}
