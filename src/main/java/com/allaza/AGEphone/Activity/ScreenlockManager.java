package com.allaza.AGEphone.Activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManager;

import com.allaza.AGEphone.Activity.UserInterface.ScreenlockView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.InitializationManager;
import com.allaza.AGEphone.Helper.ManagedLog;

import java.util.HashSet;
import java.util.Set;

/**
 * The ScreenlockManager class handles the locking and unlocking of the screen.
 * The class has to be initialized actively. After disposing the class receives no more calls and needs to be
 * initialized again.
 */
public class ScreenlockManager extends BroadcastReceiver implements KeyguardManager.OnKeyguardExitResult, InitializationManager.InitializationElement{
    private static final String LOG_MODULE =  "ScreenlockManager";
    private static ScreenlockManager instance = null;

    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    private ScreenlockView screenlockView = null;

    // custom lock is needed to get all call information to the screen lock
    private boolean isCustomLockActive = false;

    // backup flag which will disable the keyguard. This fixes some problems if the custom lock somehow is lost.
    private boolean isKeyguardDisabled = false;

    private static final String LOCK_TAG = "AGEphoneScreenlock";


    /**
     * Private constructor.
     * @param context the current application context.
     */
    private ScreenlockManager(Context context){
        // initialize the keyguardManager
        this.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        this.keyguardLock = keyguardManager.newKeyguardLock(LOCK_TAG);

        // The screen lock view must already exist, which is why USER_INTERFACE is listed as an
        // initialization dependency.
        this.screenlockView = UserInterface.getScreenlockView();
        screenlockView.setScreenlockManager(this);

        // register the screen on/off callback
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered on AGEphone.getContext(), not on the context passed in.
        // dispose unregisters from the same context.
        AGEphone.getContext().registerReceiver(this, filter);
    }

    /**
     * Initializes the ScreenlockManager.
     * @param context The current application context.
     */
    public static void initialize(Context context){
        // create the instance
        ScreenlockManager.instance = new ScreenlockManager(context);
        // This is reached only after construction, including receiver registration, has completed.
        InitializationManager.elementHasBeenInitialized(ScreenlockManager.instance);
    }

    /**
     * Disposes the ScreenlockManager.
     */
    public static void dispose(){
        // When not initialized this does nothing, so a second dispose call has no effect.
        if(ScreenlockManager.instance != null){
            AGEphone.getContext().unregisterReceiver(ScreenlockManager.instance);
            InitializationManager.elementHasBeenDisposed(ScreenlockManager.instance);

            // delete the instance
            ScreenlockManager.instance = null;
        }
    }

    /**
     * Method which has to be called when the calling activity is resumed.
     */
    public static void onResume() {
        ScreenlockManager.checkScreenLock();
    }

    /**
     * Method which has to be called when the calling activity is paused.
     */
    public static void onPause() {
        if (ScreenlockManager.instance != null){
            if (ScreenlockManager.isScreenLocked()) {
                // On pause the view is hidden and the custom lock forgotten, without notifying
                // listeners or touching the keyguard. onResume re-evaluates the state through
                // checkScreenLock.
                instance.screenlockView.setVisibility(View.GONE);
                instance.isCustomLockActive = false;
            }
        }
    }

    /**
     * Checks the screen lock state and tries to lock the screen if necessary.
     */
    public static void checkScreenLock() {
        // Like the other static entry points, this does nothing before initialize or after dispose
        // and swallows any exception.
        try {
            if (ScreenlockManager.instance != null){
                ScreenlockManager.instance.checkScreenLockInstance();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkScreenLockInstance() {
        boolean screenLocked = false;
        // use the keyguardManager to get the current lock state
        if (this.keyguardManager.inKeyguardRestrictedInputMode() && CallManager.isCallRinging()) {
            // now use the custom lock to lock the screen.
            ScreenlockManager.lockScreen();
            // show the activity on top of the lock screen.
            AGEphone.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            screenLocked = true;
        }

        // check if the screen was locked
        if (!screenLocked) {
            AGEphone.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            this.screenlockView.setVisibility(View.GONE);
        }
    }

    /**
     * Locks the screen.
     */
    public static void lockScreen(){
        try {
            // If the screen is already locked this does nothing, so listeners get one
            // onScreenLocked per lock.
            if (!ScreenlockManager.isScreenLocked() && ScreenlockManager.instance != null) {
                // The flag must be set before showScreenLock. handleCallStateChangedInstance only
                // updates the sliders while isScreenLocked() is true.
                ScreenlockManager.instance.isCustomLockActive = true;
                ScreenlockManager.instance.showScreenLock();

                // notify listeners
                for(ScreenlockListener screenlockListener : ScreenlockManager.instance.screenlockListeners){
                    screenlockListener.onScreenLocked();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks the screen.
     */
    public static void unlockScreen() {
        ManagedLog.d(LOG_MODULE, "unlockScreen");

        try{
            if (ScreenlockManager.instance != null && ScreenlockManager.isScreenLocked()) {
                ScreenlockManager.instance.handleUnlockScreen();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method which has to be called when the ScreenlockManager shall be stopped.
     * After calling this method the object is no more valid.
     */
    public static void onStop(){
        try {
            if (ScreenlockManager.instance != null){
                ScreenlockManager.instance.onStopInstance();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onStopInstance() {
        if (this.keyguardLock != null) {
            if (this.isKeyguardDisabled) {
                this.isKeyguardDisabled = false;
                this.keyguardLock.reenableKeyguard();
            }
            this.keyguardLock = null;
        }
    }

    private void showScreenLock() {
        // force redraw
        this.handleCallStateChangedInstance();
        this.screenlockView.setVisibility(View.VISIBLE);
    }

    /**
     * Gets whether the screen is currently locked or not.
     * @return True if the screen is locked; False otherwise.
     */
    public static boolean isScreenLocked(){
        boolean result = false;
        try {
            // This reflects only the custom lock flag, not the system keyguard state.
            if (instance != null && ScreenlockManager.instance.isCustomLockActive) {
                result = true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Callback for keyguard exit result.
     * @param success flag if the operation was successfull or not.
     */
    @Override
    public void onKeyguardExitResult(boolean success) {
        // we don't handle this.
    }

    /**
     * Triggers changes based on changes of the call state.
     */
    public static void handleCallStateChanged(){
        try {
            if (ScreenlockManager.instance != null){
                ScreenlockManager.instance.handleCallStateChangedInstance();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handleCallStateChangedInstance() {
        // check if the screen is locked and change the buttons corresponding to the current call state
        if (ScreenlockManager.isScreenLocked()) {
            // check if there is a call and enable/disable buttons respectively
            if (CallManager.isCallActive()) {
                // An active call that is neither established nor dialing is treated as a ringing
                // incoming call, so it can be answered or declined.
                if (!CallManager.isCallEstablished() && !CallManager.isCallDialing()) {
                    // ringing call, show accept button
                    this.screenlockView.setSliderAnswerCallEnabled(true);
                    this.screenlockView.setSliderDeclineCallEnabled(true);
                } else {
                    // call is ongoing, show decline button
                    this.screenlockView.setSliderAnswerCallEnabled(false);
                    this.screenlockView.setSliderDeclineCallEnabled(true);
                }
            } else {
                // no call, no button
                // disable buttons
                this.screenlockView.setSliderAnswerCallEnabled(false);
                this.screenlockView.setSliderDeclineCallEnabled(false);
            }
        }
    }

    /**
     * Handles the unlocking of the screen with definitely answering a call.
     */
    public void handleUnlockScreenAndAnswerCall(){
        // accept the call
        CallManager.acceptCall();
        // handleUnlockScreen clears isCustomLockActive, so the unlockScreen call that follows
        // finds no lock and returns without doing anything.
        this.handleUnlockScreen();
        ScreenlockManager.unlockScreen();
    }

    /**
     * Handles the unlocking of the screen with definitely rejecting a call.
     */
    public void handleUnlockScreenAndDeclineCall(){
        // reject the call if it is not established yet, otherwise hang up
        if (!CallManager.isCallEstablished() && !CallManager.isCallDialing()) {
            // ringing call
            CallManager.rejectCall();
        } else {
            // ongoing call
            CallManager.hangUpCall();
        }

        ScreenlockManager.unlockScreen();
    }

    /**
     * Handles the unlocking of the screen.
     */
    public void handleUnlockScreen(){
        // remove onscreen view
        this.screenlockView.setVisibility(View.GONE);

        // backup unlock, disable keyguard if it is not protected by credentials
        if (!this.keyguardManager.isKeyguardSecure()) {
            // The keyguard is disabled only when it has no PIN, pattern or password.
            // isKeyguardDisabled records this so onReceive can restore it on the next SCREEN_OFF.
            this.keyguardLock.disableKeyguard();
            ScreenlockManager.this.isKeyguardDisabled = true;
        }

        // unlock the screen
        this.keyguardManager.exitKeyguardSecurely(ScreenlockManager.instance);

        // forget the custom lock
        this.isCustomLockActive = false;
        // forget flag to show activity on lock screen
        AGEphone.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // notify listeners
        for(ScreenlockListener screenlockListener : this.screenlockListeners){
            // Same iteration rules as in lockScreen apply. Here no try block surrounds the loop,
            // so an exception reaches the caller.
            screenlockListener.onScreenUnlocked();
        }
    }

    /**
     * Listener for screen lock state changes.
     */
    public interface ScreenlockListener{
        public void onScreenLocked();
        public void onScreenUnlocked();
    }

    /**
     * The set of registered screenlock listeners.
     */
    private Set<ScreenlockListener> screenlockListeners = new HashSet<ScreenlockListener>();

    /**
     * Adds a new ScreenlockListener.
     */
    public static void addScreenlockListener(ScreenlockListener screenlockListener) {
        try {
            if (ScreenlockManager.instance != null){
                ScreenlockManager.instance.screenlockListeners.add(screenlockListener);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the ScreenlockListener.
     */
    public static void removeScreenlockListener(ScreenlockListener screenlockListener){
        try {
            if (ScreenlockManager.instance != null){
                ScreenlockManager.instance.screenlockListeners.remove(screenlockListener);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /// InitializationElement interface

    @Override
    public InitializationManager.InitializationElementType getInitializationElementType(){
        return InitializationManager.InitializationElementType.SCREENLOCK_MANAGER;
    }

    @Override
    public InitializationManager.InitializationElementType[] getInitializationDependencies(){
        return new InitializationManager.InitializationElementType[] {
                InitializationManager.InitializationElementType.ERROR_MANAGER,
                InitializationManager.InitializationElementType.USER_INTERFACE
        };
    }

    @Override
    public InitializationManager.InitializationElementType[] getWorkingDependencies(){
        // CALL_MANAGER is only needed at work time. CallManager is used by the lock and call-state
        // methods, not by the constructor.
        return new InitializationManager.InitializationElementType[] {
                InitializationManager.InitializationElementType.ERROR_MANAGER,
                InitializationManager.InitializationElementType.CALL_MANAGER,
                InitializationManager.InitializationElementType.USER_INTERFACE
        };
    }

    @Override
    public boolean isInitialized() {
        return ScreenlockManager.instance != null;
    }

    @Override
    public void rollbackInitialization() {
        // Rolling back a failed initialization is the same as disposing.
        ScreenlockManager.dispose();
    }


    /// BroadcastReceiver implementation

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only SCREEN_ON and SCREEN_OFF are registered, so getAction() is always one of those two
        // here.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
            // nothing to do
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            // re-enable the keyguard disabled by the backup unlock
            if(this.isKeyguardDisabled){
                this.isKeyguardDisabled = false;
                // The keyguard disabled by the backup unlock stays off until the next screen-off.
                // The flag is cleared first, so a repeated SCREEN_OFF does not re-enable it twice.
                this.keyguardLock.reenableKeyguard();
            }
        }
    }
}
