package com.allaza.AGEphone.Activity.SipSettings.Profiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ActivityResultManager;
import com.allaza.AGEphone.Activity.ApplicationStatus.ApplicationAccountStatus;
import com.allaza.AGEphone.Activity.SipSettings.AccountSettings;
import com.allaza.AGEphone.Activity.SipSettings.PreferencesBasedSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipCodecSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipGeneralSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipInternalSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipMediaSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipNetworkSettings;
import com.allaza.AGEphone.Activity.SipSettings.SipSettings;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Activity.UserInterface.FirstStartView;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.AccountStatusViewDataProvider;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.Quadruple;
import com.allaza.AGEphone.Helper.StringFormatter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents a settings profile
 *
 */
public abstract class SettingsProfile extends SettingsTypeMap implements AccountStatusViewDataProvider
{
    /**
     * Class-wide fallbacks used by the default getters further down. A subclass changes a
     * profile's default by overriding those public getters, not by changing these constants.
     */
    public static final boolean DEFAULT_USE_WAKE_LOCK = true;
    public static final boolean DEFAULT_USE_WIFI_LOCK = true;
    public static final boolean DEFAULT_DIAL_WITH_AGEPHONE = true;
    public static final boolean DEFAULT_AUTOSTART_SERVICE_ON_BOOT = false;
    public static final boolean DEFAULT_USE_EXTENSION_DIGIT_COUNT = true;
    public static final int DEFAULT_EXTENSION_DIGIT_COUNT = 1;
    public static final int DEFAULT_MICROPHONE_BOOST = 1;
    public static final int DEFAULT_SPEAKER_BOOST = 1;
    public static final float DEFAULT_VOLUME_MICROPHONE = 1.0f;
    public static final float DEFAULT_VOLUME_SPEAKER = 1.0f;
    public static final boolean DEFAULT_USE_EXTERNAL_ADDRESS_PREFIX = false;
    public static final String DEFAULT_EXTERNAL_ADDRESS_PREFIX = "";
    public static final boolean DEFAULT_DECLINE_CALL_IF_CALL_HAS_VIDEO = false;
    public static final boolean DEFAULT_ENABLE_SIP_HEADER_USER_AGENT = true;
    public static final int DEFAULT_SIP_PORT = 5060;
    public static final int DEFAULT_TSX_1XX_RETRANS_DELAY = 0;
    public static final boolean DEFAULT_ENABLE_RANDOM_USER_INFO_IN_CONTACT_HEADER = false;
    public static final boolean DEFAULT_ADD_RTPMAP_FOR_STATIC_PAYLOAD_TYPE = false;
    public static final int DEFAULT_SESSION_EXPIRES_VALUE = 180;
    public static final String DEFAULT_PRIMARY_STUNSERVER = "";
    public static final String DEFAULT_SECONDARY_STUNSERVER = "";
    public static final boolean DEFAULT_USE_USER_AGENT = false;
    public static final boolean DEFAULT_USE_SYMMETRIC_RESPONSE = false;
    public static final int DEFAULT_REGISTER_EXPIRES = 3600;
    public static final int DEFAULT_P_TIME = -1;

    public static final long DEFAULT_CALL_SCREENLOCK_DELAY = 5000;

    public static final boolean DEFAULT_USE_SIP_QOS = false;

    public static final int DEFAULT_EC_TAIL_LENGTH = 180;
    public static final boolean DEFAULT_USE_SESSION_EXPIRES = true;
    private static final String LOG_TAG = "SettingsProfile";

    public static final boolean DEFAULT_USE_MEDIA_QOS = false;

    public static final boolean DEFAULT_USE_STUN = false;
    public static final boolean DEFAULT_USE_PRIMARY_STUNSERVER = false;
    public static final boolean DEFAULT_USE_SECONDARY_STUNSERVER = false;

    public static final boolean DEFAULT_USE_VOICE_ACTIVITY_DETECTION = false;
    public static final int DEFAULT_JITTER_BUFFER_SIZE = 240;

    public static final boolean DEFAULT_DO_REGISTER = true;

    public static final String DEFAULT_DOMAIN = "";
    public static final String DEFAULT_REALM = "";
    public static final String DEFAULT_REGISTRAR = "";
    public static final String DEFAULT_PROXY = "";
    public static final String DEFAULT_USER_ID = "";
    public static final String DEFAULT_DISPLAY_NAME = "";
    public static final String DEFAULT_AUTHENTICATION_ID = "";
    public static final String DEFAULT_PASSWORD = "";

    public static final int DEFAULT_RINGER_ID_INTERNAL = -1;
    public static final int DEFAULT_RINGER_ID_EXTERNAL = -1;
    public static final int DEFAULT_RINGER_ID_DEDICATED = -1;
    public static final List<String> DEFAULT_CODEC_LIST;
    public static final boolean DEFAULT_USE_CALL_SCREENLOCK = false;
    public static final SipGeneralSettings.SipCallHandlingOnLegacyCall DEFAULT_SIP_CALL_HANDLING_ON_LEGACY_CALL = SipGeneralSettings.SipCallHandlingOnLegacyCall.HANG_UP;

    /**
     * Built once when the class loads. addDefaultCodec throws if a name is not in the available
     * codec set. Thrown here, that surfaces as an error initializing the class, and the class is
     * then unusable.
     */
    static
    {
        // A LinkedList keeps the order in which codecs are added below: pcmu, pcma, speex/8000,
        // gsm.
        List<String> _defaultCodecList = new LinkedList<String>();
        addDefaultCodec(_defaultCodecList, "pcmu");
        addDefaultCodec(_defaultCodecList, "pcma");
        addDefaultCodec(_defaultCodecList, "speex/8000");
        addDefaultCodec(_defaultCodecList, "gsm");
        // Wrapped as unmodifiable, so every profile shares this list and none can change it
        // through this reference.
        DEFAULT_CODEC_LIST = Collections.unmodifiableList(_defaultCodecList);
    }

    /**
     * Stays null until initialize() runs.
     */
    private String profileName;

    /**
     * Additional views handled directly by the settings activity
     */
    private List<Quadruple<Integer, String, String, ActivityResultManager.ActivityResultHandler>> additionalSettingViews = new LinkedList<Quadruple<Integer, String, String, ActivityResultManager.ActivityResultHandler>>();

    /**
     * Created in initialize(). The load and store methods below fail if they are used before that.
     */
    private ProfileSpecificSettings profileSpecificSettings;

    /**
     * This profile's own persisted copy of all SIP settings. The live values in use are the global
     * settings from ActivityApplicationStatus, and the two are kept in step by the copy methods.
     */
    protected SipSettings storedSettings;

    public static final SipTypes.HoldType DEFAULT_HOLD_TYPE = SipTypes.DEFAULT_HOLD_TYPE;
    public static final SipTypes.TransportType DEFAULT_TRANSPORT_TYPE = SipTypes.DEFAULT_TRANSPORT_TYPE;
    public static final SipTypes.PrivacyType DEFAULT_PRIVACY_TYPE = SipTypes.DEFAULT_PRIVACY_TYPE;
    public static final SipTypes.DesiredNetworkConnectionType DEFAULT_DESIRED_NETWORK_CONNECTION_TYPE = SipTypes.DesiredNetworkConnectionType.WIFI_ONLY;
    public static final SipTypes.DscpType DEFAULT_SIP_QOS_DSCP_VALUE = SipTypes.DEFAULT_DSCP_TYPE;
    public static final SipTypes.DtmfType DEFAULT_DTMF_TYPE = SipTypes.DEFAULT_DTMF_TYPE;
    public static final SipTypes.DscpType DEFAULT_MEDIA_QOS_DSCP_VALUE = SipTypes.DEFAULT_DSCP_TYPE;

    /**
     * Gets the name (description) of the profile
     *
     * @return the name of the profile
     */
    public String getProfileName()
    {
        return profileName;
    }

    /**
     * Should be called right after creating a new instance of a profile.
     *
     * @param context a context of the users app
     */
    public void initialize(Context context)
    {
        // The name must be resolved first, because the next line uses it as the preferences prefix
        // for the profile-specific settings.
        this.profileName = StringFormatter.getString(getProfileNameRessourceId());

        // The storage version is 0.
        profileSpecificSettings = new ProfileSpecificSettings(DataHolder.Activity, context, "profileSpecificSettings", profileName, 0);
        // The profile hands itself to the subclass as the map to fill. The returned map is not
        // used here.
        getProfileSettings(this);

        // This runs after the profile-specific settings exist and before the hooks below, so
        // registerAdditionalSettingViews() and onInitialization() see a profile whose
        // storedSettings is already set up.
        initializeStoredSettings(context);

        // Views are appended in call order, and each call to initialize() registers them again.
        registerAdditionalSettingViews();
        onInitialization();
    }

    /**
     * Get executed right after the profile was initialized. This method may get overridden to execute code when the profile has been initialized.
     */
    public void onInitialization()
    {
    }

    /**
     * Registers an additional view handled directly by the settings activity
     *
     * @param buttonTextRessourceId the button text ressource id
     */
    protected void registerAdditionalSettingView(int buttonTextRessourceId, String activityClassPackageName, String activityClassName,ActivityResultManager.ActivityResultHandler resultHandler)
    {
        // Entries keep registration order, and the same view can be registered more than once.
        additionalSettingViews.add(new Quadruple<Integer, String, String,ActivityResultManager.ActivityResultHandler>(buttonTextRessourceId, activityClassPackageName, activityClassName,resultHandler));
    }

    /**
     * Gets the information for the additional views handled directly by the settings activity
     *
     * @return the information
     */
    public List<Quadruple<Integer, String, String, ActivityResultManager.ActivityResultHandler>> getAdditionalSettingViewInformation()
    {
        // Returns the internal list itself, so a change made by a caller changes this profile's
        // list.
        return additionalSettingViews;
    }

    /**
     * Activates the profile (sets it as current profile)
     *
     * @param wasCausedByUser true if the profile got activated by a user-interaction, false otherwise
     */
    public void activate(boolean wasCausedByUser)
    {
        // The hook runs before this profile's stored values are copied into the global settings.
        onActivation(wasCausedByUser);
        loadSettings();
    }

    /**
     * Deactivates the profile (sets it not as current profile, but does not activate another profile)
     *
     * @param wasCausedByUser true if the profile got deactivated by a user-interaction, false otherwise
     */
    public void deactivate(boolean wasCausedByUser)
    {
        // The live global values are copied into storedSettings before the hook runs, so anything
        // onDeactivation changes in the global settings is not saved into this profile.
        saveSettings();

        onDeactivation(wasCausedByUser);
    }

    private void initializeStoredSettings(Context context)
    {
        // Stored settings are keyed by getUniqueProfileIdentifier(), so that value must stay the
        // same across runs for a profile to find its saved values again.
        storedSettings = new SipSettings(DataHolder.Activity, context, getUniqueProfileIdentifier());

        ManagedLog.d(LOG_TAG, "[CODECS] initializeStoredSettings() setDefaultProfileValuesToSettings");
        // The defaults go in before initialize() runs on this object, so they are already present
        // when it runs.
        setDefaultProfileValuesToSettings(storedSettings);

        storedSettings.initialize();
    }

    /**
     * Gets executed when the profile gets activated
     *
     * @param wasCausedByUser true if the profile got activated by a user-interaction, false otherwise
     */
    protected abstract void onActivation(boolean wasCausedByUser);

    /**
     * Gets executed when the profile gets deactivated
     *
     * @param wasCausedByUser true if the profile got deactivated by a user-interaction, false otherwise
     */
    protected abstract void onDeactivation(boolean wasCausedByUser);

    public void loadSettings()
    {
        ManagedLog.d(LOG_TAG, "[CODECS] loadSettings() setDefaultProfileValuesToSettings");
        // This profile's defaults are set on the global settings first, so defaults left there by
        // a previously active profile do not remain. The stored values are then copied over them.
        setDefaultProfileValuesToSettings(ActivityApplicationStatus.getSipSettings());
        copyStorage(storedSettings, ActivityApplicationStatus.getSipSettings());
    }

    /**
     * Saves the internal storage to the passed sip settings
     *
     * @param settingsToStore the settings to override with the internal storage
     */
    public void saveToSipSettings(SipSettings settingsToStore)
    {
        // Direction: from this profile's stored copy into the passed settings. The passed settings
        // are overwritten.
        copyStorage(storedSettings, settingsToStore);
    }

    /**
     * Saves the current settings to the stored settings of the profile.
     *
     * @see #saveAccountSettings()
     * @see #saveGeneralSettings()
     * @see #saveInternalSettings()
     * @see #saveNetworkSettings()
     * @see #saveMediaSettings()
     */
    public void saveSettings()
    {
        // Direction: from the global live settings into this profile's stored copy. This is the
        // reverse of loadSettings().
        copyStorage(ActivityApplicationStatus.getSipSettings(), storedSettings);
    }

    /**
     * Saves the account related settings to disk
     */
    public void saveAccountSettings()
    {
        // Each save method below copies just one section from the global settings into
        // storedSettings and leaves the other sections alone.
        copyAccountStorage(ActivityApplicationStatus.getSipSettings().getAccountSettings(), storedSettings.getAccountSettings());
    }

    /**
     * Saves the general settings to disk
     */
    public void saveGeneralSettings()
    {
        copyGeneralStorage(ActivityApplicationStatus.getSipSettings().getGeneralSettings(), storedSettings.getGeneralSettings());
    }

    /**
     * Saves the internal settings to disk
     */
    public void saveInternalSettings()
    {
        copyInternalStorage(ActivityApplicationStatus.getSipSettings().getInternalSettings(), storedSettings.getInternalSettings());
    }

    /**
     * Saves the network settings to disk
     */
    public void saveNetworkSettings()
    {
        copyNetworkStorage(ActivityApplicationStatus.getSipSettings().getNetworkSettings(), storedSettings.getNetworkSettings());
    }

    /**
     * Saves the media settings to disk
     */
    public void saveMediaSettings()
    {
        copyMediaStorage(ActivityApplicationStatus.getSipSettings().getMediaSettings(), storedSettings.getMediaSettings());
    }

    /**
     * Saves the codec settings to disk
     */
    public void saveCodecSettings()
    {
        copyCodecStorage(ActivityApplicationStatus.getSipSettings().getCodecSettings(), storedSettings.getCodecSettings());
    }

    /**
     * Copies the source storage to the target storage and overrides all existing values
     *
     * @param source the source settings
     * @param target the target settings (its values will be overridden)
     */
    public static void copyStorage(SipSettings source, SipSettings target)
    {
        // All six sections are copied one after another. Each one is independent of the others, so
        // the order does not change the result. A null source or target throws before anything is
        // copied.
        copyAccountStorage(source.getAccountSettings(), target.getAccountSettings());
        copyGeneralStorage(source.getGeneralSettings(), target.getGeneralSettings());
        copyInternalStorage(source.getInternalSettings(), target.getInternalSettings());
        copyNetworkStorage(source.getNetworkSettings(), target.getNetworkSettings());
        copyMediaStorage(source.getMediaSettings(), target.getMediaSettings());
        copyCodecStorage(source.getCodecSettings(), target.getCodecSettings());
    }

    /**
     * Copies the source account settings to the target account settings and overrides all existing values
     *
     * @param source the source settings
     * @param target the target settings (its values will be overridden)
     */
    public static void copyAccountStorage(AccountSettings source, AccountSettings target)
    {
        // Arguments are passed by position and must follow the order of updateData's parameters.
        // The external and private prefix digits are copied here, but they have no entry among the
        // account defaults set further down.
        target.updateData(source.getDomain(),
                source.getRealm(),
                source.getProxy(),
                source.getRegistrar(),
                source.getUserId(),
                source.getDisplayName(),
                source.getAuthenticationId(),
                source.getPassword(),
                source.getDoRegister(),
                source.getRegisterExpires(),
                source.getUseSessionExpires(),
                source.getSessionExpires(),
                source.getHoldType(),
                source.getTransportType(),
                source.getPrivacyType(),
                source.getEnableRandomUserInfoInContactHeader(),
                source.getDeclineCallIfCallHasVideo(),
                source.getUseExtensionDigitCount(),
                source.getExtensionDigitCount(),
                source.getUseExternalAddressPrefix(),
                source.getExternalAddressPrefix(),
                source.getExternalPrefixDigits(),
                source.getPrivatePrefixDigits());
    }

    /**
     * Copies the source general settings to the target general settings and overrides all existing values
     *
     * @param source the source settings
     * @param target the target settings (its values will be overridden)
     */
    public static void copyGeneralStorage(SipGeneralSettings source, SipGeneralSettings target)
    {
        target.updateData(source.getAutostartServiceOnBoot(),
                source.getUseWakeLock(),
                source.getUseWifiLock(),
                source.getDialWithAGEphone(),
                source.getUseCallScreenlock(),
                source.getCallScreenlockDelay(),
                source.getSipCallHandlingOnLegacyCall(),
                source.getRingerIdInternal(),
                source.getRingerIdExternal(),
                source.getRingerIdDedicated());
    }

    /**
     * Copies the source internal settings to the target internal settings and overrides all existing values
     *
     * @param source the source settings
     * @param target the target settings (its values will be overridden)
     */
    public static void copyInternalStorage(SipInternalSettings source, SipInternalSettings target)
    {
        target.updateData(source.getSipPort(),
                source.getTsx1xxRetransDelay(),
                source.getEnableSipHeaderUserAgent(),
                source.getUseSymmetricResponse(),
                source.getUseQos(),
                source.getQosDscpType());
    }

    /**
     * Copies the source network settings to the target network settings and overrides all existing values
     *
     * @param source the source settings
     * @param target the target settings (its values will be overridden)
     */
    public static void copyNetworkStorage(SipNetworkSettings source, SipNetworkSettings target)
    {
        target.updateData(source.getDesiredNetworkConnectionType(),
                source.getUseStun(),
                source.getUsePrimaryStunServer(),
                source.getUseSecondaryStunServer(),
                source.getPrimaryStunServer(),
                source.getSecondaryStunServer());
    }

    /**
     * Copies the source media settings to the target media settings and overrides all existing values
     *
     * @param source the source settings
     * @param target the target settings (its values will be overridden)
     */
    public static void copyMediaStorage(SipMediaSettings source, SipMediaSettings target)
    {
        target.updateData(source.getDtmfType(),
                source.getUseMediaQos(),
                source.getMediaQosDscpType(),
                source.getUseVoiceActivityDetection(),
                source.getPTime(),
                source.getAddRtpmapForStaticPayloadType(),
                source.getJitterBufferSize(),
                source.getEcTailLength(),
                source.getMicrophoneBoost(),
                source.getSpeakerBoost());
    }

    /**
     * Copies the source codec settings to the target codec settings and overrides all existing values
     *
     * @param source the source settings
     * @param target the target settings (its values will be overridden)
     */
    public static void copyCodecStorage(SipCodecSettings source, SipCodecSettings target)
    {
        target.updateData(source.getCodecsInUse());
    }

    private static void addDefaultCodec(List<String> defaultCodecList, String codecIdentifier)
    {
        // The check runs against SipCodecSettings' available set, which must therefore already
        // contain each default codec when this class loads.
        if (!SipCodecSettings.getAvailableCodecSet().contains(codecIdentifier))
        {
            throw new RuntimeException("specified default codec is not available");
        }
        defaultCodecList.add(codecIdentifier);
    }

    /* BEGIN default values */

    private void setDefaultProfileValuesToSettings(SipSettings settingsToSet)
    {
        // The values below are passed by position and must match the parameter order of each
        // setDefaultValues. The account defaults take 21 values, two fewer than the account
        // updateData takes.
        settingsToSet.getAccountSettings().setDefaultValues(
                getDefaultAccountDomain(),
                getDefaultAccountRealm(),
                getDefaultAccountProxy(),
                getDefaultAccountRegistrar(),
                getDefaultAccountUserId(),
                getDefaultAccountDisplayName(),
                getDefaultAccountAuthorizationId(),
                getDefaultAccountPassword(),
                getDefaultAccountDoRegister(),
                getDefaultAccountRegisterExpires(),
                getDefaultAccountUseSessionExpires(),
                getDefaultAccountSessionExpires(),
                getDefaultAccountHoldType(),
                getDefaultAccountTransportType(),
                getDefaultAccountPrivacyType(),
                getDefaultAccountEnableRandomUserInfoInContactHeader(),
                getDefaultAccountDeclineCallIfCallHasVideo(),
                getDefaultAccountUseExtensionDigitCount(),
                getDefaultAccountExtensionDigitCount(),
                getDefaultAccountUseExternalAddressPrefix(),
                getDefaultAccountExternalAddressPrefix());

        settingsToSet.getNetworkSettings().setDefaultValues(
                getDefaultDesiredNetworkConnectionType(),
                getDefaultUseStun(),
                getDefaultUsePrimaryStunServer(),
                getDefaultUseSecondaryStunServer(),
                getDefaultPrimaryStunServer(),
                getDefaultSecondaryStunServer());

        settingsToSet.getGeneralSettings().setDefaultValues
                (
                        getDefaultAutostartServiceOnBoot(),
                        getDefaultUseWakeLock(),
                        getDefaultUseWifiLock(),
                        getDefaultDialWithAGEphone(),
                        getDefaultUseCallScreenlock(),
                        getDefaultCallScreenlockDelay(),
                        getDefaultSipCallHandlingOnLegacyCall(),
                        getDefaultRingIdInternal(),
                        getDefaultRingIdExternal(),
                        getDefaultRingIdDedicated()
                );

        settingsToSet.getInternalSettings().setDefaultValues(
                getDefaultSipPort(),
                getDefaultTsx1xxRetransDelay(),
                getDefaultEnableSipHeaderUserAgent(),
                getDefaultUseSymmetricResponse(),
                getDefaultUseSipQos(),
                getDefaultSipQosDscpType());

        settingsToSet.getMediaSettings().setDefaultValues(
                getDefaultDtmfType(),
                getDefaultUseMediaQos(),
                getDefaultMediaQosDscpType(),
                getDefaultUseVoiceActivityDetection(),
                getDefaultPTime(),
                getDefaultAddRtpmapForStaticPayloadType(),
                getDefaultJitterBufferSize(),
                getDefaultEcTailLength(),
                getDefaultMicrophoneBoost(),
                getDefaultSpeakerBoost());

        settingsToSet.getCodecSettings().setDefaultValues(getDefaultCodecsInUseList());
    }

    /**
     * Each getter below passes its class constant to the same-named one-argument overload from
     * SettingsTypeMap and returns what that overload gives back.
     */
    public String getDefaultAccountDomain()
    {
        return getDefaultAccountDomain(DEFAULT_DOMAIN);
    }

    public String getDefaultAccountRealm()
    {
        return getDefaultAccountRealm(DEFAULT_REALM);
    }

    public String getDefaultAccountProxy()
    {
        return getDefaultAccountProxy(DEFAULT_PROXY);
    }

    public String getDefaultAccountRegistrar()
    {
        return getDefaultAccountRegistrar(DEFAULT_REGISTRAR);
    }

    public String getDefaultAccountUserId()
    {
        return getDefaultAccountUserId(DEFAULT_USER_ID);
    }

    public String getDefaultAccountDisplayName()
    {
        return getDefaultAccountDisplayName(DEFAULT_DISPLAY_NAME);
    }

    public String getDefaultAccountAuthorizationId()
    {
        return getDefaultAccountAuthorizationId(DEFAULT_AUTHENTICATION_ID);
    }

    public String getDefaultAccountPassword()
    {
        return getDefaultAccountPassword(DEFAULT_PASSWORD);
    }

    public boolean getDefaultAccountDoRegister()
    {
        return getDefaultAccountDoRegister(DEFAULT_DO_REGISTER);
    }

    public boolean getDefaultAccountUseExternalAddressPrefix()
    {
        return getDefaultAccountUseExternalAddressPrefix(DEFAULT_USE_EXTERNAL_ADDRESS_PREFIX);
    }

    public String getDefaultAccountExternalAddressPrefix()
    {
        return getDefaultAccountExternalAddressPrefix(DEFAULT_EXTERNAL_ADDRESS_PREFIX);
    }

    public int getDefaultAccountRegisterExpires()
    {
        return getDefaultAccountRegisterExpires(DEFAULT_REGISTER_EXPIRES);
    }

    public boolean getDefaultAccountUseSessionExpires()
    {
        return getDefaultAccountUseSessionExpires(DEFAULT_USE_SESSION_EXPIRES);
    }

    public int getDefaultAccountSessionExpires()
    {
        return getDefaultAccountSessionExpires(DEFAULT_SESSION_EXPIRES_VALUE);
    }

    public boolean getDefaultAccountUseExtensionDigitCount()
    {
        return getDefaultAccountUseExtensionDigitCount(DEFAULT_USE_EXTENSION_DIGIT_COUNT);
    }

    public int getDefaultAccountExtensionDigitCount()
    {
        return getDefaultAccountExtensionDigitCount(DEFAULT_EXTENSION_DIGIT_COUNT);
    }

    public SipTypes.HoldType getDefaultAccountHoldType()
    {
        return getDefaultAccountHoldType(DEFAULT_HOLD_TYPE);
    }

    public SipTypes.TransportType getDefaultAccountTransportType()
    {
        return getDefaultAccountTransportType(DEFAULT_TRANSPORT_TYPE);
    }

    public SipTypes.PrivacyType getDefaultAccountPrivacyType()
    {
        return getDefaultAccountPrivacyType(DEFAULT_PRIVACY_TYPE);
    }

    public boolean getDefaultAccountEnableRandomUserInfoInContactHeader()
    {
        return getDefaultAccountEnableRandomUserInfoInContactHeader(DEFAULT_ENABLE_RANDOM_USER_INFO_IN_CONTACT_HEADER);
    }

    public boolean getDefaultAccountDeclineCallIfCallHasVideo()
    {
        return getDefaultAccountDeclineCallIfCallHasVideo(DEFAULT_DECLINE_CALL_IF_CALL_HAS_VIDEO);
    }

    public SipTypes.DesiredNetworkConnectionType getDefaultDesiredNetworkConnectionType()
    {
        return getDefaultDesiredNetworkConnectionType(DEFAULT_DESIRED_NETWORK_CONNECTION_TYPE);
    }

    public boolean getDefaultUseStun()
    {
        return getDefaultUseStun(DEFAULT_USE_STUN);
    }

    public boolean getDefaultUsePrimaryStunServer()
    {
        return getDefaultUsePrimaryStunServer(DEFAULT_USE_PRIMARY_STUNSERVER);
    }

    public boolean getDefaultUseSecondaryStunServer()
    {
        return getDefaultUseSecondaryStunServer(DEFAULT_USE_SECONDARY_STUNSERVER);
    }

    public String getDefaultPrimaryStunServer()
    {
        return getDefaultPrimaryStunServer(DEFAULT_PRIMARY_STUNSERVER);
    }

    public String getDefaultSecondaryStunServer()
    {
        return getDefaultSecondaryStunServer(DEFAULT_SECONDARY_STUNSERVER);
    }

    public boolean getDefaultAutostartServiceOnBoot()
    {
        return getDefaultAutostartServiceOnBoot(DEFAULT_AUTOSTART_SERVICE_ON_BOOT);
    }

    public boolean getDefaultUseWakeLock()
    {
        return getDefaultUseWakeLock(DEFAULT_USE_WAKE_LOCK);
    }

    public boolean getDefaultUseWifiLock()
    {
        return getDefaultUseWifiLock(DEFAULT_USE_WIFI_LOCK);
    }

    public boolean getDefaultDialWithAGEphone()
    {
        return getDefaultDialWithAGEphone(DEFAULT_DIAL_WITH_AGEPHONE);
    }

    public boolean getDefaultUseCallScreenlock()
    {
        return getDefaultUseCallScreenlock(DEFAULT_USE_CALL_SCREENLOCK);
    }

    public long getDefaultCallScreenlockDelay()
    {
        return getDefaultCallScreenlockDelay(DEFAULT_CALL_SCREENLOCK_DELAY);
    }

    public SipGeneralSettings.SipCallHandlingOnLegacyCall getDefaultSipCallHandlingOnLegacyCall()
    {
        return getDefaultSipCallHandlingOnLegacyCall(DEFAULT_SIP_CALL_HANDLING_ON_LEGACY_CALL);
    }

    public int getDefaultSipPort()
    {
        return getDefaultSipPort(DEFAULT_SIP_PORT);
    }

    public int getDefaultTsx1xxRetransDelay()
    {
        return getDefaultTsx1xxRetransDelay(DEFAULT_TSX_1XX_RETRANS_DELAY);
    }

    public boolean getDefaultEnableSipHeaderUserAgent()
    {
        return getDefaultUseUserAgent(DEFAULT_ENABLE_SIP_HEADER_USER_AGENT);
    }

    public boolean getDefaultUseUserAgent()
    {
        return getDefaultUseUserAgent(DEFAULT_USE_USER_AGENT);
    }

    public boolean getDefaultUseSymmetricResponse()
    {
        return getDefaultUseSymmetricResponse(DEFAULT_USE_SYMMETRIC_RESPONSE);
    }

    public boolean getDefaultUseSipQos()
    {
        return getDefaultUseSipQos(DEFAULT_USE_SIP_QOS);
    }

    public SipTypes.DscpType getDefaultSipQosDscpType()
    {
        return getDefaultSipQosDscpType(DEFAULT_SIP_QOS_DSCP_VALUE);
    }

    public SipTypes.DtmfType getDefaultDtmfType()
    {
        return getDefaultDtmfType(DEFAULT_DTMF_TYPE);
    }

    public boolean getDefaultUseMediaQos()
    {
        return getDefaultUseMediaQos(DEFAULT_USE_MEDIA_QOS);
    }

    public SipTypes.DscpType getDefaultMediaQosDscpType()
    {
        return getDefaultMediaQosDscpType(DEFAULT_MEDIA_QOS_DSCP_VALUE);
    }

    public boolean getDefaultUseVoiceActivityDetection()
    {
        return getDefaultUseVoiceActivityDetection(DEFAULT_USE_VOICE_ACTIVITY_DETECTION);
    }

    public int getDefaultPTime()
    {
        return getDefaultPTime(DEFAULT_P_TIME);
    }

    public boolean getDefaultAddRtpmapForStaticPayloadType()
    {
        return getDefaultAddRtpmapForStaticPayloadType(DEFAULT_ADD_RTPMAP_FOR_STATIC_PAYLOAD_TYPE);
    }

    public int getDefaultJitterBufferSize()
    {
        return getDefaultJitterBufferSize(DEFAULT_JITTER_BUFFER_SIZE);
    }

    public int getDefaultEcTailLength()
    {
        return getDefaultEcTailLength(DEFAULT_EC_TAIL_LENGTH);
    }

    public int getDefaultMicrophoneBoost()
    {
        return getDefaultMicrophoneBoost(DEFAULT_MICROPHONE_BOOST);
    }

    public int getDefaultSpeakerBoost()
    {
        return getDefaultSpeakerBoost(DEFAULT_SPEAKER_BOOST);
    }

    public List<String> getDefaultCodecsInUseList()
    {
        List<String> defaultCodecList = getDefaultCodecsInUseList(DEFAULT_CODEC_LIST);
        // Logs the list's contents each time the codec defaults are asked for.
        ManagedLog.d(LOG_TAG, "[CODECS] getDefaultCodecsInUseList() " + defaultCodecList.toString());
        return defaultCodecList;
    }

    public int getDefaultRingIdInternal()
    {
        return getDefaultRingIdInternal(DEFAULT_RINGER_ID_INTERNAL);
    }

    public int getDefaultRingIdExternal()
    {
        return getDefaultRingIdExternal(DEFAULT_RINGER_ID_EXTERNAL);
    }

    public int getDefaultRingIdDedicated()
    {
        return getDefaultRingIdDedicated(DEFAULT_RINGER_ID_DEDICATED);
    }

    /* END default values */

    /**
     * Loads profile specific settings by filling the passed parameter
     *
     * @param settingsToFill the parameter whose values will be filled by settings, which are stored to disk
     */
    protected void loadProfileSpecificSettings(Map<String, Object> settingsToFill)
    {
        // Keys with no stored value keep the values the caller put in the map.
        profileSpecificSettings.loadProfileSpecificSettings(settingsToFill);
    }

    /**
     * Stores profile specific settings to disk
     *
     * @param settingsToStore the settings (instances of {@link String}, {@link Integer}, {@link Long}, {@link Float} or {@link Boolean}) which will be saved
     */
    protected void storeProfileSpecificSettings(Map<String, Object> settingsToStore)
    {
        // Values of a type other than the five listed stop the storing at that entry.
        profileSpecificSettings.storeProfileSpecificSettings(settingsToStore);
    }

    /**
     * Loads profile specific enum settings by filling the passed parameter
     *
     * @param settingsToFill the parameter whose values will be filled by settings, which are stored to disk
     */
    protected <T extends Enum<T>> void loadEnumProfileSpecificSettings(Map<Enum<T>, Object> settingsToFill)
    {
        profileSpecificSettings.loadEnumProfileSpecificSettings(settingsToFill);
    }

    /**
     * Stores profile specific enum settings to disk
     *
     * @param settingsToStore the enum settings (instances of {@link String}, {@link Integer}, {@link Long}, {@link Float} or {@link Boolean}), which will be saved
     */
    protected <T extends Enum<T>> void storeEnumProfileSpecificSettings(Map<Enum<T>, Object> settingsToStore)
    {
        profileSpecificSettings.storeEnumProfileSpecificSettings(settingsToStore);
    }

    /**
     * Gets executed when the profile is initialized and registers additional setting views.
     */
    protected abstract void registerAdditionalSettingViews();

    /* GENERAL ACCOUNT STATUS */

    /**
     * Gets overriden to specify, if this account should get registered
     * If registering is not useful, false will be returned.
     *
     * @return true if this account should get registered, false otherwise
     */
    public boolean shouldAccountGetRegistered()
    {
        return true;
    }

    /**
     * Get overwritten to override the parts of the account uri displayed by the {@link com.allaza.AGEphone.Activity.UserInterface.TopAnimator.AccountStatusView}.
     *
     * @return {@code true}, if you want to override this part, {@code false} otherwise
     */
    public boolean overrideAccountStatusDisplayAccountUri()
    {
        return false;
    }

    /**
     * Get overwritten to override the parts of the account shorten name displayed by the {@link com.allaza.AGEphone.Activity.UserInterface.TopAnimator.AccountStatusView}.
     *
     * @return {@code true}, if you want to override this part, {@code false} otherwise
     * @see #overrideAccountStatusDisplayAccountUri()
     */
    public boolean overrideAccountStatusDisplayAccountShortName()
    {
        return false;
    }

    /**
     * Get overwritten to override the parts of the account state displayed by the {@link com.allaza.AGEphone.Activity.UserInterface.TopAnimator.AccountStatusView}.
     *
     * @return {@code true}, if you want to override this part, {@code false} otherwise
     * @see #overrideAccountStatusDisplayAccountUri()
     */
    public boolean overrideAccountStatusDisplayAccountState()
    {
        return false;
    }

    /**
     * Get overwritten to set the account uri displayed by the {@link com.allaza.AGEphone.Activity.UserInterface.TopAnimator.AccountStatusView}.
     *
     * @return the account uri (i.e. sip:user@xxx.xx.xx)
     * @see #overrideAccountStatusDisplayAccountUri()
     */
    @Override
    public String getActiveAccountUri()
    {
        // By default the account URI shown is the profile name.
        return getProfileName();
    }

    /**
     * Get overwritten to set the account shorten name displayed by the {@link com.allaza.AGEphone.Activity.UserInterface.TopAnimator.AccountStatusView}.
     *
     * @return the account shorten name (i.e. user@xxx.xx.xx)
     * @see #overrideAccountStatusDisplayAccountShortName()
     */
    @Override
    public String getActiveAccountShortName()
    {
        return getProfileShortName();
    }

    /**
     * Get overwritten to set the account state to be displayed by the {@link com.allaza.AGEphone.Activity.UserInterface.TopAnimator.AccountStatusView}.
     *
     * @return the account state
     * @see #overrideAccountStatusDisplayAccountState()
     */
    @Override
    public ApplicationAccountStatus.AccountState getActiveAccountState()
    {
        // The base class always reports NOT_REGISTERED, whatever the actual registration.
        return ApplicationAccountStatus.AccountState.NOT_REGISTERED;
    }

    /**
     * Returns if this profile is empty (or shouldn't be stored)
     *
     * @return true, if this profile for itself should get deleted or ignored, false otherwise
     */
    @Override
    public boolean isEmpty()
    {
        // A profile counts as empty when any of user id, authentication id or password has length
        // 0. Only storedSettings is checked, so for the current profile, edits not yet copied by
        // saveSettings() do not count. A null value in any of the three would throw here.
        if (storedSettings.getAccountSettings().getUserId().length() == 0 || storedSettings.getAccountSettings().getAuthenticationId().length() == 0 || storedSettings.getAccountSettings().getPassword().length() == 0)
        {
            ManagedLog.d(LOG_TAG, "The profile " + getUniqueProfileIdentifier() + " is empty");
            return true;
        }
        else
        {
            ManagedLog.d(LOG_TAG, "The profile " + getUniqueProfileIdentifier() + " is not empty");
            return false;
        }
    }

    /**
     * Store the current view values to the profile
     *
     * @param viewUsedOnFirstStartScreen the current view on the first start screen with all uncommitted values
     */
    public void storeFirstStartScreenValues(FirstStartView.SettingsProfileFirstStartView viewUsedOnFirstStartScreen)
    {
        // The current profile's live values sit in the global settings, and deactivate() copies
        // those over storedSettings. Writing to storedSettings here would be lost on the next
        // deactivation. An inactive profile is written to storedSettings, which loadSettings()
        // copies into the global settings on activation.
        if (this == SettingsProfileRepository.getCurrentProfile()) // writing to the real settings needed
        {
            viewUsedOnFirstStartScreen.saveToProfile(this, ActivityApplicationStatus.getSipSettings());
        }
        else // otherwise the non active settings will be used
        {
            viewUsedOnFirstStartScreen.saveToProfile(this, storedSettings);
        }
    }

    /* CUSTOM ACCOUNT STATES */

    /**
     * Get overwritten to provide custom account states.
     * When this method is overwritten one should overwrite all other getCustomAccountState... and deriveved methods too.
     *
     * @return {@code true}, if a custom account state should get provided, {@code false} otherwise
     * @see #getCustomAccountState()
     * @see #getAccountStatusTextForCustomAccountState(String)
     * @see #getAccountStateIconImageLevelForCustomAccountState(String)
     */
    @Override
    public boolean providesCustomAccountState()
    {
        return false;
    }

    /**
     * Get overwritten to provide a custom account state (for the top-bar).
     *
     * @return the custom account state as string
     * @see #providesCustomAccountState()
     * @see #getAccountStatusTextForCustomAccountState(String)
     * @see #getAccountStateIconImageLevelForCustomAccountState(String)
     */
    @Override
    public String getCustomAccountState()
    {
        // Returns null. This matches providesCustomAccountState() returning false in the base
        // class.
        return null;
    }

    /**
     * Get overwritten to provide a custom account state description.
     *
     * @param customAccountState the previously provided custom account state
     * @return the description for the custom account state
     * @see #providesCustomAccountState()
     * @see #getCustomAccountState()
     * @see #getAccountStateIconImageLevelForCustomAccountState(String)
     */
    @Override
    public String getAccountStatusTextForCustomAccountState(String customAccountState)
    {
        return null;
    }

    /**
     * Get overwritten to provide the icon image level for the provided custom account state.
     *
     * @param customAccountState the previously provided custom account state
     * @return the icon image level for the custom account state
     * @see #providesCustomAccountState()
     * @see #getCustomAccountState()
     * @see #getAccountStatusTextForCustomAccountState(String)
     */
    @Override
    public int getAccountStateIconImageLevelForCustomAccountState(String customAccountState)
    {
        // Returns level 0 when no custom state is provided.
        return 0;
    }

    /* CUSTOM ACCOUNT STATE ICON BUTTON */

    /**
     * Get overwritten to provide a specific icon instead of the icon, which should get shown for an active account.
     *
     * @return {@code true}, if a custom account icon (not only a custom account icon level) should get provided, {@code false} otherwise
     * @see #getCustomAccountStateIconRessourceId()
     */
    @Override
    public boolean providesCustomAccountStateIcon()
    {
        return false;
    }

    /**
     * Get overwritten to provide the icon ressource, which should get shown instead of the icon, which should get shown for an active account.
     *
     * @return the id of the icon ressource
     * @see #providesCustomAccountStateIcon()
     */
    @Override
    public int getCustomAccountStateIconRessourceId()
    {
        // Returns 0 while providesCustomAccountStateIcon() returns false.
        return 0;
    }


    /* abstract methods which must be implemented */

    /**
     * Get overridden by the profile implementation and defines which ressource id should be used as profile name
     *
     * @return the ressource id of the profile name
     */
    protected abstract int getProfileNameRessourceId();


    /**
     * Gets the unique identifier to identify the profile
     * The identifier is also used to mark and store the profile settings to disk
     *
     * @return the profile unique identifier
     */
    public abstract String getUniqueProfileIdentifier();

    /**
     * Gets the short name of the profile
     *
     * @return the short name of the profile
     */
    public abstract String getProfileShortName();

    /**
     * The argument passed in is the profile itself, so implementations fill the map they are
     * given.
     */
    protected abstract SettingsTypeMap getProfileSettings(SettingsTypeMap settingsMapping);

    /**
     * Implemented by profiles that show their own view on the first start screen.
     */
    public interface FirstStartProfileViewProvider
    {
        String getProfileNameUsedOnFirstStartScreen();

        FirstStartView.SettingsProfileFirstStartView getViewUsedOnFirstStartScreen(LayoutInflater layoutInflater);

        void storeFirstStartScreenValues(FirstStartView.SettingsProfileFirstStartView viewUsedOnFirstStartScreen);
    }

    /**
     * Preferences-backed storage for values a concrete profile defines itself. It is keyed per
     * profile through the profile name, which is passed as the preferences name prefix.
     */
    private static class ProfileSpecificSettings extends PreferencesBasedSettings
    {
        private static String LOG_MODULE = "ProfileSpecificSettings";

        public ProfileSpecificSettings(DataHolder settingHolder, Context context, String preferencesName, String preferencesNamePrefix, int preferencesCurrentVersion)
        {
            super(settingHolder, context, preferencesName, preferencesNamePrefix, preferencesCurrentVersion);
        }

        /**
         * Intentionally empty. Values are read on demand from the shared preferences in the load
         * methods below, not at load time.
         */
        @Override
        protected void loadSettings()
        {
        }

        public void loadProfileSpecificSettings(Map<String, Object> settingsToFill)
        {
            final SharedPreferences sharedPreferences = super.getSharedPreferences();
            // getAll() is read once per call, so every key is looked up in that one snapshot.
            // Nothing is cached between calls.
            final Map<String, ?> profileSpecificSettings = sharedPreferences.getAll();

            for (Map.Entry<String, Object> entry : settingsToFill.entrySet())
            {
                final String identifier = entry.getKey();
                // A key that has no stored value keeps the value the caller put in the map. The
                // incoming values therefore act as defaults, and a missing preference leaves them
                // unchanged.
                final Object loadedSetting = profileSpecificSettings.get(identifier);
                if (loadedSetting != null)
                {
                    // Only keys already in the map are written here, so this replaces a value and
                    // never adds a key. That is not a structural change, so it does not disturb
                    // the running iteration over entrySet().
                    settingsToFill.put(entry.getKey(), loadedSetting);
                }
            }
        }

        public void storeProfileSpecificSettings(Map<String, Object> settingsToStore)
        {
            final SharedPreferences sharedPreferences = super.getSharedPreferences();

            final SharedPreferences.Editor editor = sharedPreferences.edit();

            for (Map.Entry<String, Object> entry : settingsToStore.entrySet())
            {
                final String identifier = entry.getKey();
                final Object setting = entry.getValue();

                if (!storeProfileSpecificSetting(editor, identifier, setting))
                {
                    // An unsupported value ends the loop at that entry. Entries put before it are
                    // still committed below, and entries after it are not written at all. Because
                    // a map's iteration order decides which entries come "after", keep every value
                    // one of the five types that storeProfileSpecificSetting handles.
                    break;
                }
            }

            // commit() writes synchronously on the calling thread. Its boolean result is not
            // checked here.
            editor.commit();
        }

        public <T extends Enum<T>> void loadEnumProfileSpecificSettings(Map<Enum<T>, Object> settingsToFill)
        {
            final SharedPreferences sharedPreferences = super.getSharedPreferences();
            final Map<String, ?> profileSpecificSettings = sharedPreferences.getAll();

            for (Map.Entry<Enum<T>, Object> entry : settingsToFill.entrySet())
            {
                // Enum keys are stored under name(). Renaming a constant therefore orphans its
                // stored value, and two enum types with a constant of the same name share one
                // preference key.
                final String identifier = entry.getKey().name();
                final Object loadedSetting = profileSpecificSettings.get(identifier);
                if (loadedSetting != null)
                {
                    // Keys already present are only given new values, so iterating entrySet() at
                    // the same time is not disturbed. The stored object replaces the caller's
                    // value as is. Its type is whatever was stored, not necessarily the type of
                    // the value it replaces.
                    settingsToFill.put(entry.getKey(), loadedSetting);
                }
            }
        }

        public <T extends Enum<T>> void storeEnumProfileSpecificSettings(Map<Enum<T>, Object> settingsToStore)
        {
            final SharedPreferences sharedPreferences = super.getSharedPreferences();

            final SharedPreferences.Editor editor = sharedPreferences.edit();

            for (Map.Entry<Enum<T>, Object> entry : settingsToStore.entrySet())
            {
                final String identifier = entry.getKey().name();
                final Object setting = entry.getValue();

                if (!storeProfileSpecificSetting(editor, identifier, setting))
                {
                    // Same rule as in storeProfileSpecificSettings: the first value of an
                    // unsupported type stops the loop. Only what was put before it reaches the
                    // commit.
                    break;
                }
            }

            editor.commit();
        }

        /**
         * Returns false only for a value of an unsupported type, including null. The callers stop
         * storing when that happens.
         */
        private static boolean storeProfileSpecificSetting(SharedPreferences.Editor editor, String identifier, Object setting)
        {
            final boolean result;
            // Only Boolean, Float, Integer, Long and String are accepted. Anything else goes to
            // the last branch, and so does a null value, because instanceof is false for null.
            if (setting instanceof Boolean)
            {
                editor.putBoolean(identifier, (Boolean) setting);
                result = true;
            }
            else if (setting instanceof Float)
            {
                editor.putFloat(identifier, (Float) setting);
                result = true;
            }
            else if (setting instanceof Integer)
            {
                editor.putInt(identifier, (Integer) setting);
                result = true;
            }
            else if (setting instanceof Long)
            {
                editor.putLong(identifier, (Long) setting);
                result = true;
            }
            else if (setting instanceof String)
            {
                editor.putString(identifier, (String) setting);
                result = true;
            }
            else
            {
                // This reports the problem without ending the app. The false result is what makes
                // both store loops stop.
                ErrorManager.handleInternalNotFatalError(LOG_MODULE, "tried to store unknown datatype for identifier \"%s\"", identifier);
                result = false;
            }

            return result;
        }
    }

}
