package com.allaza.AGEphoneNEC;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own ViewAnimator run under Robolectric: Robolectric's stock shadow fakes
 * setDisplayedChild and never starts the in and out animations, whose listeners the app waits for.
 */
@Implements(ViewAnimator.class)
public class AndroidViewAnimator extends ShadowViewGroup {
}
