/*
 * Runs the first-start screen. onCreate sets up the dialog, error and settings helpers between the
 * InitializationManager start and finish calls, inflates the first_start layout and hands this
 * activity to the FirstStartView. The static instance lets proceed() reach the activity. proceed()
 * clears the first-start flag, saves the current settings profile into SIP settings, launches the
 * main activity and closes this one. onPause finishes the activity and disposes the helpers
 * between matching disposing calls, so the screen ends as soon as it leaves the foreground.
 */
package com.allaza.AGEphone.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfile;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipSettings.SipSettings;
import com.allaza.AGEphone.Activity.UserInterface.FirstStartView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.Various.TextSizeManager;
import com.allaza.AGEphone.Helper.DataHolder;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.InitializationManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.R;

public class AGEphoneFirstStart extends Activity {

    /**
     * Variables.
     */
    public static final String LOG_MODULE = "AGEphoneFirstStart";
    /**
     * Set in onCreate and cleared in onDestroy. proceed() reads it without a check, so proceed()
     * may only be called while this activity exists.
     */
    public static AGEphoneFirstStart instance;
    /**
     * Created in onCreate. proceed() uses it to store that the first start is over.
     */
    private ApplicationSettings applicationSettings;

    /**************************************************************************************************************************************
     * Override methods.
     **************************************************************************************************************************************/
    @Override
    public 	void onCreate(Bundle savedInstanceState) {
        ManagedLog.d("AGEphoneNotRunningConfirmation", "AGEphoneNotRunningConfirmation.onCreate()");

        super.onCreate(savedInstanceState);
        // Stored before any helper or view is set up, so code reached from the view's setup
        // already finds the activity.
        AGEphoneFirstStart.instance = this;

        // initialize everything
        InitializationManager.startInitialization();
        // The helpers come up between startInitialization and finishInitialization, which lets
        // InitializationManager track them as one batch.
        DialogManager.initialize(this);
        ErrorManager.initialize();
        applicationSettings = new ApplicationSettings(this);
        applicationSettings.initialize();
        // Reset before the layout is built, then calculated again once initialization has finished
        // at the end of onCreate.
        TextSizeManager.reset();

        // setup user interface
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must come after requestWindowFeature, because Android throws if a window
        // feature is requested after content has been added.
        setContentView(R.layout.first_start);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // retrieve display dimensions
        UserInterface.retrieveDisplayDimensions(AGEphoneFirstStart.this);

        // setup view
        FirstStartView view = (FirstStartView)UserInterface.findSubViewWithAssertion(getWindow().getDecorView(), R.id.FirstStartView);
        // Order of calls: the view receives this activity, then lays itself out, and only then is
        // told that it is open.
        view.initialize(this);
        view.conductInitialLayout();
        view.onViewOpen();

        // finish setup
        InitializationManager.finishInitialization();
        TextSizeManager.calculate();
    }
    @Override
    protected 	Dialog onCreateDialog(final int iID) {
        // Dialog ids are resolved by DialogManager, which onCreate has already initialized with
        // this activity.
        return DialogManager.createDialog(iID);
    }
    @Override
    protected 	void onPrepareDialog(final int iID, final Dialog dialog) {
        DialogManager.prepareDialog(iID, dialog);
    }
    @Override
    public 	void onPause() {
        super.onPause();
        // Leaving the foreground ends this screen for good. The helpers from onCreate are then
        // released between the start and finish disposing calls.
        finish();
        InitializationManager.startDisposing();
        DialogManager.dispose();
        ErrorManager.dispose();
        InitializationManager.finishDisposing();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the destroyed activity is no longer reachable through
        // proceed().
        instance = null;
    }

    /**************************************************************************************************************************************
     * Other.
     **************************************************************************************************************************************/
    public static void proceed() {
        // update setting
        instance.applicationSettings.updateIsFirstApplicationStart(false);

        // These SIP settings are bound to the service-side data holder. The current profile's
        // values are written into them before the main activity starts.
        SipSettings sipSettings = new SipSettings(DataHolder.Service, instance);
        sipSettings.initialize();

        SettingsProfile initialProfile = SettingsProfileRepository.getCurrentProfile();
        initialProfile.saveToSipSettings(sipSettings);

        // start main activity
        AGEphone.startActivity(instance);

        // finish this activity
        instance.finish();
    }
}
