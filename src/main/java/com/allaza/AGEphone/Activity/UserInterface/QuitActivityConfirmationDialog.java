/*
 * Builds the confirmation dialog shown before the app exits and hands it to DialogManager through
 * its provider interface. The dialog is an AlertDialog built on AGEphone.instance from an inflated
 * layout that holds a message and a do-not-show-again check box. OK calls AGEphone.exit() and
 * Cancel only closes the dialog. A dismiss listener then writes the check box state to the
 * application settings.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

/**
 * Implements the quit activity confirmation dialog
 */
public class QuitActivityConfirmationDialog implements DialogManager.DialogProviderInterface {

    /**
     * Creates a dialog instance and returns it.
     */
    private static AlertDialog createDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_quit_activity_confirmation, null);

        // The variable is final because the anonymous dismiss listener below captures it and reads
        // its state after the dialog closes.
        final CheckBox doNotShowAgainCheckBox =
                (CheckBox) UserInterface.findSubViewWithAssertion(view, R.id.ShowAgainCheckBox);
        // The box starts unchecked on every build, so the prompt is never suppressed unless the
        // user ticks it in that showing.
        doNotShowAgainCheckBox.setChecked(false);

        TextView text = (TextView) UserInterface.findSubViewWithAssertion(view, R.id.dialog_quit_activity_text);
        String textString = StringFormatter.getString(R.string.quit_activity_confirmation_text_normal);
        text.setText(textString);

        builder.setTitle(StringFormatter.getString(
                R.string.quit_activity_confirmation_heading));

        builder.setView(view);

        // The buttons are attached to the created dialog with setButton rather than through the
        // builder; the result is the same pair of OK and Cancel buttons.
        AlertDialog confirmationDialog = builder.create();

        // set listener for the ok button
        confirmationDialog.setButton(AlertDialog.BUTTON_POSITIVE, StringFormatter.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AGEphone.exit();
                    }
                });

        // set listener for the cancel button
        confirmationDialog.setButton(AlertDialog.BUTTON_NEGATIVE, StringFormatter.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // cancel - do nothing
                    }
                });

        confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal follows OK, Cancel or a back press alike. Ticking the box therefore
                // turns the prompt off even when the user cancels.
                if (doNotShowAgainCheckBox.isChecked()) {
                    // Save "do not show again" option
                    AGEphone.getApplicationSettings().updateShowQuitActivityConfirmationDialog(false);
                }
            }
        });

        return confirmationDialog;
    }

    /**
     * Creates and returns a dialog with the specified dialogId
     */
    public Dialog createDialog(int dialogId) {
        // dialogId is ignored, and each call builds a new dialog from scratch.
        return createDialog(AGEphone.instance);
    }

    /**
     * Prepares the dialog with the specified dialogId for an later display
     */
    public void prepareDialog(int dialogId, Dialog dialog, Object userData) {
        // nothing to do here
    }
}
