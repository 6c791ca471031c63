package com.allaza.AGEphone.Activity;

import com.allaza.AGEphone.Helper.ManagedLog;

import java.util.Map;

/**
 * Defines static variables that any of the public classes of the application
 * can access in order to check if a certain behavior is enabled or not.
 * 
 * You can provide your own profile to overwrite the default values.
 * 
 * Derived Profiles can set the values of the corresponding ProfileType in
 * order to overwrite the default value of the matching static property
 * defined in the abstract base class.
 */
public abstract class AGEphoneProfile {

    // define, if the application runs in debug mode
    private static boolean isDebug = true;

    // Defines, if ads are shown
    private static boolean showAds = true;

    // define, if swapping the active conversation should be enabled in the active call view
    private static boolean enableConversationViewSwapActiveConversation = true;

    // define, if the hold button should be enabled in the active call view
    private static boolean enableConversationViewHold = true;

    // define, if the loading screen will show the version number of AGEphone
    private static boolean showVersionNumberOnLoadingScreen = true;

    // define, if we show the detailed media settings
    private static boolean showDetailedMediaSettings = true;

    // define, if we use the custom wifi manager
    private static boolean useNecCustomWifiManager = true;

    // define, if we use the "mode in communication" api
    private static boolean useModeInCommunication = true;

    // the maximal number of active conversations
    private static int MAXIMUM_ACTIVE_CONVERSATIONS = 1;

    // the log level protocol in release mode
    private static ManagedLog.LogLevel LOG_LEVEL_RELEASE = ManagedLog.LogLevel.VERBOSE;

    // the log level protocol in debug mode
    private static ManagedLog.LogLevel LOG_LEVEL_DEBUG = ManagedLog.LogLevel.VERBOSE;

    /**
     * Overrides to apply. Absent keys keep the defaults above. Values must be Boolean for flags,
     * Integer for MAXIMUM_ACTIVE_CONVERSATIONS and ManagedLog.LogLevel for the two log levels. A
     * null map or a null value throws NullPointerException in loadProfile.
     */
    protected abstract Map<ProfileType, Object> getProfileData();

    /**
     * Different types of profile orientated data.
     */
    public enum ProfileType {
        IS_DEBUG,
        SHOW_ADS,
        SHOW_VERSION_NUMBER_ON_LOADING_SCREEN,
        SHOW_DETAILED_MEDIA_SETTINGS,
        MAXIMUM_ACTIVE_CONVERSATIONS,
        LOG_LEVEL_RELEASE,
        LOG_LEVEL_DEBUG,
        ENABLE_CONVERSATION_VIEW_SWAP_ACTIVE_CONVERSATION,
        ENABLE_CONVERSATION_VIEW_HOLD,
        USE_NEC_CUSTOM_WIFI_MANAGER,
        USE_MODE_IN_COMMUNICATION,
    }

    /**
     * Chosen at call time, so an IS_DEBUG override changes which level is returned. Both levels
     * default to VERBOSE.
     */
    public static ManagedLog.LogLevel getLogLevel() {
        return isDebug ? LOG_LEVEL_DEBUG : LOG_LEVEL_RELEASE;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean showAds() {
        return showAds;
    }

    public static boolean enableConversationViewSwapActiveCall() {
        return enableConversationViewSwapActiveConversation;
    }

    public static boolean enableConversationViewHold() {
        return enableConversationViewHold;
    }

    public static boolean showVersionNumberOnLoadingScreen() {
        return showVersionNumberOnLoadingScreen;
    }

    public static boolean showDetailedMediaSettings() {
        return showDetailedMediaSettings;
    }

    public static boolean useNecCustomWifiManager() {
        return useNecCustomWifiManager;
    }

    public static boolean useModeInCommunication() {
        return useModeInCommunication;
    }

    public static int maximumActiveConversation() {
        return MAXIMUM_ACTIVE_CONVERSATIONS;
    }


    /**
     * Overwrites process-wide static values. Entries apply in the map's iteration order. A wrong
     * type aborts the loop, and entries already applied stay applied. A second call overrides only
     * the keys its map contains.
     */
    public static <Profile extends AGEphoneProfile> void loadProfile(Profile profile) {
        Map<ProfileType, Object> rawData = profile.getProfileData();
        for (Map.Entry<ProfileType, Object> entry : rawData.entrySet()) {
            ProfileType profileType = entry.getKey();
            Object data = entry.getValue();

            try {
                switch (profileType) {
                    case IS_DEBUG:
                        isDebug = (Boolean)data;
                        break;
                    case SHOW_ADS:
                        showAds = (Boolean)data;
                        break;
                    case SHOW_VERSION_NUMBER_ON_LOADING_SCREEN:
                        showVersionNumberOnLoadingScreen = (Boolean)data;
                        break;
                    case SHOW_DETAILED_MEDIA_SETTINGS:
                        showDetailedMediaSettings = (Boolean)data;
                        break;
                    case MAXIMUM_ACTIVE_CONVERSATIONS:
                        MAXIMUM_ACTIVE_CONVERSATIONS = (Integer)data;
                        break;
                    case LOG_LEVEL_RELEASE:
                        LOG_LEVEL_RELEASE = (ManagedLog.LogLevel)data;
                        break;
                    case LOG_LEVEL_DEBUG:
                        LOG_LEVEL_DEBUG = (ManagedLog.LogLevel)data;
                        break;
                    case ENABLE_CONVERSATION_VIEW_SWAP_ACTIVE_CONVERSATION:
                        enableConversationViewSwapActiveConversation = (Boolean)data;
                        break;
                    case ENABLE_CONVERSATION_VIEW_HOLD:
                        enableConversationViewHold = (Boolean)data;
                        break;
                    case USE_NEC_CUSTOM_WIFI_MANAGER:
                        useNecCustomWifiManager = (Boolean)data;
                        break;
                    case USE_MODE_IN_COMMUNICATION:
                        useModeInCommunication = (Boolean)data;
                        break;

                    // Reached only by a ProfileType without a case above. Such a key is silently
                    // ignored, so a new constant needs its own case here.
                    default:
                        break;
                }
            }
            catch (ClassCastException exception) {
                // Turns a wrongly typed value into an unchecked failure that names the key, so a
                // misconfigured profile fails at load time.
                throw new RuntimeException("Provided wrong type for parameter " + profileType.toString());
            }
        }
    }

    /**
     * Replaces any boosted log tags with an empty list.
     */
    public static void apply() {
        // do not use boosted log tags
        ManagedLog.setBoostedLogTags(new String[0]);
    }
}
