package com.allaza.AGEphoneNEC;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Android's managed dialogs: Android creates a dialog (its onCreate, which builds an AlertDialog's
 * views) before the activity prepares it, and keeps it until removeDialog; Robolectric prepares a
 * dialog that is not created yet. Activity's own showDialog, dismissDialog and removeDialog run.
 */
@Implements(Activity.class)
public class AndroidDialogs extends ShadowActivity {

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return reflector(ActivityDialogs.class, realActivity).showDialog(id, args);
	}

	@Implementation
	@Override
	protected void dismissDialog(int id) {
		reflector(ActivityDialogs.class, realActivity).dismissDialog(id);
	}

	@Implementation
	@Override
	protected void removeDialog(int id) {
		reflector(ActivityDialogs.class, realActivity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface ActivityDialogs {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
