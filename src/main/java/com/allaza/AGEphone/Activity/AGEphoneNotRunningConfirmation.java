/*
 * Shows a single alert, also over the lock screen, telling the user that the application stops,
 * with a check box to stop showing it again. Both buttons go through exitDialog, which stores the
 * check box choice and finishes the activity. "Open settings" first starts the main activity on
 * the general settings subview. Dismissing the dialog, and leaving the foreground through onPause,
 * also finish the activity, so it does not outlive the dialog.
 */
package com.allaza.AGEphone.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.Settings.SettingsView;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

public class AGEphoneNotRunningConfirmation extends Activity {

    /**
     * Variables.
     */
    public static final String LOG_MODULE = "AGEphoneNotRunningConfirmation";
    private ApplicationSettings applicationSettings;

    /**
     * Assigned only in onCreateDialog. exitDialog reads it, and exitDialog is only reached from
     * that dialog's buttons, after the assignment.
     */
    private CheckBox doNotShowAgainCheckBox;

    /**************************************************************************************************************************************
     * Override methods.
     **************************************************************************************************************************************/
    @Override
    public 	void onCreate(Bundle savedInstanceState) {
        ManagedLog.d(LOG_MODULE, "AGEphoneNotRunningConfirmation.onCreate()");

        super.onCreate(savedInstanceState);
        applicationSettings = new ApplicationSettings(this);
        // Settings are loaded before showDialog(0) because onCreateDialog reads the stored message
        // flag.
        applicationSettings.initialize();

        // setup user interface
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // onCreateDialog ignores the id and builds the same dialog for any value.
        showDialog(0);
    }
    @Override
    protected 	Dialog onCreateDialog(final int iID) {
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the AlertDialog hosts the layout through setView.
        View layout = inflater.inflate(R.layout.confirmation_application_stopped, null);

        doNotShowAgainCheckBox = (CheckBox) UserInterface.findSubViewWithAssertion(layout, R.id.ShowAgainCheckBox);
        // The box shows the inverse of the stored flag. A flag of true (keep showing) leaves the
        // box unchecked, and false checks it.
        doNotShowAgainCheckBox.setChecked(!applicationSettings.getShowApplicationStoppedNoBackgroundServiceMessage());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringFormatter.getString(R.string.application_stops));
        builder.setView(layout);

        AlertDialog confirmationDialog = builder.create();
        // OK only stores the choice and finishes the activity.
        confirmationDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringFormatter.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                exitDialog();
            }
        });

        // Captured because inside the anonymous listener "this" refers to the listener, not the
        // activity.
        final Context confirmation = this;
        confirmationDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringFormatter.getString(R.string.open_settings), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Opens the main activity on the settings tab's general subview before this
                // activity finishes.
                AGEphone.startActivity(confirmation, UserInterface.TAB_ID_SETTINGS, SettingsView.SETTINGS_SUBVIEW_ID_GENERAL);
                exitDialog();
            }
        });

        // Any dismissal, including the one that follows a button press, finishes the activity.
        confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                AGEphoneNotRunningConfirmation.this.finish();
            }
        });

        return confirmationDialog;
    }
    @Override
    public 	void onPause() {
        super.onPause();
        // The confirmation does not survive being paused: it closes instead of returning later.
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**************************************************************************************************************************************
     * Other.
     **************************************************************************************************************************************/
    private void exitDialog() {
        // Only an opt-out is written. A checked box stores false, and an unchecked box writes
        // nothing. Example: the stored value is false, so the box starts checked; the user
        // unchecks it and nothing is stored, so the value stays false.
        if (doNotShowAgainCheckBox.isChecked()) {
            applicationSettings.updateShowApplicationStoppedNoBackgroundServiceMessage(false);
        }

        finish();
    }
}
