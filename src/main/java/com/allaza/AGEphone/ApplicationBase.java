/*
 * Bootstraps both processes of the app: on creation it takes the concrete activity, first-start
 * and service classes and the profile from subclass hooks, then works out from its own pid whether
 * it is the activity or the service process. It reads version and label from package info and
 * starts logging and the shared data accessors, and the activity process also builds the
 * settings-profile repository. Static getters expose this state, so they are only meaningful after
 * onCreate has run.
 */
package com.allaza.AGEphone;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.AGEphoneFirstStart;
import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.Data.CallHistory.CallHistoryAccessor;
import com.allaza.AGEphone.Activity.Data.Contacts.ContactAccessor;
import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;
import com.allaza.AGEphone.Activity.Data.Settings.SettingsAccessor;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.UserInterface.Various.TextSizeManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.Service.SipService;

import java.util.List;

public abstract class ApplicationBase extends Application {
    /**
     * Set in the constructor, so getContext and getApplicationPackageName work even before
     * onCreate runs.
     */
    private static ApplicationBase instance;

    /**
     * Returns null until gatherApplicationInformation has matched this process, and stays null if
     * no running process had our pid.
     */
    public static ProcessType getProcessType() {
        return ApplicationBase.processType;
    }

    /**
     * These defaults apply only until onCreate replaces them with the subclass hook results.
     */
    private static Class<? extends AGEphone> activityClass = AGEphone.class;

    private static Class<? extends SipService> serviceClass = SipService.class;

    private static Class<? extends AGEphoneFirstStart> activityFirstStartClass = AGEphoneFirstStart.class;

    private static ProcessType processType;

    private static String version;
    private static String localizedVersionName;
    private static String label;
    /**
     * Stays 0 if the package lookup fails, since the fallbacks below cover only the string fields.
     */
    private static int versionCode = 0;

    private static String LOG_MODULE = "ApplicationBase";

    public ApplicationBase() {
        ApplicationBase.instance = this;
    }

    @Override
    public void onCreate() {
        ApplicationBase.activityClass = this.getActivityClass();
        ApplicationBase.serviceClass = this.getServiceClass();
        ApplicationBase.activityFirstStartClass = this.getActivityFirstStartClass();

        // Must precede gatherApplicationInformation, which formats the localized version and label
        // through StringFormatter.
        StringFormatter.initialize(this);

        this.gatherApplicationInformation();

        AGEphoneProfile profile = this.getApplicationProfile();
        AGEphoneProfile.loadProfile(profile);

        // Runs after the process type is known, because the log tag is "Activity" or "Service"
        // depending on it.
        ManagedLog.initLog(StringFormatter.getString(R.string.app_name), ApplicationBase.processType == ProcessType.ACTIVITY
                ? "Activity" : "Service");

        SettingsAccessor.initialize(this);
        ContactAccessor.initialize(this);
        CallHistoryAccessor.initialize(this);
        ReachabilityAccessor.initialize(this);

        // The settings-profile and text-size setup happens only in the activity process; the
        // service process skips it.
        if (ApplicationBase.processType == ProcessType.ACTIVITY) {
            ManagedLog.d(ApplicationBase.LOG_MODULE, "loading activity process data");

            ActivityApplicationStatus.initialize(this);

            SettingsProfileRepository.initializeRepository(this);
            // The subclass fills the repository between initializeRepository and
            // finishInitialization, so this order must be kept.
            this.loadSettingProfiles();
            SettingsProfileRepository.finishInitialization(this);
            TextSizeManager.initialize();
        }

        // The superclass onCreate is called only after all app-specific setup has finished.
        super.onCreate();
    }

    private void gatherApplicationInformation() {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();

        int pid = android.os.Process.myPid();

        // Only the entry whose pid equals ours is checked; its name must equal ".P1" or ".P2"
        // exactly, and any other name aborts startup.
        for (ActivityManager.RunningAppProcessInfo info : list) {

            if (info.pid == pid) {
                if (info.processName.equals(".P1")) {
                    ApplicationBase.processType = ProcessType.ACTIVITY;
                } else if (info.processName.equals(".P2")) {
                    ApplicationBase.processType = ProcessType.SERVICE;
                } else {
                    throw new RuntimeException("invalid process setup");
                }
            }
        }

        // grab link to packagemanager
        PackageManager pm = this.getPackageManager();

        try {
            // get package info
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);

            // read version information
            ApplicationBase.version = pi.versionName;
            ApplicationBase.versionCode = pi.versionCode;

            // Inserts the raw versionName into the R.string.version resource, e.g. "1.2" becomes
            // that resource's formatted text.
            ApplicationBase.localizedVersionName = StringFormatter.getString(R.string.version, ApplicationBase.version);

            // get application information
            if (pi.applicationInfo != null) {
                ApplicationBase.label = StringFormatter.getString(pi.applicationInfo.labelRes);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only printed, and the fallbacks below then set "-" for the
            // missing strings.
            e.printStackTrace();
        }

        // fallbacks
        if (ApplicationBase.version == null) {
            ApplicationBase.version = "-";
        }

        if (ApplicationBase.localizedVersionName == null) {
            ApplicationBase.localizedVersionName = "-";
        }

        if (ApplicationBase.label == null) {
            ApplicationBase.label = "-";
        }
    }

    public static String getActivityClassName() {
        return ApplicationBase.activityClass.getName();
    }

    public static String getServiceClassName() {
        return ApplicationBase.serviceClass.getName();
    }

    public static String getActivityFirstStartClassName() {
        return ApplicationBase.activityFirstStartClass.getName();
    }

    public static String getApplicationPackageName() {
        return instance.getPackageName();
    }

    public static String getVersion() {
        return ApplicationBase.version;
    }

    public static int getVersionCode() {
        return ApplicationBase.versionCode;
    }

    public static String getLocalizedVersionName() {
        return ApplicationBase.localizedVersionName;
    }

    public static String getLabel() {
        return ApplicationBase.label;
    }

    /**
     * Tells which of the two app processes this code is running in, as found by
     * gatherApplicationInformation.
     */
    public static enum ProcessType {
        ACTIVITY, SERVICE;
    }

    public static Context getContext() {
        return instance;
    }

    protected abstract Class<? extends AGEphone> getActivityClass();

    protected abstract Class<? extends AGEphoneFirstStart> getActivityFirstStartClass();

    protected abstract Class<? extends SipService> getServiceClass();

    protected abstract AGEphoneProfile getApplicationProfile();

    /**
     * Called only in the activity process, between repository initialization and
     * finishInitialization.
     */
    protected abstract void loadSettingProfiles();
}
