/*
 * Keeps six network options (a connection type, a STUN on/off flag, two per-server flags and two
 * server strings) both in memory and in the SharedPreferences supplied by the
 * PreferencesBasedSettings base through getSharedPreferences. loadSettings reads each key with a
 * matching default field as fallback, so absent keys yield the defaults. updateData first asks
 * hasChanges whether anything differs, and only then overwrites the fields and commits all six
 * keys. A second set of values, the defaults, can be replaced with setDefaultValues and compared
 * with hasChangesToDefaultValues. printToLog dumps both sets.
 */
package com.allaza.AGEphone.Activity.SipSettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ManagedLog;

public class SipNetworkSettings extends PreferencesBasedSettings
{
    /**
     * Version number handed to the base constructor together with this group's preferences name.
     */
    private static final int PREFERENCES_CURRENT_VERSION = 1;

    /**
     * Current values, filled by loadSettings and replaced by updateData; the getters return these,
     * not a fresh read of storage.
     */
    private SipTypes.DesiredNetworkConnectionType desiredNetworkConnectionType;
    private boolean useStun;
    private boolean usePrimaryStunServer;
    private boolean useSecondaryStunServer;
    private String primaryStunServer;
    private String secondaryStunServer;

    /**
     * Fallback values that loadSettings uses for missing keys; the string defaults start as empty
     * strings rather than null, which hasChangesToDefaultValues relies on when it calls equals on
     * them.
     */
    private SipTypes.DesiredNetworkConnectionType defaultDesiredNetworkConnectionType = SipTypes.DesiredNetworkConnectionType.WIFI_ONLY;
    private boolean defaultUseStun = false;
    private boolean defaultUsePrimaryStunServer = false;
    private boolean defaultUseSecondaryStunServer = false;
    private String defaultPrimaryStunServer = "";
    private String defaultSecondaryStunServer = "";

    /**
     * Preference keys shared by loadSettings and updateData; renaming one leaves values stored
     * under the old key unread, so the default is returned instead.
     */
    public static final String IDENTIFIER_DESIRED_NETWORK_CONNECTION_TYPE = "desiredNetworkConnectionType";
    public static final String IDENTIFIER_USE_STUN = "useStun";
    public static final String IDENTIFIER_USE_PRIMARY_STUNSERVER = "usePrimaryStunServer";
    public static final String IDENTIFIER_USE_SECONDARY_STUNSERVER = "useSecondaryStunServer";
    public static final String IDENTIFIER_PRIMARY_STUNSERVER = "primaryStunServer";
    public static final String IDENTIFIER_SECONDARY_STUNSERVER = "secondaryStunServer";

    /**
     * Passes the fixed name "network_settings", the caller's prefix and the version to the base
     * class, which provides the SharedPreferences.
     */
    public SipNetworkSettings(DataHolder settingHolder, Context context, String preferencesNamePrefix)
    {
        super(settingHolder, context, "network_settings", preferencesNamePrefix, PREFERENCES_CURRENT_VERSION);
    }

    /**
     * Re-reads all six values from storage, so anything written to the same preferences since the
     * last load replaces the in-memory copy.
     */
    public void reload()
    {
        loadSettings();
    }

    @Override
    protected void loadSettings()
    {
        SharedPreferences sipSettings = getSharedPreferences();

        // The connection type is stored as an int, so the enum default is converted through
        // SipTypes to serve as getInt's fallback and then decoded back.
        desiredNetworkConnectionType = SipTypes.desiredNetworkConnectionTypeFromInt(sipSettings.getInt(IDENTIFIER_DESIRED_NETWORK_CONNECTION_TYPE, SipTypes.desiredNetworkConnectionTypeToInt(defaultDesiredNetworkConnectionType)));
        useStun = sipSettings.getBoolean(IDENTIFIER_USE_STUN, defaultUseStun);
        usePrimaryStunServer = sipSettings.getBoolean(IDENTIFIER_USE_PRIMARY_STUNSERVER, defaultUsePrimaryStunServer);
        useSecondaryStunServer = sipSettings.getBoolean(IDENTIFIER_USE_SECONDARY_STUNSERVER, defaultUseSecondaryStunServer);
        primaryStunServer = sipSettings.getString(IDENTIFIER_PRIMARY_STUNSERVER, defaultPrimaryStunServer);
        secondaryStunServer = sipSettings.getString(IDENTIFIER_SECONDARY_STUNSERVER, defaultSecondaryStunServer);
    }

    /**
     * Returns true only when at least one value differed and was saved; false means neither the
     * fields nor storage were touched. Example: all arguments equal the current values except
     * useStun true against a stored false, so hasChanges is true, all six fields are assigned, all
     * six keys are written and true is returned.
     */
    public boolean updateData(SipTypes.DesiredNetworkConnectionType desiredNetworkConnectionType, boolean useStun, boolean usePrimaryStunServer, boolean useSecondaryStunServer, String primaryStunServer, String secondaryStunServer)
    {
        boolean dataChanged = hasChanges(desiredNetworkConnectionType, useStun, usePrimaryStunServer, useSecondaryStunServer, primaryStunServer, secondaryStunServer);

        if(dataChanged)
        {
            // Fields are assigned before the write, so the getters show the new values even if the
            // commit below fails.
            this.desiredNetworkConnectionType = desiredNetworkConnectionType;
            this.useStun = useStun;
            this.usePrimaryStunServer = usePrimaryStunServer;
            this.useSecondaryStunServer = useSecondaryStunServer;
            this.primaryStunServer = primaryStunServer;
            this.secondaryStunServer = secondaryStunServer;

            SharedPreferences sipSettings = getSharedPreferences();
            SharedPreferences.Editor sipSettingsEditor = sipSettings.edit();

            sipSettingsEditor.putInt(IDENTIFIER_DESIRED_NETWORK_CONNECTION_TYPE, this.desiredNetworkConnectionType.ordinal());
            sipSettingsEditor.putBoolean(IDENTIFIER_USE_STUN, this.useStun);
            sipSettingsEditor.putBoolean(IDENTIFIER_USE_PRIMARY_STUNSERVER, this.usePrimaryStunServer);
            sipSettingsEditor.putBoolean(IDENTIFIER_USE_SECONDARY_STUNSERVER, this.useSecondaryStunServer);
            sipSettingsEditor.putString(IDENTIFIER_PRIMARY_STUNSERVER, this.primaryStunServer);
            sipSettingsEditor.putString(IDENTIFIER_SECONDARY_STUNSERVER, this.secondaryStunServer);
            // commit writes synchronously; its boolean result is ignored, so a failed write still
            // returns true here.
            sipSettingsEditor.commit();
        }

        return dataChanged;
    }

    /**
     * Every comparison runs, since |= does not short-circuit. The enum is compared by identity,
     * and the strings with equals called on the stored value, so a null argument counts as a
     * change. Example: stored primaryStunServer "" against argument "" adds no change.
     */
    public boolean hasChanges(SipTypes.DesiredNetworkConnectionType desiredNetworkConnectionType, boolean useStun, boolean usePrimaryStunServer, boolean useSecondaryStunServer, String primaryStunServer, String secondaryStunServer)
    {
        boolean hasChanges = false;

        hasChanges |= (this.desiredNetworkConnectionType != desiredNetworkConnectionType);
        hasChanges |= (this.useStun != useStun);
        hasChanges |= (this.usePrimaryStunServer != usePrimaryStunServer);
        hasChanges |= (this.useSecondaryStunServer != useSecondaryStunServer);
        hasChanges |= (!this.primaryStunServer.equals(primaryStunServer));
        hasChanges |= (!this.secondaryStunServer.equals(secondaryStunServer));

        return hasChanges;
    }

    /**
     * Replaces only the fallback fields; current values stay as they are until the next reload, so
     * call this before loading for the new defaults to take effect.
     */
    public void setDefaultValues( SipTypes.DesiredNetworkConnectionType defaultDesiredNetworkConnectionType, boolean defaultUseStun, boolean defaultUsePrimaryStunServer, boolean defaultUseSecondaryStunServer, String defaultPrimaryStunServer, String defaultSecondaryStunServer )
    {
        this.defaultDesiredNetworkConnectionType = defaultDesiredNetworkConnectionType;
        this.defaultUseStun = defaultUseStun;
        this.defaultUsePrimaryStunServer = defaultUsePrimaryStunServer;
        this.defaultUseSecondaryStunServer = defaultUseSecondaryStunServer;
        this.defaultPrimaryStunServer = defaultPrimaryStunServer;
        this.defaultSecondaryStunServer = defaultSecondaryStunServer;
    }

    /**
     * Same comparisons as hasChanges but against the default fields, e.g. useStun true against
     * defaultUseStun false gives true.
     */
    public boolean hasChangesToDefaultValues(SipTypes.DesiredNetworkConnectionType desiredNetworkConnectionType, boolean useStun, boolean usePrimaryStunServer, boolean useSecondaryStunServer, String primaryStunServer, String secondaryStunServer)
    {
        boolean hasChanges = false;

        hasChanges |= (this.defaultDesiredNetworkConnectionType != desiredNetworkConnectionType);
        hasChanges |= (this.defaultUseStun != useStun);
        hasChanges |= (this.defaultUsePrimaryStunServer != usePrimaryStunServer);
        hasChanges |= (this.defaultUseSecondaryStunServer != useSecondaryStunServer);
        hasChanges |= (!this.defaultPrimaryStunServer.equals(primaryStunServer));
        hasChanges |= (!this.defaultSecondaryStunServer.equals(secondaryStunServer));

        return hasChanges;
    }

    public SipTypes.DesiredNetworkConnectionType getDesiredNetworkConnectionType()
    {
        return desiredNetworkConnectionType;
    }

    public boolean getUseStun()
    {
        return useStun;
    }

    public boolean getUsePrimaryStunServer()
    {
        return usePrimaryStunServer;
    }

    public boolean getUseSecondaryStunServer()
    {
        return useSecondaryStunServer;
    }

    public String getPrimaryStunServer()
    {
        return primaryStunServer;
    }

    public String getSecondaryStunServer()
    {
        return secondaryStunServer;
    }

    /**
     * Return the fallback values: WIFI_ONLY, false flags and empty strings, unless
     * setDefaultValues replaced them.
     */
    public SipTypes.DesiredNetworkConnectionType getDefaultDesiredNetworkConnectionType()
    {
        return defaultDesiredNetworkConnectionType;
    }

    public boolean getDefaultUseStun()
    {
        return defaultUseStun;
    }

    public boolean getDefaultUsePrimaryStunServer()
    {
        return defaultUsePrimaryStunServer;
    }

    public boolean getDefaultUseSecondaryStunServer()
    {
        return defaultUseSecondaryStunServer;
    }

    public String getDefaultPrimaryStunServer()
    {
        return defaultPrimaryStunServer;
    }

    public String getDefaultSecondaryStunServer()
    {
        return defaultSecondaryStunServer;
    }

    /**
     * Logs current values, then defaults, with every line starting with prefix so that SipSettings
     * can indent this block under its own header.
     */
    public void printToLog( ManagedLog.LogLevel logLevel, String logModule, String prefix )
    {
        ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, prefix + "Printing Network Settings:");
        ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");

        ManagedLog.println(logLevel, logModule, prefix + "current data:");
        ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, prefix + String.format("  desiredNetworkConnectionType: %s", desiredNetworkConnectionType.toString()));
        ManagedLog.println(logLevel, logModule, prefix + String.format("  useStun: %b", useStun));
        ManagedLog.println(logLevel, logModule, prefix + String.format("  usePrimaryStunServer: %b", usePrimaryStunServer));
        ManagedLog.println(logLevel, logModule, prefix + String.format("  useSecondaryStunServer: %b", useSecondaryStunServer));
        ManagedLog.println(logLevel, logModule, prefix + String.format("  primaryStunServer: %s", primaryStunServer));
        ManagedLog.println(logLevel, logModule, prefix + String.format("  secondaryStunServer: %s", secondaryStunServer));

        ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, prefix + "default data:");
        ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultDesiredNetworkConnectionType: %s", defaultDesiredNetworkConnectionType.toString()));
        ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultUseStun: %b", defaultUseStun));
        ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultUsePrimaryStunServer: %b", defaultUsePrimaryStunServer));
        ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultUseSecondaryStunServer: %b", defaultUseSecondaryStunServer));
        ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultPrimaryStunServer: %s", defaultPrimaryStunServer));
        ManagedLog.println(logLevel, logModule, prefix + String.format("  defaultSecondaryStunServer: %s", defaultSecondaryStunServer));
    }
}
