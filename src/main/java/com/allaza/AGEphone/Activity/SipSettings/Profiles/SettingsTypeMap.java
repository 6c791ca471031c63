/*
 * Holds one profile of settings as a hash map keyed by SettingsProfileTypes and exposes typed get
 * and set methods for the keys. put(key, value) always throws, so each typed setter stores its
 * value through super.put. The runtime type stored under a key is therefore fixed by that setter's
 * parameter, and the matching getter casts back to the same type. Getters return a caller-supplied
 * fallback when the key is absent or holds null, except the show-flag getters, which return false.
 * Calls may come in any order: a getter can run before its setter, and a later setter call
 * replaces the earlier value.
 */
package com.allaza.AGEphone.Activity.SipSettings.Profiles;

import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings.SipCallHandlingOnLegacyCall;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.DesiredNetworkConnectionType;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.DscpType;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.DtmfType;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.HoldType;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.PrivacyType;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes.TransportType;
import com.allaza.AGEphone.Helper.ManagedLog;

import java.util.HashMap;
import java.util.List;

/**
 * Values are boxed primitives, Strings, enum constants or a List<String>, depending on the key. As
 * a HashMap it is not synchronized, so an instance shared across threads needs outside locking
 * while setters run.
 */
public class SettingsTypeMap extends HashMap<SettingsTypeMap.SettingsProfileTypes, Object> {

    /**
     * HashMap is Serializable, so this subclass is too. This UID is compared when an instance is
     * read back, and a different value makes reading fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2806279503407627540L;

    /**
     * Tag passed to ManagedLog; in this class only the codec list accessors use it.
     */
    private static final String LOG_TAG = "SettingsTypeMap";

    /**
     * One constant per stored setting, and the map holds at most one value per constant. Enum
     * constants are serialized by name, so renaming one stops an already serialized map from being
     * read back. Reordering the constants does not change what is stored.
     */
    public enum SettingsProfileTypes {
        /**
         * Show flags are read through getters that take no fallback and yield false when unset.
         */
        SHOW_QUICK_SETTINGS,
        SHOW_DETAILED_SETTINGS,
        SHOW_DETAILED_ACCOUNT_SETTINGS,
        SHOW_DETAILED_NETWORK_SETTINGS,
        SHOW_DETAILED_SIP_SETTINGS,
        SHOW_DETAILED_MEDIA_SETTINGS,
        SHOW_DETAILED_GENERAL_SETTINGS,

        /**
         * Account defaults are Strings, booleans, ints and enum constants, each read through a
         * getter with a caller-supplied fallback.
         */
        DEFAULT_ACCOUNT_DOMAIN,
        DEFAULT_ACCOUNT_REALM,
        DEFAULT_ACCOUNT_PROXY,
        DEFAULT_ACCOUNT_REGISTRAR,
        DEFAULT_ACCOUNT_USER_ID,
        DEFAULT_ACCOUNT_DISPLAY_NAME,
        DEFAULT_ACCOUNT_AUTHORIZATION_ID,
        DEFAULT_ACCOUNT_PASSWORD,
        DEFAULT_ACCOUNT_DO_REGISTER,
        DEFAULT_ACCOUNT_USE_EXTERNAL_ADDRESS_PREFIX,
        DEFAULT_ACCOUNT_EXTERNAL_ADDRESS_PREFIX,
        DEFAULT_ACCOUNT_REGISTER_EXPIRES,
        DEFAULT_ACCOUNT_USE_SESSION_EXPIRES,
        DEFAULT_ACCOUNT_SESSION_EXPIRES,
        DEFAULT_ACCOUNT_USE_EXTENSION_DIGIT_COUNT,
        DEFAULT_ACCOUNT_EXTENSION_DIGIT_COUNT,
        DEFAULT_ACCOUNT_HOLD_TYPE,
        DEFAULT_ACCOUNT_TRANSPORT_TYPE,
        DEFAULT_ACCOUNT_PRIVACY_TYPE,
        DEFAULT_ACCOUNT_ENABLE_RANDOM_USER_INFO_IN_CONTACT_HEADER,
        DEFAULT_ACCOUNT_DECLINE_CALL_IF_CALL_HAS_VIDEO,

        /**
         * Network connection and STUN defaults. The two server entries hold Strings; the others
         * hold booleans or a DesiredNetworkConnectionType.
         */
        DEFAULT_VALUE_DESIRED_NETWORK_CONNECTION_TYPE,
        DEFAULT_VALUE_USE_STUN,
        DEFAULT_VALUE_USE_PRIMARY_STUNSERVER,
        DEFAULT_VALUE_USE_SECONDARY_STUNSERVER,
        DEFAULT_VALUE_PRIMARY_STUNSERVER,
        DEFAULT_VALUE_SECONDARY_STUNSERVER,

        /**
         * General defaults. CALL_SCREENLOCK_DELAY is the only key in the enum whose value is
         * stored as a Long.
         */
        DEFAULT_AUTOSTART_SERVICE_ON_BOOT,
        DEFAULT_USE_WAKE_LOCK,
        DEFAULT_USE_WIFI_LOCK,
        DEFAULT_DIAL_WITH_AGEPHONE,
        DEFAULT_USE_CALL_SCREENLOCK,
        DEFAULT_CALL_SCREENLOCK_DELAY,
        DEFAULT_SIP_CALL_HANDLING_ON_LEGACY_CALL,

        /**
         * Ringer ID keys are read back as Integer by their getters.
         */
        DEFAULT_RINGER_ID_INTERNAL,
        DEFAULT_RINGER_ID_EXTERNAL,
        DEFAULT_RINGER_ID_DEDICATED,

        /**
         * Boost levels, stored and read as Integer.
         */
        DEFAULT_MICROPHONE_BOOST,
        DEFAULT_SPEAKER_BOOST,

        /**
         * SIP defaults: ints for the port and TSX_1XX_RETRANS_DELAY, Booleans for the flags, and
         * DscpType or DtmfType for the two type keys.
         */
        DEFAULT_SIP_PORT,
        DEFAULT_TSX_1XX_RETRANS_DELAY,
        DEFAULT_ENABLE_SIP_HEADER_USER_AGENT,
        DEFAULT_USE_SYMMETRIC_RESPONSE,
        DEFAULT_USE_SIP_QOS,
        DEFAULT_SIP_QOS_DSCP_TYPE,
        DEFAULT_DTMF_TYPE,

        /**
         * Media defaults. CODECS_IN_USE_LIST is the only key holding a List, and its accessors are
         * the only ones that log.
         */
        DEFAULT_USE_MEDIA_QOS,
        DEFAULT_MEDIA_QOS_DSCP_TYPE,
        DEFAULT_USE_VOICE_ACTIVITY_DETECTION,
        DEFAULT_P_TIME,
        DEFAULT_ADD_RTPMAP_FOR_STATIC_PAYLOAD_TYPE,
        DEFAULT_JITTER_BUFFER_SIZE,
        DEFAULT_EC_TAIL_LENGTH,
        DEFAULT_CODECS_IN_USE_LIST,

        /**
         * Stored and read apart from DEFAULT_ENABLE_SIP_HEADER_USER_AGENT; setting one leaves the
         * other unchanged.
         */
        DEFAULT_USE_USER_AGENT
    }

    /**
     * Overrides the generic put so that untyped writes fail. Callers must use the typed setters,
     * which store with super.put and keep each key's value type in line with its getter's cast.
     */
    @Override
    public Object put(SettingsProfileTypes key, Object value) {
        // RuntimeException is unchecked, so callers need no throws clause. The key and value are
        // ignored, and the map is left unchanged.
        throw new RuntimeException("You are not allowed to call this method for this class");
    }

    /**
     * Autoboxes the flag to Boolean. super.put is needed here because this class's own put throws.
     */
    public void setShowQuickSettings(boolean value) {
        super.put(SettingsProfileTypes.SHOW_QUICK_SETTINGS, value);
    }

    /**
     * Unlike the other boolean getters, this takes no fallback: an unset key gives false.
     */
    public boolean getShowQuickSettings() {
        // The cast matches what the paired setter stores. A non-Boolean under this key would throw
        // ClassCastException here.
        Boolean value = (Boolean) this.get(SettingsProfileTypes.SHOW_QUICK_SETTINGS);
        // Null means the key was never set, so false is returned. The null check comes before
        // unboxing, which avoids a NullPointerException.
        return (value != null ? value.booleanValue() : false);
    }

    /**
     * Same pattern as the quick-settings flag: the setter boxes the value, and the getter returns
     * false when the key is unset.
     */
    public void setShowDetailedSettings(boolean value) {
        super.put(SettingsProfileTypes.SHOW_DETAILED_SETTINGS, value);
    }

    public boolean getShowDetailedSettings() {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.SHOW_DETAILED_SETTINGS);
        return (value != null ? value.booleanValue() : false);
    }

    public void setShowDetailedAccountSettings(boolean value) {
        super.put(SettingsProfileTypes.SHOW_DETAILED_ACCOUNT_SETTINGS, value);
    }

    public boolean getShowDetailedAccountSettings() {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.SHOW_DETAILED_ACCOUNT_SETTINGS);
        return (value != null ? value.booleanValue() : false);
    }

    public void setShowDetailedNetworkSettings(boolean value) {
        super.put(SettingsProfileTypes.SHOW_DETAILED_NETWORK_SETTINGS, value);
    }

    public boolean getShowDetailedNetworkSettings() {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.SHOW_DETAILED_NETWORK_SETTINGS);
        return (value != null ? value.booleanValue() : false);
    }

    public void setShowDetailedSipSettings(boolean value) {
        super.put(SettingsProfileTypes.SHOW_DETAILED_SIP_SETTINGS, value);
    }

    public boolean getShowDetailedSipSettings() {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.SHOW_DETAILED_SIP_SETTINGS);
        return (value != null ? value.booleanValue() : false);
    }

    public void setShowDetailedMediaSettings(boolean value) {
        super.put(SettingsProfileTypes.SHOW_DETAILED_MEDIA_SETTINGS, value);
    }

    public boolean getShowDetailedMediaSettings() {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.SHOW_DETAILED_MEDIA_SETTINGS);
        return (value != null ? value.booleanValue() : false);
    }

    public void setShowDetailedGeneralSettings(boolean value) {
        super.put(SettingsProfileTypes.SHOW_DETAILED_GENERAL_SETTINGS, value);
    }

    public boolean getShowDetailedGeneralSettings() {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.SHOW_DETAILED_GENERAL_SETTINGS);
        return (value != null ? value.booleanValue() : false);
    }

    /**
     * Stores the String reference as given. Null is stored too, and the getter then treats it like
     * an unset key.
     */
    public void setDefaultAccountDomain(String value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_DOMAIN, value);
    }

    /**
     * Returns the stored String, or defaultValue when the key is absent or holds null. For
     * example, after setDefaultAccountDomain(null), getDefaultAccountDomain("d") returns "d".
     */
    public String getDefaultAccountDomain(String defaultValue) {
        String value = (String) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_DOMAIN);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultAccountRealm(String value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_REALM, value);
    }

    public String getDefaultAccountRealm(String defaultValue) {
        String value = (String) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_REALM);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultAccountProxy(String value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_PROXY, value);
    }

    public String getDefaultAccountProxy(String defaultValue) {
        String value = (String) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_PROXY);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultAccountRegistrar(String value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_REGISTRAR, value);
    }

    public String getDefaultAccountRegistrar(String defaultValue) {
        String value = (String) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_REGISTRAR);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultAccountUserId(String value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_USER_ID, value);
    }

    public String getDefaultAccountUserId(String defaultValue) {
        String value = (String) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_USER_ID);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultAccountDisplayName(String value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_DISPLAY_NAME, value);
    }

    public String getDefaultAccountDisplayName(String defaultValue) {
        String value = (String) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_DISPLAY_NAME);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultAccountAuthorizationId(String value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_AUTHORIZATION_ID, value);
    }

    public String getDefaultAccountAuthorizationId(String defaultValue) {
        String value = (String) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_AUTHORIZATION_ID);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultAccountPassword(String value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_PASSWORD, value);
    }

    public String getDefaultAccountPassword(String defaultValue) {
        String value = (String) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_PASSWORD);
        return (value != null ? value : defaultValue);
    }

    /**
     * The parameter is primitive, so the stored value is never null. Once this is set, the getter
     * always returns the stored flag.
     */
    public void setDefaultAccountDoRegister(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_DO_REGISTER, value);
    }

    /**
     * Returns the stored flag, or defaultValue if the key was never set. A stored false comes back
     * as false and is not replaced by the fallback.
     */
    public boolean getDefaultAccountDoRegister(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_DO_REGISTER);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultAccountUseExternalAddressPrefix(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_USE_EXTERNAL_ADDRESS_PREFIX, value);
    }

    public boolean getDefaultAccountUseExternalAddressPrefix(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_USE_EXTERNAL_ADDRESS_PREFIX);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultAccountExternalAddressPrefix(String value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_EXTERNAL_ADDRESS_PREFIX, value);
    }

    public String getDefaultAccountExternalAddressPrefix(String defaultValue) {
        String value = (String) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_EXTERNAL_ADDRESS_PREFIX);
        return (value != null ? value : defaultValue);
    }

    /**
     * Autoboxed to Integer. The getter casts to Integer, so the setter and getter must keep the
     * same type.
     */
    public void setDefaultAccountRegisterExpires(int value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_REGISTER_EXPIRES, value);
    }

    /**
     * Returns the stored int: 3600 after setDefaultAccountRegisterExpires(3600). With nothing
     * stored, getDefaultAccountRegisterExpires(600) returns 600. No range is checked, so zero and
     * negative values pass through.
     */
    public int getDefaultAccountRegisterExpires(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_REGISTER_EXPIRES);
        return (value != null ? value.intValue() : defaultValue);
    }

    public void setDefaultAccountUseSessionExpires(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_USE_SESSION_EXPIRES, value);
    }

    public boolean getDefaultAccountUseSessionExpires(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_USE_SESSION_EXPIRES);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    /**
     * Stored apart from the USE_SESSION_EXPIRES flag; setting one does not change the other.
     */
    public void setDefaultAccountSessionExpires(int value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_SESSION_EXPIRES, value);
    }

    public int getDefaultAccountSessionExpires(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_SESSION_EXPIRES);
        return (value != null ? value.intValue() : defaultValue);
    }

    public void setDefaultAccountUseExtensionDigitCount(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_USE_EXTENSION_DIGIT_COUNT, value);
    }

    public boolean getDefaultAccountUseExtensionDigitCount(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_USE_EXTENSION_DIGIT_COUNT);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    /**
     * Like the other int setters, this accepts any int, including 0 and negative values.
     */
    public void setDefaultAccountExtensionDigitCount(int value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_EXTENSION_DIGIT_COUNT, value);
    }

    public int getDefaultAccountExtensionDigitCount(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_EXTENSION_DIGIT_COUNT);
        return (value != null ? value.intValue() : defaultValue);
    }

    /**
     * Stores the HoldType constant. Null is accepted and reads back as the getter's fallback.
     */
    public void setDefaultAccountHoldType(HoldType value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_HOLD_TYPE, value);
    }

    /**
     * Returns the stored HoldType or defaultValue. Every enum-typed getter in this class follows
     * this same cast-then-null-check pattern.
     */
    public HoldType getDefaultAccountHoldType(HoldType defaultValue) {
        HoldType value = (HoldType) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_HOLD_TYPE);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultAccountTransportType(TransportType value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_TRANSPORT_TYPE, value);
    }

    public TransportType getDefaultAccountTransportType(TransportType defaultValue) {
        TransportType value = (TransportType) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_TRANSPORT_TYPE);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultAccountPrivacyType(PrivacyType value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_PRIVACY_TYPE, value);
    }

    public PrivacyType getDefaultAccountPrivacyType(PrivacyType defaultValue) {
        PrivacyType value = (PrivacyType) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_PRIVACY_TYPE);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultAccountEnableRandomUserInfoInContactHeader(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_ENABLE_RANDOM_USER_INFO_IN_CONTACT_HEADER, value);
    }

    public boolean getDefaultAccountEnableRandomUserInfoInContactHeader(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_ENABLE_RANDOM_USER_INFO_IN_CONTACT_HEADER);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultAccountDeclineCallIfCallHasVideo(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_ACCOUNT_DECLINE_CALL_IF_CALL_HAS_VIDEO, value);
    }

    public boolean getDefaultAccountDeclineCallIfCallHasVideo(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_ACCOUNT_DECLINE_CALL_IF_CALL_HAS_VIDEO);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    /**
     * Sits among the account accessors although its key is listed last in the enum. The key used
     * is DEFAULT_USE_USER_AGENT.
     */
    public void setDefaultUseUserAgent(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_USE_USER_AGENT, value);
    }

    public boolean getDefaultUseUserAgent(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_USE_USER_AGENT);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    /**
     * The key carries a DEFAULT_VALUE_ prefix that the accessor names drop, so trace it by key,
     * not by method name.
     */
    public void setDefaultDesiredNetworkConnectionType(DesiredNetworkConnectionType value) {
        super.put(SettingsProfileTypes.DEFAULT_VALUE_DESIRED_NETWORK_CONNECTION_TYPE, value);
    }

    public DesiredNetworkConnectionType getDefaultDesiredNetworkConnectionType(DesiredNetworkConnectionType defaultValue) {
        DesiredNetworkConnectionType value = (DesiredNetworkConnectionType) this.get(SettingsProfileTypes.DEFAULT_VALUE_DESIRED_NETWORK_CONNECTION_TYPE);
        return (value != null ? value : defaultValue);
    }

    /**
     * The use-STUN flag and the primary and secondary flags are separate keys. Nothing here ties
     * their values together.
     */
    public void setDefaultUseStun(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_VALUE_USE_STUN, value);
    }

    public boolean getDefaultUseStun(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_VALUE_USE_STUN);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultUsePrimaryStunServer(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_VALUE_USE_PRIMARY_STUNSERVER, value);
    }

    public boolean getDefaultUsePrimaryStunServer(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_VALUE_USE_PRIMARY_STUNSERVER);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultUseSecondaryStunServer(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_VALUE_USE_SECONDARY_STUNSERVER, value);
    }

    public boolean getDefaultUseSecondaryStunServer(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_VALUE_USE_SECONDARY_STUNSERVER);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    /**
     * Server strings are stored as given, with no parsing or validation.
     */
    public void setDefaultPrimaryStunServer(String value) {
        super.put(SettingsProfileTypes.DEFAULT_VALUE_PRIMARY_STUNSERVER, value);
    }

    public String getDefaultPrimaryStunServer(String defaultValue) {
        String value = (String) this.get(SettingsProfileTypes.DEFAULT_VALUE_PRIMARY_STUNSERVER);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultSecondaryStunServer(String value) {
        super.put(SettingsProfileTypes.DEFAULT_VALUE_SECONDARY_STUNSERVER, value);
    }

    public String getDefaultSecondaryStunServer(String defaultValue) {
        String value = (String) this.get(SettingsProfileTypes.DEFAULT_VALUE_SECONDARY_STUNSERVER);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultAutostartServiceOnBoot(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_AUTOSTART_SERVICE_ON_BOOT, value);
    }

    public boolean getDefaultAutostartServiceOnBoot(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_AUTOSTART_SERVICE_ON_BOOT);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultUseWakeLock(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_USE_WAKE_LOCK, value);
    }

    public boolean getDefaultUseWakeLock(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_USE_WAKE_LOCK);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultUseWifiLock(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_USE_WIFI_LOCK, value);
    }

    public boolean getDefaultUseWifiLock(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_USE_WIFI_LOCK);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultDialWithAGEphone(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_DIAL_WITH_AGEPHONE, value);
    }

    public boolean getDefaultDialWithAGEphone(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_DIAL_WITH_AGEPHONE);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultUseCallScreenlock(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_USE_CALL_SCREENLOCK, value);
    }

    public boolean getDefaultUseCallScreenlock(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_USE_CALL_SCREENLOCK);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    /**
     * An int argument such as 5000 widens to long and is boxed as Long, which is the type
     * getDefaultCallScreenlockDelay casts to.
     */
    public void setDefaultCallScreenlockDelay(long value) {
        super.put(SettingsProfileTypes.DEFAULT_CALL_SCREENLOCK_DELAY, value);
    }

    public long getDefaultCallScreenlockDelay(long defaultValue) {
        // Casts to Long, not Integer. An Integer stored under this key would fail this cast.
        Long value = (Long) this.get(SettingsProfileTypes.DEFAULT_CALL_SCREENLOCK_DELAY);
        return (value != null ? value.longValue() : defaultValue);
    }

    /**
     * The value type comes from SipGeneralSettings rather than SipTypes. The same null-as-unset
     * rule applies as for the other enum keys.
     */
    public void setDefaultSipCallHandlingOnLegacyCall(SipCallHandlingOnLegacyCall value) {
        super.put(SettingsProfileTypes.DEFAULT_SIP_CALL_HANDLING_ON_LEGACY_CALL, value);
    }

    public SipCallHandlingOnLegacyCall getDefaultSipCallHandlingOnLegacyCall(SipCallHandlingOnLegacyCall defaultValue) {
        SipCallHandlingOnLegacyCall value = (SipCallHandlingOnLegacyCall) this.get(SettingsProfileTypes.DEFAULT_SIP_CALL_HANDLING_ON_LEGACY_CALL);
        return (value != null ? value : defaultValue);
    }

    /**
     * No range check: any int, including 0 or values above 65535, is stored as given.
     */
    public void setDefaultSipPort(int value) {
        super.put(SettingsProfileTypes.DEFAULT_SIP_PORT, value);
    }

    public int getDefaultSipPort(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_SIP_PORT);
        return (value != null ? value.intValue() : defaultValue);
    }

    public void setDefaultTsx1xxRetransDelay(int value) {
        super.put(SettingsProfileTypes.DEFAULT_TSX_1XX_RETRANS_DELAY, value);
    }

    public int getDefaultTsx1xxRetransDelay(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_TSX_1XX_RETRANS_DELAY);
        return (value != null ? value.intValue() : defaultValue);
    }

    public void setDefaultEnableSipHeaderUserAgent(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_ENABLE_SIP_HEADER_USER_AGENT, value);
    }

    public boolean getDefaultEnableSipHeaderUserAgent(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_ENABLE_SIP_HEADER_USER_AGENT);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultUseSymmetricResponse(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_USE_SYMMETRIC_RESPONSE, value);
    }

    public boolean getDefaultUseSymmetricResponse(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_USE_SYMMETRIC_RESPONSE);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultUseSipQos(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_USE_SIP_QOS, value);
    }

    public boolean getDefaultUseSipQos(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_USE_SIP_QOS);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    /**
     * SIP and media QoS keep separate DscpType entries. Setting one leaves the other at its
     * earlier value or unset.
     */
    public void setDefaultSipQosDscpType(DscpType value) {
        super.put(SettingsProfileTypes.DEFAULT_SIP_QOS_DSCP_TYPE, value);
    }

    public DscpType getDefaultSipQosDscpType(DscpType defaultValue) {
        DscpType value = (DscpType) this.get(SettingsProfileTypes.DEFAULT_SIP_QOS_DSCP_TYPE);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultDtmfType(DtmfType value) {
        super.put(SettingsProfileTypes.DEFAULT_DTMF_TYPE, value);
    }

    public DtmfType getDefaultDtmfType(DtmfType defaultValue) {
        DtmfType value = (DtmfType) this.get(SettingsProfileTypes.DEFAULT_DTMF_TYPE);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultUseMediaQos(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_USE_MEDIA_QOS, value);
    }

    public boolean getDefaultUseMediaQos(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_USE_MEDIA_QOS);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultMediaQosDscpType(DscpType value) {
        super.put(SettingsProfileTypes.DEFAULT_MEDIA_QOS_DSCP_TYPE, value);
    }

    public DscpType getDefaultMediaQosDscpType(DscpType defaultValue) {
        DscpType value = (DscpType) this.get(SettingsProfileTypes.DEFAULT_MEDIA_QOS_DSCP_TYPE);
        return (value != null ? value : defaultValue);
    }

    public void setDefaultUseVoiceActivityDetection(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_USE_VOICE_ACTIVITY_DETECTION, value);
    }

    public boolean getDefaultUseVoiceActivityDetection(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_USE_VOICE_ACTIVITY_DETECTION);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    /**
     * Stored as Integer. getDefaultPTime returns its fallback until this is called.
     */
    public void setDefaultPTime(int value) {
        super.put(SettingsProfileTypes.DEFAULT_P_TIME, value);
    }

    public int getDefaultPTime(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_P_TIME);
        return (value != null ? value.intValue() : defaultValue);
    }

    public void setDefaultAddRtpmapForStaticPayloadType(boolean value) {
        super.put(SettingsProfileTypes.DEFAULT_ADD_RTPMAP_FOR_STATIC_PAYLOAD_TYPE, value);
    }

    public boolean getDefaultAddRtpmapForStaticPayloadType(boolean defaultValue) {
        Boolean value = (Boolean) this.get(SettingsProfileTypes.DEFAULT_ADD_RTPMAP_FOR_STATIC_PAYLOAD_TYPE);
        return (value != null ? value.booleanValue() : defaultValue);
    }

    public void setDefaultJitterBufferSize(int value) {
        super.put(SettingsProfileTypes.DEFAULT_JITTER_BUFFER_SIZE, value);
    }

    public int getDefaultJitterBufferSize(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_JITTER_BUFFER_SIZE);
        return (value != null ? value.intValue() : defaultValue);
    }

    public void setDefaultEcTailLength(int value) {
        super.put(SettingsProfileTypes.DEFAULT_EC_TAIL_LENGTH, value);
    }

    public int getDefaultEcTailLength(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_EC_TAIL_LENGTH);
        return (value != null ? value.intValue() : defaultValue);
    }

    /**
     * Boost values are kept as plain ints, with no limits applied here.
     */
    public void setDefaultMicrophoneBoost(int value) {
        super.put(SettingsProfileTypes.DEFAULT_MICROPHONE_BOOST, value);
    }

    public int getDefaultMicrophoneBoost(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_MICROPHONE_BOOST);
        return (value != null ? value.intValue() : defaultValue);
    }

    public void setDefaultSpeakerBoost(int value) {
        super.put(SettingsProfileTypes.DEFAULT_SPEAKER_BOOST, value);
    }

    public int getDefaultSpeakerBoost(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_SPEAKER_BOOST);
        return (value != null ? value.intValue() : defaultValue);
    }

    /**
     * Stores the caller's List itself, not a copy, so later changes to that list show up through
     * the getter.
     */
    public void setDefaultCodecsInUseList(List<String> value) {
        // Logs before storing. value.toString() throws NullPointerException for a null list, so a
        // null argument is never stored.
        ManagedLog.d(LOG_TAG, "[CODECS] setDefaultCodecsInUseList() = " + value.toString());
        super.put(SettingsProfileTypes.DEFAULT_CODECS_IN_USE_LIST, value);
    }

    /**
     * The suppression is needed because the cast to List<String> is unchecked. Erasure lets only
     * the List type be checked, so a list of non-Strings fails later, when an element is used as a
     * String.
     */
    @SuppressWarnings("unchecked")
    public List<String> getDefaultCodecsInUseList(List<String> defaultValue) {
        List<String> list = (List<String>) this.get(SettingsProfileTypes.DEFAULT_CODECS_IN_USE_LIST);
        // Null here means the key was never set, since the setter throws on a null list before
        // storing anything.
        if (list == null) {
            ManagedLog.d(LOG_TAG, "[CODECS] getDefaultCodecsInUseList() list not found, using default values");
            list = defaultValue;
        }

        // Logs the chosen list. If the key is unset and defaultValue is null, this toString call
        // throws NullPointerException, so callers must pass a non-null fallback. The returned list
        // is the stored reference, so edits to it change the map's contents.
        ManagedLog.d(LOG_TAG, "[CODECS] getDefaultCodecsInUseList() = " + list.toString());
        return list;
    }

    /**
     * Returns the stored Integer or defaultValue, unboxing only after the null check, like the
     * other int getters.
     */
    public int getDefaultRingIdInternal(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_RINGER_ID_INTERNAL);
        return (value != null ? value.intValue() : defaultValue);
    }

    /**
     * Same lookup as the internal ringer ID, against its own key.
     */
    public int getDefaultRingIdExternal(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_RINGER_ID_EXTERNAL);
        return (value != null ? value.intValue() : defaultValue);
    }

    /**
     * Same lookup again, reading the dedicated ringer ID key.
     */
    public int getDefaultRingIdDedicated(int defaultValue) {
        Integer value = (Integer) this.get(SettingsProfileTypes.DEFAULT_RINGER_ID_DEDICATED);
        return (value != null ? value.intValue() : defaultValue);
    }
}
