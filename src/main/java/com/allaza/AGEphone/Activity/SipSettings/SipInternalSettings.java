/*
 * Holds a set of SIP settings, both in memory and in Android SharedPreferences obtained from the
 * PreferencesBasedSettings base class. loadSettings and reload copy stored values into the fields,
 * and fall back to the default fields for any key that is absent. updateData compares new values
 * against the fields through hasChanges, and writes all six keys only when at least one differs.
 * setDefaultValues only replaces the fallbacks, so it must run before a load for them to take
 * effect.
 */
package com.allaza.AGEphone.Activity.SipSettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ManagedLog;

public class SipInternalSettings extends PreferencesBasedSettings {

    /**
     * Passed to the base class together with the preferences name and prefix, as the version of
     * this stored layout.
     */
    private final static int PREFERENCES_CURRENT_VERSION = 1;

    // values
    private int sipPort;
    /**
     * Current values, filled by loadSettings or updateData; hasChanges compares against these, not
     * against what is stored.
     */
    private int tsx1xxRetransDelay;
    private boolean enableSipHeaderUserAgent;
    private boolean useSymmetricResponse;
    private boolean useQos;
    private SipTypes.DscpType qosDscpType;

    /**
     * Keys under which each value is stored; renaming one leaves previously saved values
     * unreadable and makes loadSettings return the default instead.
     */
    public final static String IDENTIFIER_SIP_PORT = "sipPort";
    public final static String IDENTIFIER_TSX_RETRANS_DELAY = "tsx1xxRetransDelay";
    public final static String IDENTIFIER_ENABLE_SIP_HEADER_USER_AGENT = "enableSipHeaderUserAgent";
    public final static String IDENTIFIER_USE_SYMMETRIC_RESPONSE = "useSymmetricResponse";
    public final static String IDENTIFIER_USE_QOS = "useQos";
    /**
     * The DSCP setting is stored under this key as an int, not as the type itself, so reads and
     * writes convert through SipTypes.
     */
    public final static String IDENTIFIER_QOS_DSCP_VALUE = "qosDscpType";

    // default values
    private int defaultSipPort = SipTypes.DEFAULT_SIP_PORT;
    /**
     * Fallbacks used by loadSettings when a key is missing; they start from SipTypes constants and
     * fixed booleans, and setDefaultValues can replace them.
     */
    private int defaultTsx1xxRetransDelay = SipTypes.DEFAULT_TSX_1XX_RETRANS_DELAY;
    private boolean defaultEnableSipHeaderUserAgent = true;
    private boolean defaultUseSymmetricResponse = false;
    private boolean defaultUseSipQos = false;
    private SipTypes.DscpType defaultSipQosDscpType = SipTypes.DEFAULT_DSCP_TYPE;

    public SipInternalSettings(DataHolder settingHolder, Context context, String preferencesNamePrefix) { 
        // The preferences name passed here is fixed, so only the caller's prefix distinguishes one
        // stored set from another.
        super(settingHolder, context, "media_settings", preferencesNamePrefix, PREFERENCES_CURRENT_VERSION);
    }
    
    /**
     * Rereads every value from storage, discarding any in-memory values that were never written
     * through updateData.
     */
    public void reload() {
        loadSettings();
    }

    /**
     * Each read uses the matching default field, so a key that was never written yields the
     * current default, not zero or false.
     */
    protected void loadSettings() {
        // get retreive the shared preferences
        SharedPreferences sipSettings = this.getSharedPreferences();

        // and retreive the single values
        this.sipPort = sipSettings.getInt(IDENTIFIER_SIP_PORT, this.defaultSipPort);
        this.tsx1xxRetransDelay = sipSettings.getInt(IDENTIFIER_TSX_RETRANS_DELAY, this.defaultTsx1xxRetransDelay);
        this.enableSipHeaderUserAgent = sipSettings.getBoolean(IDENTIFIER_ENABLE_SIP_HEADER_USER_AGENT, this.defaultEnableSipHeaderUserAgent);
        this.useSymmetricResponse = sipSettings.getBoolean(IDENTIFIER_USE_SYMMETRIC_RESPONSE, this.defaultUseSymmetricResponse);
        this.useQos = sipSettings.getBoolean(IDENTIFIER_USE_QOS, this.defaultUseSipQos);
        // The default DSCP type is converted to an int for the lookup and the result is converted
        // back, so a missing key round-trips the default through dscpTypeToInt and
        // dscpTypeFromInt.
        this.qosDscpType = SipTypes.dscpTypeFromInt(sipSettings.getInt(IDENTIFIER_QOS_DSCP_VALUE, SipTypes.dscpTypeToInt(this.defaultSipQosDscpType)));
    }

    /**
     * Returns true only when something differed and was written; for example, if the stored port
     * is 5060 and 5061 is passed with everything else equal, all six keys are rewritten and true
     * is returned, while identical input returns false and touches nothing.
     */
    public boolean updateData(int sipPort, int tsx1xxRetransDelay, boolean enableSipHeaderUserAgent, boolean useSymmetricResponse, boolean useQos, SipTypes.DscpType qosDscpType) {
        boolean dataChanged = hasChanges(sipPort, tsx1xxRetransDelay, enableSipHeaderUserAgent, useSymmetricResponse, useQos, qosDscpType);

        // update the values if there were changes
        if (dataChanged) {
            // update our values
            this.sipPort = sipPort;
            // Fields are updated before the editor is built because the put calls below read from
            // these fields rather than from the parameters.
            this.tsx1xxRetransDelay = tsx1xxRetransDelay;
            this.enableSipHeaderUserAgent = enableSipHeaderUserAgent;
            this.useSymmetricResponse = useSymmetricResponse;
            this.useQos = useQos;
            this.qosDscpType = qosDscpType;

            SharedPreferences sipSettings = this.getSharedPreferences();
            SharedPreferences.Editor sipSettingsEditor = sipSettings.edit();
                    
            // set the new values to the editor
            sipSettingsEditor.putInt(IDENTIFIER_SIP_PORT, this.sipPort);
            // All six keys are written even if only one value changed, so after this call every
            // key is present and defaults no longer apply to any of them.
            sipSettingsEditor.putInt(IDENTIFIER_TSX_RETRANS_DELAY, this.tsx1xxRetransDelay);
            sipSettingsEditor.putBoolean(IDENTIFIER_ENABLE_SIP_HEADER_USER_AGENT, this.enableSipHeaderUserAgent);
            sipSettingsEditor.putBoolean(IDENTIFIER_USE_SYMMETRIC_RESPONSE, this.useSymmetricResponse);
            sipSettingsEditor.putBoolean(IDENTIFIER_USE_QOS, this.useQos);
            sipSettingsEditor.putInt(IDENTIFIER_QOS_DSCP_VALUE, SipTypes.dscpTypeToInt(this.qosDscpType));

            // commit changes
            sipSettingsEditor.commit();
        }

        // The caller can use this flag to decide whether dependent components need to be
        // reconfigured.
        return dataChanged;
    }

    /**
     * The comparison is against the in-memory fields, so the result reflects the last load or
     * update, not any later external change to storage.
     */
    public boolean hasChanges(int sipPort, int tsx1xxRetransDelay, boolean enableSipHeaderUserAgent, boolean useSymmetricResponse, boolean useQos, SipTypes.DscpType qosDscpType) {
        boolean dataChanged = false;

        // The |= chain evaluates every comparison; the result is true if any single field differs.
        dataChanged |= (this.sipPort != sipPort);
        dataChanged |= (this.tsx1xxRetransDelay != tsx1xxRetransDelay);
        dataChanged |= (this.enableSipHeaderUserAgent != enableSipHeaderUserAgent);
        dataChanged |= (this.useSymmetricResponse != useSymmetricResponse);
        dataChanged |= (this.useQos != useQos);
        // The DSCP values are compared with !=, which checks reference identity for this object
        // type.
        dataChanged |= (this.qosDscpType != qosDscpType);

        return dataChanged;
    }

    /**
     * This changes only the fallbacks and writes nothing; current values and stored keys stay as
     * they are until the next loadSettings or reload reads a missing key.
     */
    public void setDefaultValues(int defaultSipPort, int defaultTsx1xxRetransDelay, boolean defaultEnableSipHeaderUserAgent, boolean defaultUseSymmetricResponse, boolean defaultUseSipQos, SipTypes.DscpType defaultSipQosDscpType) {
        this.defaultSipPort = defaultSipPort;
        this.defaultTsx1xxRetransDelay = defaultTsx1xxRetransDelay;
        this.defaultEnableSipHeaderUserAgent = defaultEnableSipHeaderUserAgent;
        this.defaultUseSymmetricResponse = defaultUseSymmetricResponse;
        this.defaultUseSipQos = defaultUseSipQos;
        this.defaultSipQosDscpType = defaultSipQosDscpType;
    }

    /**
     * Compares the given values with the default fields rather than the current ones, using the
     * same any-difference rule as hasChanges.
     */
    public boolean hasChangesToDefaultValues(int sipPort, int tsx1xxRetransDelay, boolean enableSipHeaderUserAgent, boolean useSymmetricResponse, boolean useSipQos, SipTypes.DscpType sipQosDscpValue, int jitterBufferSize) {
        boolean dataChanged = false;

        dataChanged |= (this.defaultSipPort != sipPort);
        dataChanged |= (this.defaultTsx1xxRetransDelay != tsx1xxRetransDelay);
        dataChanged |= (this.defaultEnableSipHeaderUserAgent != enableSipHeaderUserAgent);
        dataChanged |= (this.defaultUseSymmetricResponse != useSymmetricResponse);
        dataChanged |= (this.defaultUseSipQos != useSipQos);
        dataChanged |= (this.defaultSipQosDscpType != sipQosDscpValue);

        return dataChanged;
    }

    /**
     * Returns the value from the last load or update, without rereading storage.
     */
    public int getSipPort() {
        return this.sipPort;
    }

    public int getTsx1xxRetransDelay() {
        return this.tsx1xxRetransDelay;
    }

    public boolean getEnableSipHeaderUserAgent() {
        return this.enableSipHeaderUserAgent;
    }

    public boolean getUseSymmetricResponse() {
        return this.useSymmetricResponse;
    }

    public boolean getUseQos() {
        return this.useQos;
    }

    public SipTypes.DscpType getQosDscpType() {
        return this.qosDscpType;
    }

    public int getDefaultSipPort() {
        return this.defaultSipPort;
    }

    public int getDefaultTsx1xxRetransDelay() {
        return this.defaultTsx1xxRetransDelay;
    }

    public boolean getDefaultEnableSipHeaderUserAgent() {
        return this.defaultEnableSipHeaderUserAgent;
    }

    public boolean getDefaultUseSymmetricResponse() {
        return this.defaultUseSymmetricResponse;
    }

    public boolean getDefaultUseSipQos() {
        return this.defaultUseSipQos;
    }

    public SipTypes.DscpType getDefaultSipQosDscpType() {
        return this.defaultSipQosDscpType;
    }

    /**
     * Logs current values and then defaults; toString is called on both DSCP fields, so both must
     * be non-null, which requires a prior load and non-null defaults.
     */
    public void printToLog(ManagedLog.LogLevel logLevel, String logModule, String logPrefix) {
        ManagedLog.println(logLevel, logModule, logPrefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, logPrefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, logPrefix + "Printing Sip Settings:");
        ManagedLog.println(logLevel, logModule, logPrefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, logPrefix + "current data:");
        ManagedLog.println(logLevel, logModule, logPrefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  sipPort: %d", this.sipPort));
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  tsx1xxRetransDelay: %d", this.tsx1xxRetransDelay));
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  enableSipHeaderUserAgent: %b", this.enableSipHeaderUserAgent));
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  useSymmetricResponse: %b", this.useSymmetricResponse));
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  useQos: %b", this.useQos));
        // The DSCP value is logged through toString, not as the stored int.
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  qosDscpType: %s", this.qosDscpType.toString()));
        ManagedLog.println(logLevel, logModule, logPrefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, logPrefix + "default data:");
        ManagedLog.println(logLevel, logModule, logPrefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  defaultSipPort: %d", this.defaultSipPort));
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  defaultTsx1xxRetransDelay: %d", this.defaultTsx1xxRetransDelay));
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  defaultEnableSipHeaderUserAgent: %b", this.defaultEnableSipHeaderUserAgent));
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  defaultUseSymmetricResponse: %b", this.defaultUseSymmetricResponse));
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  defaultUseQos: %b", this.defaultUseSipQos));
        ManagedLog.println(logLevel, logModule, logPrefix + String.format("  defaultQosDscpType: %s", this.defaultSipQosDscpType.toString()));
    }
    

}
