/*
 * Keeps one SIP account's settings in memory beside a parallel set of default values, and mirrors
 * the current values into the SharedPreferences supplied by the PreferencesBasedSettings base
 * class. loadSettings reads every key and falls back to the matching default field when a key is
 * absent. updateData first asks hasChanges whether any of the 23 values differ; only then does it
 * overwrite all fields and write every key in a single editor commit. The account ID follows a
 * separate path through updateSipAccountId, and updateData never writes it. The string and enum
 * fields stay null until loadSettings runs, and the comparison methods dereference them, so
 * loading must come first.
 */
package com.allaza.AGEphone.Activity.SipSettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.HoldType;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.PrivacyType;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.TransportType;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ManagedLog;

/**
 * Extends PreferencesBasedSettings, which receives the preferences name, prefix and version in the
 * constructor and provides getSharedPreferences; this class overrides its protected loadSettings.
 */
public class AccountSettings extends PreferencesBasedSettings
{
    /**
     * Public tag, used by the short printToLog overload and by the verbose line in
     * setSipAccountId.
     */
    public static final String LOG_TAG = "AccountSettings";
    /**
     * Passed to the base class as the preferences version together with the name; this class does
     * not read it anywhere else.
     */
    private static final int PREFERENCES_CURRENT_VERSION = 1;

    /**
     * Preference keys used verbatim, both for reading in loadSettings and for writing in
     * updateData and updateSipAccountId. Renaming one leaves the value stored under the old key
     * unread, so that setting falls back to its default on the next load. The mixed casing, such
     * as "holdType" next to "TransportType", has to stay exactly as written.
     */
    public static final String IDENTIFIER_DOMAIN = "Domain";
    public static final String IDENTIFIER_REALM = "Realm";
    public static final String IDENTIFIER_PROXY = "Proxy";
    public static final String IDENTIFIER_REGISTRAR = "Registrar";
    public static final String IDENTIFIER_USERID = "UserId";
    public static final String IDENTIFIER_DISPLAYNAME = "DisplayName";
    public static final String IDENTIFIER_AUTHENTICATIONID = "AuthenticationId";
    public static final String IDENTIFIER_PASSWORD = "Password";
    public static final String IDENTIFIER_DO_REGISTER = "DoRegister";
    public static final String IDENTIFIER_REGISTER_EXPIRES = "RegisterExpires";
    public static final String IDENTIFIER_USE_SESSION_EXPIRES = "UseSessionExpires";
    public static final String IDENTIFIER_SESSION_EXPIRES = "SessionExpires";
    public static final String IDENTIFIER_HOLD_TYPE = "holdType";
    public static final String IDENTIFIER_TRANSPORT_TYPE = "TransportType";
    public static final String IDENTIFIER_DTMF_TYPE = "dtmfType";
    public static final String IDENTIFIER_PRIVACY_TYPE = "PrivacyType";
    public static final String IDENTIFIER_ENABLE_RANDOM_USER_INFO_IN_CONTACT_HEADER = "enableRandomUserInfoInContactHeader";
    public static final String IDENTIFIER_DECLINE_CALL_IF_CALL_HAS_VIDEO = "declineCallIfCallHasVideo";
    public static final String IDENTIFIER_USE_EXTENSION_DIGIT_COUNT = "useExtensionDigitCount";
    public static final String IDENTIFIER_EXTENSION_DIGIT_COUNT = "extensionDigitCount";
    public static final String IDENTIFIER_USE_EXTERNAL_ADDRESS_PREFIX = "useExternalAddressPrefix";
    public static final String IDENTIFIER_EXTERNAL_ADDRESS_PREFIX = "externalAddressPrefix";
    public static final String IDENTIFIER_EXTERNAL_PREFIX_DIGITS = "externalPrefixDigits";
    public static final String IDENTIFIER_PRIVATE_PREFIX_DIGITS = "privatePrefixDigits";
    /**
     * Only updateSipAccountId writes this key, and loadSettings falls back to SipTypes.INVALID_ID
     * when it is absent.
     */
    public static final String IDENTIFIER_SIP_ACCOUNT_ID = "SipAccountId";


    /**
     * Kept apart from the other settings: hasChanges, updateData and updateToDefaults all leave it
     * out, so a reset to defaults does not touch it.
     */
    private int sipAccountId;

    /**
     * Current values, as last read by loadSettings or accepted by updateData; updateData changes
     * them only while also writing the same values to the preferences. Before loadSettings first
     * runs, the string and enum fields are null.
     */
    private String domain;
    private String realm;
    private String proxy;
    private String registrar;
    private String userId;
    private String displayName;
    private String authenticationId;
    private String password;
    private boolean doRegister;
    private int registerExpires;
    private boolean useSessionExpires;
    private int sessionExpires;
    private HoldType holdType;
    private TransportType transportType;
    private PrivacyType privacyType;
    private boolean enableRandomUserInfoInContactHeader;
    private boolean declineCallIfCallHasVideo;
    private boolean useExtensionDigitCount;
    private int extensionDigitCount;
    private boolean useExternalAddressPrefix;
    private String externalAddressPrefix;
    private String externalPrefixDigits;
    private String privatePrefixDigits;

    /**
     * Defaults live only in memory and are never written to the preferences. They take effect in
     * two cases: when loadSettings finds a missing key, and when updateToDefaults copies them into
     * the current values. Changing them through setDefaultValues leaves the current fields alone
     * until one of these happens.
     */
    private String defaultDomain;
    private String defaultRealm;
    private String defaultProxy;
    private String defaultRegistrar;
    private String defaultUserId;
    private String defaultDisplayName;
    private String defaultAuthenticationId;
    private String defaultPassword;
    private boolean defaultDoRegister;
    private int defaultRegisterExpires;
    private boolean defaultUseSessionExpires;
    private int defaultSessionExpires;
    private HoldType defaultHoldType;
    private TransportType defaultTransportType;
    private PrivacyType defaultPrivacyType;
    private boolean defaultEnableRandomUserInfoInContactHeader;
    private boolean defaultDeclineCallIfCallHasVideo;
    private boolean defaultUseExtensionDigitCount;
    private int defaultExtensionDigitCount;
    private boolean defaultUseExternalAddressPrefix;
    private String defaultExternalAddressPrefix;
    private String defaultExternalPrefixDigits;
    private String defaultPrivatePrefixDigits;

    /**
     * The body only assigns built-in defaults and the invalid account ID and does not read the
     * preferences itself. The name "account_settings" and preferencesNamePrefix go to the base
     * class.
     */
    public AccountSettings(DataHolder settingHolder, Context context, String preferencesNamePrefix)
    {
        super(settingHolder, context, "account_settings", preferencesNamePrefix, PREFERENCES_CURRENT_VERSION);

        // Empty strings rather than null mean that a load with no stored keys yields empty values.
        // hasValidAccountInformation then returns false instead of throwing, and the equals calls
        // in hasChangesToDefaultValues have a non-null receiver.
        defaultDomain = "";
        defaultRealm = "";
        defaultProxy = "";
        defaultRegistrar = "";
        defaultUserId = "";
        defaultDisplayName = "";
        defaultAuthenticationId = "";
        defaultPassword = "";
        // Registration and session expiry are on by default, with their expiry numbers taken from
        // SipTypes.
        defaultDoRegister = true;
        defaultRegisterExpires = SipTypes.DEFAULT_REGISTER_EXPIRES;
        defaultUseSessionExpires = true;
        defaultSessionExpires = SipTypes.DEFAULT_SESSION_EXPIRES;
        defaultHoldType = SipTypes.DEFAULT_HOLD_TYPE;
        defaultTransportType = SipTypes.DEFAULT_TRANSPORT_TYPE;
        defaultPrivacyType = SipTypes.DEFAULT_PRIVACY_TYPE;
        defaultEnableRandomUserInfoInContactHeader = false;
        defaultDeclineCallIfCallHasVideo = false;
        // With nothing stored, extension digit counting is on with a count of 1.
        defaultUseExtensionDigitCount = true;
        defaultExtensionDigitCount = 1;
        defaultUseExternalAddressPrefix = false;
        defaultExternalAddressPrefix = "";
        defaultExternalPrefixDigits = "";
        defaultPrivatePrefixDigits = "";

        // Goes through setSipAccountId, so construction already emits the verbose log line
        // carrying the invalid ID.
        setSipAccountId(SipTypes.INVALID_ID);
    }

    /**
     * Public entry point to the protected loadSettings. It replaces every current field and the
     * account ID with what the preferences hold now, so values written elsewhere to the same
     * preferences become visible. The default fields are not touched.
     */
    public void reload()
    {
        loadSettings();
    }

    @Override
    protected void loadSettings()
    {
        // Each read below passes the matching default field. A key that was never written
        // therefore yields the default in force at load time, which is the setDefaultValues value
        // if that ran earlier, not the constructor value.
        SharedPreferences accountPreferences = this.getSharedPreferences();

        domain = accountPreferences.getString(IDENTIFIER_DOMAIN, defaultDomain);
        realm = accountPreferences.getString(IDENTIFIER_REALM, defaultRealm);
        proxy = accountPreferences.getString(IDENTIFIER_PROXY, defaultProxy);
        registrar = accountPreferences.getString(IDENTIFIER_REGISTRAR, defaultRegistrar);
        userId = accountPreferences.getString(IDENTIFIER_USERID, defaultUserId);
        displayName = accountPreferences.getString(IDENTIFIER_DISPLAYNAME, defaultDisplayName);
        authenticationId = accountPreferences.getString(IDENTIFIER_AUTHENTICATIONID, defaultAuthenticationId);
        password = accountPreferences.getString(IDENTIFIER_PASSWORD, defaultPassword);
        doRegister = accountPreferences.getBoolean(IDENTIFIER_DO_REGISTER, defaultDoRegister);
        registerExpires = accountPreferences.getInt(IDENTIFIER_REGISTER_EXPIRES, defaultRegisterExpires);
        useSessionExpires = accountPreferences.getBoolean(IDENTIFIER_USE_SESSION_EXPIRES, defaultUseSessionExpires);
        sessionExpires = accountPreferences.getInt(IDENTIFIER_SESSION_EXPIRES, defaultSessionExpires);
        // Enums are stored as integers. The default is first turned into its integer form, so an
        // absent key goes through the same holdTypeFromInt conversion as a stored value.
        holdType = SipTypes.holdTypeFromInt(accountPreferences.getInt(IDENTIFIER_HOLD_TYPE, SipTypes.holdTypeToInt(defaultHoldType)));
        transportType = SipTypes.transportTypeFromInt(accountPreferences.getInt(IDENTIFIER_TRANSPORT_TYPE, SipTypes.transportTypeToInt(defaultTransportType)));
        privacyType = SipTypes.privacyTypeFromInt(accountPreferences.getInt(IDENTIFIER_PRIVACY_TYPE, SipTypes.privacyTypeToInt(defaultPrivacyType)));
        enableRandomUserInfoInContactHeader = accountPreferences.getBoolean(IDENTIFIER_ENABLE_RANDOM_USER_INFO_IN_CONTACT_HEADER, defaultEnableRandomUserInfoInContactHeader);
        declineCallIfCallHasVideo = accountPreferences.getBoolean(IDENTIFIER_DECLINE_CALL_IF_CALL_HAS_VIDEO, defaultDeclineCallIfCallHasVideo);
        useExtensionDigitCount = accountPreferences.getBoolean(IDENTIFIER_USE_EXTENSION_DIGIT_COUNT, defaultUseExtensionDigitCount);
        extensionDigitCount = accountPreferences.getInt(IDENTIFIER_EXTENSION_DIGIT_COUNT, defaultExtensionDigitCount);
        useExternalAddressPrefix = accountPreferences.getBoolean(IDENTIFIER_USE_EXTERNAL_ADDRESS_PREFIX, defaultUseExternalAddressPrefix);
        externalAddressPrefix = accountPreferences.getString(IDENTIFIER_EXTERNAL_ADDRESS_PREFIX, defaultExternalAddressPrefix);
        externalPrefixDigits = accountPreferences.getString(IDENTIFIER_EXTERNAL_PREFIX_DIGITS, defaultExternalPrefixDigits);
        privatePrefixDigits = accountPreferences.getString(IDENTIFIER_PRIVATE_PREFIX_DIGITS, defaultPrivatePrefixDigits);

        // The fallback here is SipTypes.INVALID_ID rather than a default field, so
        // setDefaultValues cannot change it. Assigning through setSipAccountId logs once per load.
        setSipAccountId(accountPreferences.getInt(IDENTIFIER_SIP_ACCOUNT_ID, SipTypes.INVALID_ID));
    }

    /**
     * Feeds all 23 default getters into updateData, so the defaults are written only if at least
     * one of them differs from the current value, and the return value says whether that happened.
     * For example, if only the password was changed, that one mismatch makes hasChanges true, and
     * every value is rewritten with its default. The account ID is not part of the reset.
     */
    public boolean updateToDefaults()
    {
        return updateData(getDefaultDomain(), getDefaultRealm(), getDefaultProxy(), getDefaultRegistrar(), getDefaultUserId(),
                getDefaultDisplayName(), getDefaultAuthenticationId(), getDefaultPassword(), getDefaultDoRegister(),
                getDefaultRegisterExpires(), getDefaultUseSessionExpires(), getDefaultSessionExpires(), getDefaultHoldType(), getDefaultTransportType(),
                getDefaultPrivacyType(), getDefaultEnableRandomUserInfoInContactHeader(), getDefaultDeclineCallIfCallHasVideo(),
                getDefaultUseExtensionDigitCount(), getDefaultExtensionDigitCount(),
                getDefaultUseExternalAddressPrefix(), getDefaultExternalAddressPrefix(), getDefaultExternalPrefixDigits(),
                getDefaultPrivatePrefixDigits());
    }

    /**
     * All-or-nothing: either no field and no key changes, or every field is replaced and every key
     * rewritten in one commit, including values that were already equal. The boolean returned is
     * the answer hasChanges gave before any assignment. For the strings, a null argument counts as
     * a change.
     */
    public boolean updateData(String domain, String realm, String proxy, String registrar, String userId, String displayName, String authenticationId, String password, boolean doRegister, int registerExpires,
                              boolean useSessionExpires, int sessionExpires, HoldType holdType, TransportType transportType, PrivacyType privacyType,
                              boolean enableRandomUserInfoInContactHeader, boolean declineCallIfCallHasVideo,
                              boolean useExtensionDigitCount, int extensionDigitCount,
                              boolean useExternalAddressPrefix, String externalAddressPrefix, String externalPrefixDigits,
                              String privatePrefixDigits)
    {
        // Has to run before the assignments below, because it compares the arguments against the
        // very fields they overwrite. Run afterwards, it would always report no change.
        boolean dataChanged = hasChanges(domain, realm, proxy, registrar, userId, displayName,
                authenticationId, password, doRegister, registerExpires,
                useSessionExpires, sessionExpires, holdType, transportType, privacyType,
                enableRandomUserInfoInContactHeader, declineCallIfCallHasVideo,
                useExtensionDigitCount, extensionDigitCount,
                useExternalAddressPrefix, externalAddressPrefix, externalPrefixDigits,
                privatePrefixDigits);

        if( dataChanged )
        {
            // Every field is replaced, not only the differing ones, so after a change the
            // in-memory state matches exactly what the editor below writes.
            this.domain = domain;
            this.realm = realm;
            this.proxy = proxy;
            this.registrar = registrar;
            this.userId = userId;
            this.displayName = displayName;
            this.authenticationId = authenticationId;
            this.password = password;
            this.doRegister = doRegister;
            this.registerExpires = registerExpires;
            this.useSessionExpires = useSessionExpires;
            this.sessionExpires = sessionExpires;
            this.holdType = holdType;
            this.transportType = transportType;
            this.privacyType = privacyType;
            this.enableRandomUserInfoInContactHeader = enableRandomUserInfoInContactHeader;
            this.declineCallIfCallHasVideo = declineCallIfCallHasVideo;
            this.useExtensionDigitCount = useExtensionDigitCount;
            this.extensionDigitCount = extensionDigitCount;
            this.useExternalAddressPrefix = useExternalAddressPrefix;
            this.externalAddressPrefix = externalAddressPrefix;
            this.externalPrefixDigits = externalPrefixDigits;
            this.privatePrefixDigits = privatePrefixDigits;

            // save the changes to the preferences
            SharedPreferences accountPreferences = this.getSharedPreferences();
            SharedPreferences.Editor preferencesEditor = accountPreferences.edit();

            // Every key is written, including unchanged ones. The enums go through the SipTypes
            // to-int conversions that loadSettings reverses with the from-int ones.
            preferencesEditor.putString(IDENTIFIER_DOMAIN, this.domain);
            preferencesEditor.putString(IDENTIFIER_REALM, this.realm);
            preferencesEditor.putString(IDENTIFIER_PROXY, this.proxy);
            preferencesEditor.putString(IDENTIFIER_REGISTRAR, this.registrar);
            preferencesEditor.putString(IDENTIFIER_USERID, this.userId);
            preferencesEditor.putString(IDENTIFIER_DISPLAYNAME, this.displayName);
            preferencesEditor.putString(IDENTIFIER_AUTHENTICATIONID, this.authenticationId);
            preferencesEditor.putString(IDENTIFIER_PASSWORD, this.password);
            preferencesEditor.putBoolean(IDENTIFIER_DO_REGISTER, this.doRegister);
            preferencesEditor.putInt(IDENTIFIER_REGISTER_EXPIRES, this.registerExpires);
            preferencesEditor.putBoolean(IDENTIFIER_USE_SESSION_EXPIRES, this.useSessionExpires);
            preferencesEditor.putInt(IDENTIFIER_SESSION_EXPIRES, this.sessionExpires);
            preferencesEditor.putInt(IDENTIFIER_HOLD_TYPE, SipTypes.holdTypeToInt(this.holdType));
            preferencesEditor.putInt(IDENTIFIER_TRANSPORT_TYPE, SipTypes.transportTypeToInt(this.transportType));
            preferencesEditor.putInt(IDENTIFIER_PRIVACY_TYPE, SipTypes.privacyTypeToInt(this.privacyType));
            preferencesEditor.putBoolean(IDENTIFIER_ENABLE_RANDOM_USER_INFO_IN_CONTACT_HEADER, this.enableRandomUserInfoInContactHeader);
            preferencesEditor.putBoolean(IDENTIFIER_DECLINE_CALL_IF_CALL_HAS_VIDEO, this.declineCallIfCallHasVideo);
            preferencesEditor.putBoolean(IDENTIFIER_USE_EXTENSION_DIGIT_COUNT, this.useExtensionDigitCount);
            preferencesEditor.putInt(IDENTIFIER_EXTENSION_DIGIT_COUNT, this.extensionDigitCount);
            preferencesEditor.putBoolean(IDENTIFIER_USE_EXTERNAL_ADDRESS_PREFIX, this.useExternalAddressPrefix);
            preferencesEditor.putString(IDENTIFIER_EXTERNAL_ADDRESS_PREFIX, this.externalAddressPrefix);
            preferencesEditor.putString(IDENTIFIER_EXTERNAL_PREFIX_DIGITS, this.externalPrefixDigits);
            preferencesEditor.putString(IDENTIFIER_PRIVATE_PREFIX_DIGITS, this.privatePrefixDigits);

            // commit writes synchronously on the calling thread and returns whether the write
            // succeeded. That result is not used here; dataChanged alone decides the return value.
            preferencesEditor.commit();
        }

        return dataChanged;
    }

    /**
     * Persists only the account ID, and only when it differs; passing the current ID does no write
     * and no logging. Example: with sipAccountId 3, passing 3 does nothing, while passing 5 sets
     * the field to 5, logs it and commits the key.
     */
    public void updateSipAccountId(int newSipAccountId)
    {
        if( sipAccountId != newSipAccountId )
        {
            setSipAccountId(newSipAccountId);

            SharedPreferences accountPreferences = this.getSharedPreferences();
            SharedPreferences.Editor preferencesEditor = accountPreferences.edit();
            // Writes the field just set, so the stored and in-memory IDs match; no other key is
            // touched.
            preferencesEditor.putInt(IDENTIFIER_SIP_ACCOUNT_ID, sipAccountId);
            preferencesEditor.commit();
        }
    }

    /**
     * Compares each argument with the current field. Using |= evaluates every comparison instead
     * of stopping at the first difference, and the result is true if any one differs. Strings use
     * equals on the field, so a null argument counts as a change while a null field throws.
     * Booleans use XOR, which is true exactly when the two differ: true ^ false is true, true ^
     * true is false. Ints and enums use !=, so enums are compared by identity.
     */
    public boolean hasChanges(String domain, String realm, String proxy, String registrar, String userId,
                              String displayName, String authenticationId, String password,
                              boolean doRegister, int registerExpires,
                              boolean useSessionExpires, int sessionExpires, HoldType holdType, TransportType transportType, PrivacyType privacyType,
                              boolean enableRandomUserInfoInContactHeader, boolean declineCallIfCallHasVideo,
                              boolean useExtensionDigitCount, int extensionDigitCount,
                              boolean useExternalAddressPrefix, String externalAddressPrefix, String externalPrefixDigits, String privatePrefixDigits)
    {
        // Starts at false, so when all 23 values are equal the method returns false.
        boolean hasChanges = false;
        hasChanges |= ! this.domain.equals(domain);
        hasChanges |= ! this.realm.equals(realm);
        hasChanges |= ! this.proxy.equals(proxy);
        hasChanges |= ! this.registrar.equals(registrar);
        hasChanges |= ! this.userId.equals(userId);
        hasChanges |= ! this.displayName.equals(displayName);
        hasChanges |= ! this.authenticationId.equals(authenticationId);
        hasChanges |= ! this.password.equals(password);
        hasChanges |= this.doRegister ^ doRegister;
        hasChanges |= this.registerExpires != registerExpires;
        hasChanges |= this.useSessionExpires ^ useSessionExpires;
        hasChanges |= this.sessionExpires != sessionExpires;
        hasChanges |= this.holdType != holdType;
        hasChanges |= this.transportType != transportType;
        hasChanges |= this.privacyType != privacyType;
        hasChanges |= this.enableRandomUserInfoInContactHeader ^ enableRandomUserInfoInContactHeader;
        hasChanges |= this.declineCallIfCallHasVideo ^ declineCallIfCallHasVideo;
        hasChanges |= this.useExtensionDigitCount ^ useExtensionDigitCount;
        hasChanges |= this.extensionDigitCount != extensionDigitCount;
        hasChanges |= this.useExternalAddressPrefix ^ useExternalAddressPrefix;
        hasChanges |= ! this.externalAddressPrefix.equals(externalAddressPrefix);
        hasChanges |= ! this.externalPrefixDigits.equals(externalPrefixDigits);
        hasChanges |= ! this.privatePrefixDigits.equals(privatePrefixDigits);

        return hasChanges;
    }

    /**
     * Replaces the in-memory defaults only. Nothing is persisted, and the current values stay as
     * they are until updateToDefaults runs or a load meets a missing key. There are no parameters
     * for the external and private prefix digits, so those two defaults keep their earlier value,
     * the empty string set in the constructor.
     */
    public void setDefaultValues(String domain, String realm, String proxy, String registrar, String userId,
                                 String displayName, String authenticationId, String password,
                                 boolean doRegister, int registerExpires,
                                 boolean useSessionExpires, int sessionExpires, HoldType holdType, TransportType transportType, PrivacyType privacyType,
                                 boolean enableRandomUserInfoInContactHeader, boolean declineCallIfCallHasVideo,
                                 boolean useExtensionDigitCount, int extensionDigitCount,
                                 boolean useExternalAddressPrefix, String externalAddressPrefix)
    {
        defaultDomain = domain;
        defaultRealm = realm;
        defaultProxy = proxy;
        defaultRegistrar = registrar;
        defaultUserId = userId;
        defaultDisplayName = displayName;
        defaultAuthenticationId = authenticationId;
        defaultPassword = password;
        defaultDoRegister = doRegister;
        defaultExternalAddressPrefix = externalAddressPrefix;

        defaultRegisterExpires = registerExpires;
        defaultSessionExpires = sessionExpires;
        defaultExtensionDigitCount = extensionDigitCount;
        defaultHoldType = holdType;
        defaultTransportType = transportType;
        defaultPrivacyType = privacyType;

        defaultUseSessionExpires = useSessionExpires;
        defaultEnableRandomUserInfoInContactHeader = enableRandomUserInfoInContactHeader;
        defaultDeclineCallIfCallHasVideo = declineCallIfCallHasVideo;
        defaultUseExtensionDigitCount = useExtensionDigitCount;
        defaultUseExternalAddressPrefix = useExternalAddressPrefix;
    }

    /**
     * Uses the same per-value comparison as hasChanges, but against the default fields, so it
     * tells whether the given values differ from what a reset would store. For example, an
     * extension digit count of 2 against the constructor default of 1 gives true. Unlike
     * setDefaultValues, it takes both prefix-digit strings.
     */
    public boolean hasChangesToDefaultValues(String domain, String realm, String proxy, String registrar, String userId,
                                             String displayName, String authenticationId, String password,
                                             boolean doRegister, int registerExpires,
                                             boolean useSessionExpires, int sessionExpires, HoldType holdType, TransportType transportType, PrivacyType privacyType,
                                             boolean enableRandomUserInfoInContactHeader, boolean declineCallIfCallHasVideo,
                                             boolean useExtensionDigitCount, int extensionDigitCount,
                                             boolean useExternalAddressPrefix, String externalAddressPrefix, String externalPrefixDigits, String privatePrefixDigits)
    {
        boolean hasChanges = false;
        hasChanges |= ! defaultDomain.equals(domain);
        hasChanges |= ! defaultRealm.equals(realm);
        hasChanges |= ! defaultProxy.equals(proxy);
        hasChanges |= ! defaultRegistrar.equals(registrar);
        hasChanges |= ! defaultUserId.equals(userId);
        hasChanges |= ! defaultDisplayName.equals(displayName);
        hasChanges |= ! defaultAuthenticationId.equals(authenticationId);
        hasChanges |= ! defaultPassword.equals(password);
        hasChanges |= defaultDoRegister ^ doRegister;
        hasChanges |= defaultRegisterExpires != registerExpires;
        hasChanges |= defaultUseSessionExpires ^ useSessionExpires;
        hasChanges |= defaultSessionExpires != sessionExpires;
        hasChanges |= defaultHoldType != holdType;
        hasChanges |= defaultTransportType != transportType;
        hasChanges |= defaultPrivacyType != privacyType;
        hasChanges |= defaultEnableRandomUserInfoInContactHeader ^ enableRandomUserInfoInContactHeader;
        hasChanges |= defaultDeclineCallIfCallHasVideo ^ declineCallIfCallHasVideo;
        hasChanges |= defaultUseExtensionDigitCount ^ useExtensionDigitCount;
        hasChanges |= defaultExtensionDigitCount != extensionDigitCount;
        hasChanges |= defaultUseExternalAddressPrefix ^ useExternalAddressPrefix;
        hasChanges |= ! defaultExternalAddressPrefix.equals(externalAddressPrefix);
        hasChanges |= ! defaultExternalPrefixDigits.equals(externalPrefixDigits);
        hasChanges |= ! defaultPrivatePrefixDigits.equals(privatePrefixDigits);

        return hasChanges;
    }

    /**
     * Shortcut that logs at INFO level under this class's tag, with an empty prefix.
     */
    public void printToLog()
    {
        printToLog(ManagedLog.LogLevel.INFO, LOG_TAG, "");
    }

    /**
     * Logs the current values, then the defaults, one line per value. Each line starts with
     * prefix, so a caller can indent or tag the block inside a larger dump. The enum fields are
     * formatted through toString, so they must be non-null when this runs.
     */
    public void printToLog(ManagedLog.LogLevel logLevel, String logTag, String prefix)
    {
        ManagedLog.println(logLevel, logTag, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logTag, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logTag, prefix + "Printing Account Settings:");
        ManagedLog.println(logLevel, logTag, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logTag, prefix + "current data:");
        ManagedLog.println(logLevel, logTag, prefix + "------------------------------------------------------");
        // The %d and %b formats match the int and boolean fields; a null string field would print
        // as "null" through %s.
        ManagedLog.println(logLevel, logTag, prefix + String.format("  sipAccountId: %d", sipAccountId));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  domain: %s", domain));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  realm: %s", realm));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  proxy: %s", proxy));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  registrar: %s", registrar));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  userId: %s", userId));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  displayName: %s", displayName));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  authenticationId: %s", authenticationId));
        // passwords are masked so they never reach the log
        ManagedLog.println(logLevel, logTag, prefix + String.format("  password: %s", maskSecret(password)));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  doRegister: %b", doRegister));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  registerExpires: %d", registerExpires));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  sessionExpires: %d", sessionExpires));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  holdType: %s", holdType.toString()));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  transportType: %s", transportType.toString()));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  privacyType: %s", privacyType.toString()));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  enableRandomUserInfoInContactHeader: %b", enableRandomUserInfoInContactHeader));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  declineCallIfCallHasVideo: %b", declineCallIfCallHasVideo));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  useExtensionDigitCount: %b", useExtensionDigitCount));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  extensionDigitCount: %d", extensionDigitCount));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  useExternalAddressPrefix: %b", useExternalAddressPrefix));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  externalAddressPrefix: %s", externalAddressPrefix));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  externalPrefixDigits: %s", externalPrefixDigits));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  privatePrefixDigits: %s", privatePrefixDigits));
        ManagedLog.println(logLevel, logTag, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logTag, prefix + "default data:");
        ManagedLog.println(logLevel, logTag, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultDomain: %s", defaultDomain));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultRealm: %s", defaultRealm));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultProxy: %s", defaultProxy));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultRegistrar: %s", defaultRegistrar));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultUserId: %s", defaultUserId));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultDisplayName: %s", defaultDisplayName));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultAuthenticationId: %s", defaultAuthenticationId));
        // The default password goes through the same masking as the current one.
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultPassword: %s", maskSecret(defaultPassword)));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultDoRegister: %b", defaultDoRegister));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultRegisterExpires: %d", defaultRegisterExpires));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultSessionExpires: %d", defaultSessionExpires));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultHoldType: %s", defaultHoldType.toString()));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultTransportType: %s", defaultTransportType.toString()));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultPrivacyType: %s", defaultPrivacyType.toString()));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultEnableRandomUserInfoInContactHeader: %b", defaultEnableRandomUserInfoInContactHeader));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultDeclineCallIfCallHasVideo: %b", defaultDeclineCallIfCallHasVideo));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultUseExtensionDigitCount: %b", defaultUseExtensionDigitCount));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultExtensionDigitCount: %d", defaultExtensionDigitCount));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultUseExternalAddressPrefix: %b", defaultUseExternalAddressPrefix));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultExternalAddressPrefix: %s", defaultExternalAddressPrefix));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultExternalPrefixDigits: %s", defaultExternalPrefixDigits));
        ManagedLog.println(logLevel, logTag, prefix + String.format("  defaultPrivatePrefixDigits: %s", defaultPrivatePrefixDigits));
    }

    // keeps null and empty visible, hides any actual content
    private static String maskSecret(String secret)
    {
        // Null and empty come back unchanged, so the log still shows whether a password is set at
        // all.
        if ((secret == null) || (secret.length() == 0)) { return secret; }
        // The output length is fixed, so neither the content nor the length of the secret appears:
        // "a" and a 40-character password both print as eight asterisks.
        return "********";
    }

    /**
     * Every call logs the new ID at verbose level, including the calls from the constructor and
     * from each loadSettings run. This setter persists nothing; updateSipAccountId is the path
     * that stores the ID.
     */
    public void setSipAccountId(int sipAccountId) {
        this.sipAccountId = sipAccountId;
        ManagedLog.v(LOG_TAG, "[CALL_INTENT] setSipAccountId() sipAccountId = " + this.sipAccountId);
    }

    public int getSipAccountId() {
        return sipAccountId;
    }

    /**
     * True only when both the user ID and the domain are non-empty; for example, user "100" with
     * domain "" gives false. It needs loaded fields, since a null userId or domain would throw on
     * length.
     */
    public boolean hasValidAccountInformation()
    {
        if ((getUserId().length() > 0) && (getDomain().length() > 0)) { return true; }
        return false;
    }

    /**
     * These getters return the current values as last loaded or set by updateData; the string and
     * enum ones are null before loadSettings has run.
     */
    public String getDomain() {
        return domain;
    }

    public String getRealm() {
        return realm;
    }

    public String getProxy() {
        return proxy;
    }

    public String getRegistrar() {
        return registrar;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAuthenticationId() {
        return authenticationId;
    }

    public String getPassword() {
        return password;
    }

    public boolean getDoRegister() {
        return doRegister;
    }

    public int getRegisterExpires() {
        return registerExpires;
    }

    public boolean getUseSessionExpires() {
        return useSessionExpires;
    }

    public int getSessionExpires() {
        return sessionExpires;
    }

    public HoldType getHoldType() {
        return holdType;
    }

    public TransportType getTransportType() {
        return transportType;
    }

    public PrivacyType getPrivacyType() {
        return privacyType;
    }

    public boolean getEnableRandomUserInfoInContactHeader() {
        return enableRandomUserInfoInContactHeader;
    }

    public boolean getDeclineCallIfCallHasVideo() {
        return declineCallIfCallHasVideo;
    }

    public boolean getUseExtensionDigitCount() {
        return useExtensionDigitCount;
    }

    public int getExtensionDigitCount() {
        return extensionDigitCount;
    }

    public boolean getUseExternalAddressPrefix() {
        return useExternalAddressPrefix;
    }

    public String getExternalAddressPrefix() {
        return externalAddressPrefix;
    }

    public String getExternalPrefixDigits() {
        return externalPrefixDigits;
    }

    public String getPrivatePrefixDigits() {
        return privatePrefixDigits;
    }

    /**
     * These return the in-memory defaults, which keep the constructor values until
     * setDefaultValues replaces them; updateToDefaults reads them through these methods.
     */
    public String getDefaultDomain() {
        return defaultDomain;
    }

    public String getDefaultRealm() {
        return defaultRealm;
    }

    public String getDefaultProxy() {
        return defaultProxy;
    }

    public String getDefaultRegistrar() {
        return defaultRegistrar;
    }

    public String getDefaultUserId() {
        return defaultUserId;
    }

    public String getDefaultDisplayName() {
        return defaultDisplayName;
    }

    public String getDefaultAuthenticationId() {
        return defaultAuthenticationId;
    }

    public String getDefaultPassword() {
        return defaultPassword;
    }

    public boolean getDefaultDoRegister() {
        return defaultDoRegister;
    }

    public int getDefaultRegisterExpires() {
        return defaultRegisterExpires;
    }

    public boolean getDefaultUseSessionExpires() {
        return defaultUseSessionExpires;
    }

    public int getDefaultSessionExpires() {
        return defaultSessionExpires;
    }

    public HoldType getDefaultHoldType() {
        return defaultHoldType;
    }

    public TransportType getDefaultTransportType() {
        return defaultTransportType;
    }

    public PrivacyType getDefaultPrivacyType() {
        return defaultPrivacyType;
    }

    public boolean getDefaultEnableRandomUserInfoInContactHeader() {
        return defaultEnableRandomUserInfoInContactHeader;
    }

    public boolean getDefaultDeclineCallIfCallHasVideo() {
        return defaultDeclineCallIfCallHasVideo;
    }

    public boolean getDefaultUseExtensionDigitCount() {
        return defaultUseExtensionDigitCount;
    }

    public int getDefaultExtensionDigitCount() {
        return defaultExtensionDigitCount;
    }

    public boolean getDefaultUseExternalAddressPrefix() {
        return defaultUseExternalAddressPrefix;
    }

    public String getDefaultExternalAddressPrefix() {
        return defaultExternalAddressPrefix;
    }

    public String getDefaultExternalPrefixDigits() {
        return defaultExternalPrefixDigits;
    }

    public String getDefaultPrivatePrefixDigits() {
        return defaultPrivatePrefixDigits;
    }
}
