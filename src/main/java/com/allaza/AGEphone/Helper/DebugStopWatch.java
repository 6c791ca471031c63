/*
 * Logs thread CPU time in milliseconds, both since the previous checkpoint and since startMeasure.
 * startMeasure must run first to set both shared timestamps.
 */
package com.allaza.AGEphone.Helper;

import android.os.SystemClock;

public class DebugStopWatch
{
	static private long startTime;
	static private long lastTime;

	static public void startMeasure()
	{
		ManagedLog.e("", String.format("starting time measurement"));
		startTime = SystemClock.currentThreadTimeMillis();
		lastTime = startTime;
	}

	static public void updateMeasure(String description)
	{
		long currentTime = SystemClock.currentThreadTimeMillis();

		// Example: a start at 100 and checkpoints at 130 and 180 log "30 / 30" and then "50 / 80".
		ManagedLog.e("", String.format("time measurement : %d / %d (%s)", currentTime - lastTime, currentTime - startTime, description));

		lastTime = currentTime;
	}
}
