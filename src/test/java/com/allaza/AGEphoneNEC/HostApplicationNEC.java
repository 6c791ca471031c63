package com.allaza.AGEphoneNEC;

import android.app.ActivityManager;
import android.os.Process;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part, under Robolectric: the process runs under the name that the manifest gives the
 * activity side (".P1") before the application is created. Everything else is ApplicationNEC's.
 */
public class HostApplicationNEC extends ApplicationNEC {

	@Override
	public void onCreate() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(".P1", Process.myPid(), null);
		shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		super.onCreate();
	}
}
