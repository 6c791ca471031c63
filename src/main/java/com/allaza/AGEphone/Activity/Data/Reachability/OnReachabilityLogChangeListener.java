/*
 * No-argument callback for signalling that the reachability log has changed.
 */
package com.allaza.AGEphone.Activity.Data.Reachability;

public interface OnReachabilityLogChangeListener {
	void onReachabilityLogChanged();
}
