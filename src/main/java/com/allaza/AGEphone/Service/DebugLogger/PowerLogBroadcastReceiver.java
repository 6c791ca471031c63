/*
 * Turns power, battery, screen, USB-storage and shutdown broadcasts into localized descriptions
 * and adds each one to the reachability log under the power log type with the tag "POWER". Any
 * other action leaves the description empty, so nothing is logged. It inherits only logTag from
 * the base receiver and does not call super.onReceive, so these broadcasts are not also written to
 * the network log. Each action string is compared exactly with compareTo.
 */
package com.allaza.AGEphone.Service.DebugLogger;

import android.content.Context;
import android.content.Intent;

import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.Date;

public class PowerLogBroadcastReceiver extends LogBroadcastReceiver {
    private static final String DEFAULT_LOG_TAG = "POWER";

    public PowerLogBroadcastReceiver() {
        super();

        this.logTag = DEFAULT_LOG_TAG;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String description = "";

        String action = intent.getAction();

        // The action must be non-null, because compareTo is called on it directly.
        if (action.compareTo(Intent.ACTION_POWER_CONNECTED) == 0) {
            description = StringFormatter.getString(R.string.power_connected);
        } else if (action.compareTo(Intent.ACTION_POWER_DISCONNECTED) == 0) {
            description = StringFormatter.getString(R.string.power_disconnected);
        } else if (action.compareTo(Intent.ACTION_BATTERY_LOW) == 0) {
            description = StringFormatter.getString(R.string.power_battery_low);
        } else if (action.compareTo(Intent.ACTION_BATTERY_OKAY) == 0) {
            description = StringFormatter.getString(R.string.power_battery_okay);
        } else if (action.compareTo(Intent.ACTION_SCREEN_ON) == 0) {
            description = StringFormatter.getString(R.string.power_screen_on);
        } else if (action.compareTo(Intent.ACTION_SCREEN_OFF) == 0) {
            description = StringFormatter.getString(R.string.power_screen_off);
        } else if (action.compareTo(Intent.ACTION_UMS_CONNECTED) == 0) {
            description = StringFormatter.getString(R.string.power_ums_connected);
        } else if (action.compareTo(Intent.ACTION_UMS_DISCONNECTED) == 0) {
            description = StringFormatter.getString(R.string.power_ums_disconnected);
        } else if (action.compareTo(Intent.ACTION_SHUTDOWN) == 0) {
            description = StringFormatter.getString(R.string.power_shutdown);
        }

        // An empty description means the action matched none of the branches above, so unrelated
        // broadcasts are ignored.
        if (description.length() > 0) {
            ReachabilityAccessor.addToReachabilityLog(ReachabilityAccessor.LogType.LOG_TYPE_POWER, getClass().getName(), "onReceive()", this.logTag, description, new Date());
        }
    }
}
