/*
 * Callback with no arguments for reacting to changes in stored call history.
 */
package com.allaza.AGEphone.Activity.Data.CallHistory;

public interface CallHistoryChangeListener {
    void onCallHistoryChanged();
}
