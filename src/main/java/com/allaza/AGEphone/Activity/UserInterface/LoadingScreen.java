/*
 * A placeholder frame shown while layouts load. Once inflated, it registers itself with
 * UserInterface as a layout-loading-completed callback. When that callback fires, it replaces the
 * activity's content with the root view that UserInterface supplies.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.allaza.AGEphone.Activity.AGEphone;

/**
 * Implements the loading screen layout
 */
public class LoadingScreen extends FrameLayout
        implements UserInterface.LayoutLoadingCompletedCallback {

    /**
     * Constructor
     */
    public LoadingScreen(Context context) {
        super(context);
    }

    /**
     * Constructor used when instantiating the widget object from an XML resource
     */
    public LoadingScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     */
    public LoadingScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        // The callback is registered only after inflation completes, so the content swap can
        // happen only once this view exists.
        UserInterface.addLayoutLoadingCompletedCallback(this);
    }

    /**
     * {@inheritDoc}
     */
    public void handleLayoutLoadingCompleted() {
        // This goes through the static AGEphone.instance activity, which must be non-null when the
        // callback runs.
        AGEphone.instance.setContentView(UserInterface.getRootView());
    }
}
