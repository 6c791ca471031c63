/*
 * Records each received broadcast's action in the network reachability log, tagged with the
 * runtime class name and logTag. Subclasses replace onReceive and set logTag in their
 * constructors.
 */
package com.allaza.AGEphone.Service.DebugLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;

import java.util.Date;

public class LogBroadcastReceiver extends BroadcastReceiver {
    private static final String DEFAULT_LOG_TAG = "Log";

    public LogBroadcastReceiver() {
        super();

        this.logTag = DEFAULT_LOG_TAG;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ReachabilityAccessor.addToReachabilityLog(ReachabilityAccessor.LogType.LOG_TYPE_NETWORK, getClass().getName(), "onReceive()", this.logTag, intent.getAction(), new Date());
    }

    // Attributes
    protected String logTag = DEFAULT_LOG_TAG;
}
