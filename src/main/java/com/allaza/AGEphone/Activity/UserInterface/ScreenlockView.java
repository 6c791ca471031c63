/*
 * A lock-screen panel with three slider bars: unlock and answer, unlock and decline, and plain
 * unlock. After inflation it looks up each bar and attaches a trigger handler that forwards to
 * ScreenlockManager. The answer and decline handlers call the instance given through
 * setScreenlockManager, while plain unlock calls the static unlockScreen. Two setters show or hide
 * the call-related bars, and the view is registered as its own click listener.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.allaza.AGEphone.Activity.ScreenlockManager;
import com.allaza.AGEphone.R;

/**
 * Implements the UI for the Screenlock.
 */
public class ScreenlockView extends LinearLayout implements View.OnClickListener {

    /**
     * This must be set before the answer or decline bar is triggered, because those handlers read
     * it at trigger time, not at registration.
     */
    private ScreenlockManager screenlockManager;
    private ScreenlockViewSliderBar widgetUnlockAndAcceptBar;
    private ScreenlockViewSliderBar widgetUnlockAndDeclineCall;
    private ScreenlockViewSliderBar widgetUnlock;

    public ScreenlockView(Context context) {
        super(context);
    }

    public ScreenlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets listeners
     */
    @Override
    public void onFinishInflate() {
        // The bars are assigned only here, so the two visibility setters must not run before
        // inflation finishes or they dereference null.
        widgetUnlockAndAcceptBar = (ScreenlockViewSliderBar)
                UserInterface.findSubViewWithAssertion(this, R.id.ScreenLockViewAcceptBar);
        widgetUnlockAndDeclineCall = (ScreenlockViewSliderBar)
                UserInterface.findSubViewWithAssertion(this, R.id.ScreenLockViewDeclineBar);
        widgetUnlock = (ScreenlockViewSliderBar)
                UserInterface.findSubViewWithAssertion(this, R.id.ScreenLockViewUnlockBar);

        // The handler is registered even though onClick is empty, and registering it makes the
        // view clickable so it receives taps on its background.
        setOnClickListener(this);

        widgetUnlockAndAcceptBar.setScreenlockSliderTriggerHandler(
                new ScreenlockViewSliderBar.ScreenlockSliderTriggerHandler() {
                    @Override
                    public void handleSliderTriggered() {
                        screenlockManager.handleUnlockScreenAndAnswerCall();
                    }
                }
        );
        widgetUnlockAndDeclineCall.setScreenlockSliderTriggerHandler(
                new ScreenlockViewSliderBar.ScreenlockSliderTriggerHandler() {
                    @Override
                    public void handleSliderTriggered() {
                        screenlockManager.handleUnlockScreenAndDeclineCall();
                    }
                }
        );
        widgetUnlock.setScreenlockSliderTriggerHandler(
                new ScreenlockViewSliderBar.ScreenlockSliderTriggerHandler() {
                    @Override
                    public void handleSliderTriggered() {
                        // Plain unlock uses the static call, so it works even if
                        // setScreenlockManager was never called.
                        ScreenlockManager.unlockScreen();
                    }
                }
        );
    }

    /**
     * Sets the reference to the screenlockmanager object for handling user input
     */
    public void setScreenlockManager(ScreenlockManager screenlockManager) {
        this.screenlockManager = screenlockManager;
    }

    /**
     * Sets the visibility of the Unlock And Accept slider bar
     */
    public void setSliderAnswerCallEnabled(boolean isEnabled) {
        if (isEnabled) {
            widgetUnlockAndAcceptBar.setVisibility(ScreenlockViewSliderBar.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the other bars do
            // not shift position.
            widgetUnlockAndAcceptBar.setVisibility(ScreenlockViewSliderBar.INVISIBLE);
        }
    }

    /**
     * Sets the visibility of the Unlock And Decline Call slider bar
     */
    public void setSliderDeclineCallEnabled(boolean isEnabled) {
        if (isEnabled) {
            widgetUnlockAndDeclineCall.setVisibility(ScreenlockViewSliderBar.VISIBLE);
        } else {
            // The decline bar likewise keeps its space when hidden.
            widgetUnlockAndDeclineCall.setVisibility(ScreenlockViewSliderBar.INVISIBLE);
        }
    }

    public void onClick(View v) {
    }
}
