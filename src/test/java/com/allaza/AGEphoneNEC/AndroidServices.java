package com.allaza.AGEphoneNEC;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android's service handling under Robolectric: besides recording them as Robolectric does, the
 * app's startService, bindService and stopService reach the running Host, which creates, starts,
 * binds and destroys the service as Android would.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class AndroidServices extends ShadowContextImpl {

	@Implementation
	@Override
	protected ComponentName startService(Intent intent) {
		ComponentName name = super.startService(intent);
		if (Host.current != null) {
			Host.current.serviceStarted(intent);
		}
		return name;
	}

	@Implementation
	@Override
	protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
		if (Host.current != null) {
			Host.current.serviceBound(intent);
		}
		return super.bindService(intent, connection, flags);
	}

	@Implementation
	@Override
	protected boolean stopService(Intent intent) {
		if (Host.current != null) {
			Host.current.serviceStopped();
		}
		return super.stopService(intent);
	}
}
