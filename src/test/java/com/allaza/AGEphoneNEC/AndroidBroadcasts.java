package com.allaza.AGEphoneNEC;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Android gives each broadcast delivery its own result. Robolectric hands an ordered broadcast's
 * result to its receiver when the broadcast is sent, so a normal broadcast delivered to the same
 * receiver in between leaves the ordered delivery holding a finished result; that delivery is
 * then complete, not an error. Android delivers a broadcast that names a component to that
 * component only, where Robolectric also hands it to every receiver whose filter matches.
 */
@Implements(BroadcastReceiver.class)
public class AndroidBroadcasts extends ShadowBroadcastReceiver {

	@RealObject
	private BroadcastReceiver realReceiver;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		try {
			super.onReceive(context, intent, abort);
		} catch (IllegalStateException e) {
			if (!"Broadcast already finished".equals(e.getMessage())) {
				throw e;
			}
		}
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null || component.getClassName().equals(realReceiver.getClass().getName())) {
			super.onReceive(context, intent);
		}
	}
}
