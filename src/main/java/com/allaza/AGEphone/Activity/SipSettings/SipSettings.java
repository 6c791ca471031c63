/*
 * Groups six settings objects (account, network, internal, codec, media and general), each built
 * with the same DataHolder, Context and name prefix. initialize and reload call the same method on
 * each part in that fixed order. printToLog wraps each part's own log output in a header and
 * footer. The getters hand out the part instances themselves.
 */
package com.allaza.AGEphone.Activity.SipSettings;

import android.content.Context;

import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.ManagedLog;

public class SipSettings
{
    private static final String LOG_MODULE = "SipSettings";

    private AccountSettings accountSettings;
    private SipNetworkSettings networkSettings;
    private SipInternalSettings internalSettings;
    private SipCodecSettings codecSettings;
    private SipMediaSettings mediaSettings;
    private SipGeneralSettings generalSettings;

    /**
     * Uses an empty name prefix for every part.
     */
    public SipSettings(DataHolder settingHolder, Context context)
    {
        this(settingHolder, context, "");
    }

    /**
     * Only builds the parts; loading or setup happens separately, through initialize or reload.
     */
    public SipSettings(DataHolder settingHolder, Context context, String namePrefix)
    {
        accountSettings = new AccountSettings(settingHolder, context, namePrefix);
        networkSettings = new SipNetworkSettings(settingHolder, context, namePrefix);
        internalSettings = new SipInternalSettings(settingHolder, context, namePrefix);
        codecSettings = new SipCodecSettings(settingHolder, context, namePrefix);
        mediaSettings = new SipMediaSettings(settingHolder, context, namePrefix);
        generalSettings = new SipGeneralSettings(settingHolder, context, namePrefix);
    }

    /**
     * Forwards to each part in declaration order; an exception from one part leaves the parts
     * after it uninitialized.
     */
    public void initialize()
    {
        accountSettings.initialize();
        networkSettings.initialize();
        internalSettings.initialize();
        codecSettings.initialize();
        mediaSettings.initialize();
        generalSettings.initialize();
    }

    /**
     * Re-reads every part from storage in the same order as initialize.
     */
    public void reload()
    {
        accountSettings.reload();
        networkSettings.reload();
        internalSettings.reload();
        codecSettings.reload();
        mediaSettings.reload();
        generalSettings.reload();
    }

    /**
     * Returns the instance created in the constructor, so changes made through it are seen by this
     * object and by later log output.
     */
    public AccountSettings getAccountSettings()
    {
        return accountSettings;
    }

    public SipNetworkSettings getNetworkSettings()
    {
        return networkSettings;
    }

    public SipInternalSettings getInternalSettings()
    {
        return internalSettings;
    }

    public SipCodecSettings getCodecSettings()
    {
        return codecSettings;
    }

    public SipMediaSettings getMediaSettings()
    {
        return mediaSettings;
    }

    public SipGeneralSettings getGeneralSettings()
    {
        return generalSettings;
    }

    /**
     * Logs at INFO under the module name "SipSettings" with no prefix.
     */
    public void printToLog()
    {
        printToLog(ManagedLog.LogLevel.INFO, LOG_MODULE, "");
    }

    public void printToLog(ManagedLog.LogLevel logLevel)
    {
        printToLog(logLevel, LOG_MODULE, "");
    }

    /**
     * Each part receives prefix plus two spaces, so with prefix "" the header and footer start at
     * column zero and every part's lines start with "  ".
     */
    public void printToLog(ManagedLog.LogLevel logLevel, String logModule, String prefix)
    {
        ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, prefix + "Printing settings:");
        ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");

        String subPrefix = prefix + "  ";

        accountSettings.printToLog(logLevel, logModule, subPrefix);
        networkSettings.printToLog(logLevel, logModule, subPrefix);
        internalSettings.printToLog(logLevel, logModule, subPrefix);
        codecSettings.printToLog(logLevel, logModule, subPrefix);
        mediaSettings.printToLog(logLevel, logModule, subPrefix);
        generalSettings.printToLog(logLevel, logModule, subPrefix);

        ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");
        ManagedLog.println(logLevel, logModule, prefix + "finished");
        ManagedLog.println(logLevel, logModule, prefix + "------------------------------------------------------");
    }
}
