package com.allaza.AGEphoneNEC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Android gives each broadcast delivery its own result. Robolectric hands an ordered broadcast's
 * result to its receiver when the broadcast is sent, so a normal broadcast delivered to the same
 * receiver in between leaves the ordered delivery holding a finished result; that delivery is
 * then complete, not an error.
 */
@Implements(BroadcastReceiver.class)
public class AndroidBroadcasts extends ShadowBroadcastReceiver {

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
}
