package com.allaza.AGEphoneNEC;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost run under Robolectric: Robolectric's stock shadows fake its tab
 * widget and tab specs, which the app's CustomTabHost cannot be set up with.
 */
public class AndroidTabHost {

	@Implements(TabHost.class)
	public static class Shadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}
}
