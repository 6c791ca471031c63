package com.allaza.AGEphoneNEC;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Android shows an activity's managed dialog after creating it, so the dialog's own views are in
 * its window when the activity prepares it. Robolectric prepares it before it is created; here
 * Android's own showDialog runs instead.
 */
@Implements(Activity.class)
public class AndroidDialogs extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return reflector(AndroidActivity.class, activity).showDialog(id, args);
	}

	@ForType(value = Activity.class, direct = true)
	interface AndroidActivity {
		boolean showDialog(int id, Bundle args);
	}
}
