/*
 * Keeps one subset of general SIP settings both in fields and in the SharedPreferences reached
 * through the base class. loadSettings fills the fields from stored keys, falling back to
 * per-instance defaults. updateData gates on hasChanges, then writes all ten non-volume values in
 * one commit and notifies registered listeners. The two volumes take a separate path through
 * updateVolumeMicrophone and updateVolumeSpeaker, which persist one key each and notify no one.
 * The legacy-call choice is stored as its enum ordinal, and setDefaultValues changes only the
 * fallbacks used by the next load.
 */
package com.allaza.AGEphone.Activity.SipSettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.ManagedLog;

import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.Set;

/**
 * Reaches storage only through getSharedPreferences() and getSettingHolder() from
 * PreferencesBasedSettings. Each instance keeps its own listeners and defaults, so two instances
 * for the same subset do not see each other's default overrides or listeners.
 */
public class SipGeneralSettings extends PreferencesBasedSettings
{

    /**
     * Tag passed to ErrorManager for the non-fatal errors reported here; it is separate from the
     * logModule argument that printToLog takes.
     */
    public static final String LOG_MODULE = "SipGeneralSettings";

    /**
     * Registered through addChangeListener and invoked by updateData only after changed values
     * were committed. It receives this instance, whose getters already return the new values.
     */
    public interface SipGeneralSettingsChangeListener
    {
        void onSipGeneralSettingsChanged(SipGeneralSettings sipGeneralSettings);
    }

    /**
     * Stored by ordinal under IDENTIFIER_SIP_CALL_HANDLING_ON_LEGACY_CALL, with HOLD as 0 and
     * HANG_UP as 1, so reordering or inserting constants changes the meaning of values already
     * saved.
     */
    public enum SipCallHandlingOnLegacyCall
    {
        HOLD,
        HANG_UP
    }

    /**
     * Derived from useWakeLock and useWifiLock by getPowerManagementType and never persisted;
     * there is no constant for a Wi-Fi lock alone.
     */
    public enum PowerManagementType
    {
        NOTHING,
        WAKELOCK,
        WIFILOCK_AND_WAKELOCK
    }

    /**
     * Keys in the SharedPreferences for this subset. Renaming one makes loadSettings ignore the
     * value already stored under the old key and fall back to the default.
     */
    public final static String IDENTIFIER_AUTOSTART_SERVICE_ON_BOOT = "autostartServiceOnBoot";
    public final static String IDENTIFIER_USE_WAKE_LOCK =             "useWakeLock";
    public final static String IDENTIFIER_USE_WIFI_LOCK =             "useWifiLock";
    public final static String IDENTIFIER_DIAL_WITH_AGEPHONE =        "dialWithAGEphone";
    public final static String IDENTIFIER_USE_CALL_SCREENLOCK =       "useCallScreenlock";
    public final static String IDENTIFIER_CALL_SCREENLOCK_DELAY =     "callScreenlockDelay";
    public final static String IDENTIFIER_VOLUME_MICROPHONE =         "volumeMicrophone";
    public final static String IDENTIFIER_VOLUME_SPEAKER =            "volumeSpeaker";
    public final static String IDENTIFIER_SIP_CALL_HANDLING_ON_LEGACY_CALL = "sipCallHandlingOnLegacyCall";
    public final static String IDENTIFIER_RINGER_ID_INTERNAL =        "ringerIdInternal";
    public final static String IDENTIFIER_RINGER_ID_EXTERNAL =        "ringerIdExternal";
    public final static String IDENTIFIER_RINGER_ID_DEDICATED =       "ringerIdDedicated";

    /**
     * These volume fallbacks are static constants, unlike the other defaults, so setDefaultValues
     * cannot change them. hasChanges, hasChangesToDefaultValues and updateData ignore volume
     * entirely.
     */
    public final static float DEFAULT_VOLUME_MICROPHONE = 0.3f;
    public final static float DEFAULT_VOLUME_SPEAKER =    0.7f;

    /**
     * Allowed screen lock delays in milliseconds; getCallScreenlockDelayIndexInArray maps a delay
     * back to its position, for example 10000 to index 2. The array is public, static and not
     * final, so any change to it changes that mapping for every instance.
     */
    public static long[] callScreenlockDelayValuesInMilliSeconds =
    {
            2000,
            5000,
            10000,
            15000
    };

    /**
     * Linear search for an exact match; the default delay 5000 gives index 1. A value not in the
     * array, such as 3000, is reported as a non-fatal error and yields 0, the 2000 ms slot, so
     * callers never get -1.
     */
    public static int getCallScreenlockDelayIndexInArray(long callScreenlockDelayValueInMilliSeconds)
    {
        for(int index=0;index<callScreenlockDelayValuesInMilliSeconds.length;index++)
        {
            if(callScreenlockDelayValuesInMilliSeconds[index]==callScreenlockDelayValueInMilliSeconds)
            {
                return index;
            }
        }
        ErrorManager.handleInternalNotFatalError(LOG_MODULE,"Invalid value for screenlock delay");
        return 0;
    }

    /**
     * Current values, filled by loadSettings and replaced by updateData or the volume updaters.
     * They hold Java defaults (false, 0, null) until loadSettings runs.
     */
    private boolean autostartServiceOnBoot;
    private boolean useWakeLock;
    private boolean useWifiLock;
    private boolean dialWithAGEphone;
    private boolean useCallScreenlock;
    private long callScreenlockDelay;
    private float volumeMicrophone;
    private float volumeSpeaker;
    private SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCall;
    private int ringerIdInternal;
    private int ringerIdExternal;
    private int ringerIdDedicated;

    /**
     * Fallbacks used by loadSettings when a key is absent and compared by
     * hasChangesToDefaultValues; setDefaultValues replaces them for this instance only. The ringer
     * ids fall back to -1.
     */
    private boolean defaultAutostartServiceOnBoot = false;
    private boolean defaultUseWakeLock = true;
    private boolean defaultUseWifiLock = true;
    private boolean defaultDialWithAGEphone = true;
    private boolean defaultUseCallScreenlock = false;
    private long defaultCallScreenlockDelay = 5000;
    private SipCallHandlingOnLegacyCall defaultSipCallHandlingOnLegacyCall = SipCallHandlingOnLegacyCall.HANG_UP;
    private int defaultRingerIdInternal = -1;
    private int defaultRingerIdExternal = -1;
    private int defaultRingerIdDedicated = -1;

    /**
     * Being a HashSet, adding the same listener twice registers it once, and notification order is
     * unspecified.
     */
    private Set<SipGeneralSettingsChangeListener> changeListeners;

    /**
     * Passed to the base constructor together with the "general_settings" name.
     */
    private static final int PREFERENCES_CURRENT_VERSION = 2;

    /**
     * Matches by ordinal: 0 gives HOLD, 1 gives HANG_UP. Any other number, for example a stored 5,
     * throws InvalidParameterException, which loadSettings does not catch.
     */
    public static SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCallFromInt(int sipCallHandlingOnLegacyCallId)
            throws InvalidParameterException
    {
        for(SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCall : SipCallHandlingOnLegacyCall.values())
        {
            if(sipCallHandlingOnLegacyCallId==sipCallHandlingOnLegacyCall.ordinal())
            {
                return sipCallHandlingOnLegacyCall;
            }
        }
        throw new InvalidParameterException(String.format("Cannot convert %d to SipCallHandlingOnLegacyCall",sipCallHandlingOnLegacyCallId));
    }

    /**
     * Inverse of sipCallHandlingOnLegacyCallFromInt, so HANG_UP gives 1. A null argument throws
     * NullPointerException.
     */
    public static int sipCallHandlingOnLegacyCallToInt(SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCall)
    {
        return sipCallHandlingOnLegacyCall.ordinal();
    }

    /**
     * Hands the fixed "general_settings" name, the subset name and the format version to the base
     * class, then creates the empty listener set.
     */
    public SipGeneralSettings(DataHolder settingHolder, Context context, String sipSettingSubsetName)
    {
        super(settingHolder, context, "general_settings", sipSettingSubsetName, PREFERENCES_CURRENT_VERSION);
        changeListeners = new HashSet<SipGeneralSettingsChangeListener>();
    }

    /**
     * Delegates with an empty subset name.
     */
    public SipGeneralSettings(DataHolder settingHolder, Context context)
    {
        this(settingHolder, context, "");
    }

    /**
     * Public entry to loadSettings. It overwrites every field from preferences and does not notify
     * listeners, even when values differ.
     */
    public void reload()
    {
        loadSettings();
    }

    @Override
    protected void loadSettings()
    {
        // Each getter returns the stored value or the current default. Defaults set through
        // setDefaultValues take effect only if they are set before this call.
        SharedPreferences sipSettings = getSharedPreferences();
        autostartServiceOnBoot =          sipSettings.getBoolean(IDENTIFIER_AUTOSTART_SERVICE_ON_BOOT, defaultAutostartServiceOnBoot);
        useWakeLock =                     sipSettings.getBoolean(IDENTIFIER_USE_WAKE_LOCK,              defaultUseWakeLock);
        useWifiLock =                     sipSettings.getBoolean(IDENTIFIER_USE_WIFI_LOCK,              defaultUseWifiLock);
        dialWithAGEphone =                sipSettings.getBoolean(IDENTIFIER_DIAL_WITH_AGEPHONE,         defaultDialWithAGEphone);
        useCallScreenlock =               sipSettings.getBoolean(IDENTIFIER_USE_CALL_SCREENLOCK,        defaultUseCallScreenlock);
        callScreenlockDelay =             sipSettings.getLong(IDENTIFIER_CALL_SCREENLOCK_DELAY,         defaultCallScreenlockDelay);
        volumeMicrophone =                sipSettings.getFloat(IDENTIFIER_VOLUME_MICROPHONE,            DEFAULT_VOLUME_MICROPHONE);
        volumeSpeaker =                   sipSettings.getFloat(IDENTIFIER_VOLUME_SPEAKER,               DEFAULT_VOLUME_SPEAKER);
        // The default enum goes through its ordinal, so stored and fallback values pass the same
        // conversion. An out-of-range stored int makes this line throw and leaves the ringer
        // fields below it unchanged.
        sipCallHandlingOnLegacyCall =     sipCallHandlingOnLegacyCallFromInt(sipSettings.getInt(IDENTIFIER_SIP_CALL_HANDLING_ON_LEGACY_CALL,sipCallHandlingOnLegacyCallToInt(defaultSipCallHandlingOnLegacyCall)));
        ringerIdInternal =                sipSettings.getInt(IDENTIFIER_RINGER_ID_INTERNAL,             defaultRingerIdInternal);
        ringerIdExternal =                sipSettings.getInt(IDENTIFIER_RINGER_ID_EXTERNAL,             defaultRingerIdExternal);
        ringerIdDedicated =               sipSettings.getInt(IDENTIFIER_RINGER_ID_DEDICATED,            defaultRingerIdDedicated);
    }

    /**
     * Returns true only when at least one of the ten values differs from the current fields;
     * otherwise it writes nothing and notifies no one. Volumes are not part of this update.
     */
    public boolean updateData(boolean autostartServiceOnBoot,
                              boolean useWakeLock,
                              boolean useWifiLock,
                              boolean dialWithAGEphone,
                              boolean useCallScreenlock,
                              long callScreenlockDelay,
                              final SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCall,
                              int ringerIdInternal,
                              int ringerIdExternal,
                              int ringerIdDedicated)
    {
        boolean dataChanged = hasChanges(autostartServiceOnBoot,
                useWakeLock,
                useWifiLock,
                dialWithAGEphone,
                useCallScreenlock,
                callScreenlockDelay,
                sipCallHandlingOnLegacyCall,
                ringerIdInternal,
                ringerIdExternal,
                ringerIdDedicated);

        // The fields are set first, and the editor below reads back from them, so the stored and
        // in-memory values match.
        if(dataChanged)
        {
            this.autostartServiceOnBoot = autostartServiceOnBoot;
            this.useWakeLock = useWakeLock;
            this.useWifiLock = useWifiLock;
            this.dialWithAGEphone  = dialWithAGEphone;
            this.useCallScreenlock = useCallScreenlock;
            this.callScreenlockDelay = callScreenlockDelay;
            this.sipCallHandlingOnLegacyCall = sipCallHandlingOnLegacyCall;
            this.ringerIdInternal = ringerIdInternal;
            this.ringerIdExternal = ringerIdExternal;
            this.ringerIdDedicated = ringerIdDedicated;

            // All ten keys are written in one editor batch, not only the ones that changed.
            SharedPreferences sipSettings = getSharedPreferences();
            SharedPreferences.Editor sipSettingsEditor = sipSettings.edit();
            sipSettingsEditor.putBoolean(IDENTIFIER_AUTOSTART_SERVICE_ON_BOOT,this.autostartServiceOnBoot);
            sipSettingsEditor.putBoolean(IDENTIFIER_USE_WAKE_LOCK,this.useWakeLock);
            sipSettingsEditor.putBoolean(IDENTIFIER_USE_WIFI_LOCK,this.useWifiLock);
            sipSettingsEditor.putBoolean(IDENTIFIER_DIAL_WITH_AGEPHONE,this.dialWithAGEphone);
            sipSettingsEditor.putBoolean(IDENTIFIER_USE_CALL_SCREENLOCK,this.useCallScreenlock);
            sipSettingsEditor.putLong(IDENTIFIER_CALL_SCREENLOCK_DELAY,this.callScreenlockDelay);
            sipSettingsEditor.putInt(IDENTIFIER_SIP_CALL_HANDLING_ON_LEGACY_CALL,sipCallHandlingOnLegacyCallToInt(this.sipCallHandlingOnLegacyCall));
            sipSettingsEditor.putInt(IDENTIFIER_RINGER_ID_INTERNAL,this.ringerIdInternal);
            sipSettingsEditor.putInt(IDENTIFIER_RINGER_ID_EXTERNAL,this.ringerIdExternal);
            sipSettingsEditor.putInt(IDENTIFIER_RINGER_ID_DEDICATED,this.ringerIdDedicated);

            // commit() writes synchronously and returns whether the write succeeded. The result is
            // not checked, so the fields and listeners reflect the new values even if the write
            // fails.
            sipSettingsEditor.commit();

            // Listeners run on the caller's thread after the commit. A listener that adds or
            // removes listeners during this loop modifies the set while it is iterated, which can
            // make HashSet throw ConcurrentModificationException.
            for(SipGeneralSettingsChangeListener changeListener : changeListeners)
            {
                changeListener.onSipGeneralSettingsChanged(this);
            }
        }
        return dataChanged;
    }

    /**
     * Has no side effects; updateData uses it as its gate, and it compares the same ten values
     * that updateData stores.
     */
    public boolean hasChanges(boolean autostartServiceOnBoot,
                              boolean useWakeLock,
                              boolean useWifiLock,
                              boolean dialWithAGEphone,
                              boolean useCallScreenlock,
                              long callScreenlockDelay,
                              final SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCall,
                              int ringerIdInternal,
                              int ringerIdExternal,
                              int ringerIdDedicated)
    {
        boolean hasChanges = false;
        // For booleans, XOR is true exactly when the two differ, and |= keeps any earlier true;
        // every comparison runs regardless. Example: a current useWakeLock of true with an
        // argument of false gives true ^ false = true.
        hasChanges |= (this.autostartServiceOnBoot ^autostartServiceOnBoot);
        hasChanges |= (this.useWakeLock            ^useWakeLock);
        hasChanges |= (this.useWifiLock            ^useWifiLock);
        hasChanges |= (this.dialWithAGEphone       ^dialWithAGEphone);
        hasChanges |= (this.useCallScreenlock      ^useCallScreenlock);
        hasChanges |= (this.callScreenlockDelay    !=callScreenlockDelay);
        // Enum constants are singletons, so reference comparison is enough here.
        hasChanges |= (this.sipCallHandlingOnLegacyCall!=sipCallHandlingOnLegacyCall);
        hasChanges |= (this.ringerIdInternal!=ringerIdInternal);
        hasChanges |= (this.ringerIdExternal!=ringerIdExternal);
        hasChanges |= (this.ringerIdDedicated!=ringerIdDedicated);

        return hasChanges;
    }

    /**
     * Writes one key and commits without comparing to the old value and without notifying
     * listeners. Code that tracks volume must read getVolumeMicrophone itself.
     */
    public void updateVolumeMicrophone(float volumeMicrophone)
    {
        this.volumeMicrophone = volumeMicrophone;
        SharedPreferences sipSettings = getSharedPreferences();
        SharedPreferences.Editor sipSettingsEditor = sipSettings.edit();
        sipSettingsEditor.putFloat(IDENTIFIER_VOLUME_MICROPHONE,this.volumeMicrophone);
        sipSettingsEditor.commit();
    }

    /**
     * Same path as the microphone volume, for the speaker key.
     */
    public void updateVolumeSpeaker(float volumeSpeaker)
    {
        this.volumeSpeaker = volumeSpeaker;
        SharedPreferences sipSettings = getSharedPreferences();
        SharedPreferences.Editor sipSettingsEditor = sipSettings.edit();
        sipSettingsEditor.putFloat(IDENTIFIER_VOLUME_SPEAKER,this.volumeSpeaker);
        sipSettingsEditor.commit();
    }

    /**
     * Overloads rather than overrides equals(Object), so collections, and callers holding an
     * Object reference, use identity instead. The setting holder is compared by reference, and
     * volumes by float ==, so a NaN volume never matches. Defaults and listeners are not compared,
     * and a null other throws NullPointerException.
     */
    public boolean equals(SipGeneralSettings other) {
        boolean result = true;
        result &= (getSettingHolder() == other.getSettingHolder());
        result &= (this.autostartServiceOnBoot == other.getAutostartServiceOnBoot());
        result &= (this.useWakeLock == other.getUseWakeLock());
        result &= (this.useWifiLock == other.getUseWifiLock());
        result &= (this.dialWithAGEphone == other.getDialWithAGEphone());
        result &= (this.useCallScreenlock == other.getUseCallScreenlock());
        result &= (this.callScreenlockDelay == other.getCallScreenlockDelay());
        result &= (this.volumeMicrophone == other.getVolumeMicrophone());
        result &= (this.volumeSpeaker == other.getVolumeSpeaker());
        result &= (this.sipCallHandlingOnLegacyCall== other.getSipCallHandlingOnLegacyCall());
        result &= (this.ringerIdInternal== other.ringerIdInternal);
        result &= (this.ringerIdExternal== other.ringerIdExternal);
        result &= (this.ringerIdDedicated== other.ringerIdDedicated);

        return result;
    }

    /**
     * Replaces only the fallbacks. Current fields and stored preferences stay as they are until
     * the next loadSettings or reload, and listeners are not notified.
     */
    public void setDefaultValues(boolean defaultAutostartServiceOnBoot,
                                 boolean defaultUseWakeLock,
                                 boolean defaultUseWifiLock,
                                 boolean defaultDialWithAGEphone,
                                 boolean defaultUseCallScreenlock,
                                 long defaultCallScreenlockDelay,
                                 final SipCallHandlingOnLegacyCall defaultSipCallHandlingOnLegacyCall,
                                 int defaultRingerIdInternal,
                                 int defaultRingerIdExternal,
                                 int defaultRingerIdDedicated)
    {
        this.defaultAutostartServiceOnBoot =         defaultAutostartServiceOnBoot;
        this.defaultUseWakeLock =                    defaultUseWakeLock;
        this.defaultUseWifiLock =                    defaultUseWifiLock;
        this.defaultDialWithAGEphone =               defaultDialWithAGEphone;
        this.defaultUseCallScreenlock =              defaultUseCallScreenlock;
        this.defaultCallScreenlockDelay =            defaultCallScreenlockDelay;
        this.defaultSipCallHandlingOnLegacyCall =    defaultSipCallHandlingOnLegacyCall;
        this.defaultRingerIdInternal =               defaultRingerIdInternal;
        this.defaultRingerIdExternal =               defaultRingerIdExternal;
        this.defaultRingerIdDedicated =              defaultRingerIdDedicated;
    }

    /**
     * Same comparison as hasChanges, but against the default fields. It reports whether candidate
     * values differ from the defaults set by setDefaultValues or by the field initializers.
     */
    public boolean hasChangesToDefaultValues(boolean autostartServiceOnBoot,
                                          boolean useWakeLock,
                                          boolean useWifiLock,
                                          boolean dialWithAGEphone,
                                          boolean useCallScreenlock,
                                          long callScreenlockDelay,
                                          final SipCallHandlingOnLegacyCall sipCallHandlingOnLegacyCall,
                                          int ringerIdInternal,
                                          int ringerIdExternal,
                                          int ringerIdDedicated)
    {
        boolean hasChanges = false;
        hasChanges |= (defaultAutostartServiceOnBoot ^autostartServiceOnBoot);
        hasChanges |= (defaultUseWakeLock            ^useWakeLock);
        hasChanges |= (defaultUseWifiLock            ^useWifiLock);
        hasChanges |= (defaultDialWithAGEphone       ^dialWithAGEphone);
        hasChanges |= (defaultUseCallScreenlock      ^useCallScreenlock);
        hasChanges |= (defaultCallScreenlockDelay    !=callScreenlockDelay);
        hasChanges |= (defaultSipCallHandlingOnLegacyCall!=sipCallHandlingOnLegacyCall);
        hasChanges |= (defaultRingerIdInternal!=ringerIdInternal);
        hasChanges |= (defaultRingerIdExternal!=ringerIdExternal);
        hasChanges |= (defaultRingerIdDedicated!=ringerIdDedicated);

        return hasChanges;
    }

    /**
     * Duplicate registrations collapse in the HashSet, and a listener is held by a strong
     * reference until removed.
     */
    public void addChangeListener(SipGeneralSettingsChangeListener changeListener)
    {
        changeListeners.add(changeListener);
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void removeChangeListener(SipGeneralSettingsChangeListener changeListener)
    {
        changeListeners.remove(changeListener);
    }

    /**
     * The getters below return the fields as last loaded or updated; they do not reread
     * preferences.
     */
    public boolean getAutostartServiceOnBoot()
    {
        return autostartServiceOnBoot;
    }

    public boolean getUseWakeLock()
    {
        return useWakeLock;
    }

    public boolean getUseWifiLock()
    {
        return useWifiLock;
    }

    /**
     * Wake lock and Wi-Fi lock together give WIFILOCK_AND_WAKELOCK, wake lock alone gives
     * WAKELOCK, and neither gives NOTHING.
     */
    public PowerManagementType getPowerManagementType()
    {
        if(useWakeLock)
        {
            if(useWifiLock)
            {
                return PowerManagementType.WIFILOCK_AND_WAKELOCK;
            }
            else
            {
                return PowerManagementType.WAKELOCK;
            }
        }
        else
        {
            // A Wi-Fi lock without a wake lock is reported as a non-fatal error and treated as
            // NOTHING, so the Wi-Fi lock only counts together with a wake lock.
            if(useWifiLock)
            {
                ErrorManager.handleInternalNotFatalError(LOG_MODULE,"Invalid combination for wakelock and wifilock");
                return PowerManagementType.NOTHING;
            }
            else
            {
                return PowerManagementType.NOTHING;
            }
        }
    }

    public boolean getDialWithAGEphone()
    {
        return dialWithAGEphone;
    }

    public boolean getUseCallScreenlock()
    {
        return useCallScreenlock;
    }

    public long getCallScreenlockDelay()
    {
        return callScreenlockDelay;
    }

    public float getVolumeMicrophone()
    {
        return volumeMicrophone;
    }

    public float getVolumeSpeaker()
    {
        return volumeSpeaker;
    }

    public SipCallHandlingOnLegacyCall getSipCallHandlingOnLegacyCall()
    {
        return sipCallHandlingOnLegacyCall;
    }

    public int getRingerIdInternal()
    {
        return ringerIdInternal;
    }

    public int getRingerIdExternal()
    {
        return ringerIdExternal;
    }

    public int getRingerIdDedicated()
    {
        return ringerIdDedicated;
    }

    /**
     * These return the fallbacks, including changes from setDefaultValues that no load has applied
     * yet.
     */
    public boolean getDefaultAutostartServiceOnBoot()
    {
        return defaultAutostartServiceOnBoot;
    }

    public boolean getDefaultUseWakeLock()
    {
        return defaultUseWakeLock;
    }

    public boolean getDefaultUseWifiLock()
    {
        return defaultUseWifiLock;
    }

    public boolean getDefaultDialWithAGEphone()
    {
        return defaultDialWithAGEphone;
    }

    public boolean getDefaultUseCallScreenlock()
    {
        return defaultUseCallScreenlock;
    }

    public long getDefaultCallScreenlockDelay()
    {
        return defaultCallScreenlockDelay;
    }

    public SipCallHandlingOnLegacyCall getDefaultSipCallHandlingOnLegacyCall()
    {
        return defaultSipCallHandlingOnLegacyCall;
    }

    public int getDefaultRingerIdInternal()
    {
        return defaultRingerIdInternal;
    }

    public int getDefaultRingerIdExternal()
    {
        return defaultRingerIdExternal;
    }

    public int getDefaultRingerIdDedicated()
    {
        return defaultRingerIdDedicated;
    }

    /**
     * Prints current values, then defaults, each line prefixed with indentationInfo at the
     * caller's level and module. Volumes appear only in the current section because their defaults
     * are static constants. The call to getPowerManagementType here can itself raise the
     * invalid-combination error.
     */
    public void printToLog(ManagedLog.LogLevel logLevel, String logModule, String indentationInfo)
    {
        ManagedLog.println(logLevel,logModule,indentationInfo+"------------------------------------------------------");
        ManagedLog.println(logLevel,logModule,indentationInfo+"------------------------------------------------------");
        ManagedLog.println(logLevel,logModule,indentationInfo+"Printing General Settings:");
        ManagedLog.println(logLevel,logModule,indentationInfo+"------------------------------------------------------");
        ManagedLog.println(logLevel,logModule,indentationInfo+"current data:");
        ManagedLog.println(logLevel,logModule,indentationInfo+"------------------------------------------------------");
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  autostartServiceOnBoot: %b",autostartServiceOnBoot));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  useWakeLock: %b",useWakeLock));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  useWifiLock: %b",useWifiLock));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  powerManagementType: %s",getPowerManagementType().toString()));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  dialWithAGEphone: %b",dialWithAGEphone));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  useCallScreenlock: %b",useCallScreenlock));
        // Prints the delay as raw milliseconds, not as its index in
        // callScreenlockDelayValuesInMilliSeconds.
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  callScreenlockDelay: %d",callScreenlockDelay));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  volumeMicrophone: %.2f",volumeMicrophone));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  volumeSpeaker: %.2f",volumeSpeaker));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  sipCallHandlingOnLegacyCall: %s",sipCallHandlingOnLegacyCall.toString()));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  ringerIdInternal: %d",ringerIdInternal));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  ringerIdExternal: %d",ringerIdExternal));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  ringerIdDedicated: %d",ringerIdDedicated));
        ManagedLog.println(logLevel,logModule,indentationInfo+"------------------------------------------------------");
        ManagedLog.println(logLevel,logModule,indentationInfo+"default data:");
        ManagedLog.println(logLevel,logModule,indentationInfo+"------------------------------------------------------");
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  defaultAutostartServiceOnBoot: %b",defaultAutostartServiceOnBoot));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  defaultUseWakeLock: %b",defaultUseWakeLock));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  defaultUseWifiLock: %b",defaultUseWifiLock));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  defaultDialWithAGEphone: %b",defaultDialWithAGEphone));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  defaultUseCallScreenlock: %b",defaultUseCallScreenlock));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  defaultCallScreenlockDelay: %d",defaultCallScreenlockDelay));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  defaultSipCallHandlingOnLegacyCall: %s",defaultSipCallHandlingOnLegacyCall.toString()));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  defaultRingerIdInternal: %d",defaultRingerIdInternal));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  defaultRingerIdExternal: %d",defaultRingerIdExternal));
        ManagedLog.println(logLevel,logModule,indentationInfo+String.format("  defaultRingerIdDedicated: %d",defaultRingerIdDedicated));
    }
}
