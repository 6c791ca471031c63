/*
 * A ToggleButton that, when confirmation is enabled, asks the user through a shared dialog before
 * switching on; switching off never asks. setChecked(true) copies this button's texts, and the
 * button itself, into static fields and shows the dialog registered with DialogManager under one
 * id, leaving the checked state unchanged. The provider's prepareDialog fills the dialog from
 * those static fields. Its accept button calls handleConfirmationResult(true) on the stored
 * button, and dismissing the dialog clears the fields. Because the static fields are shared by
 * every instance, only one confirmation can be pending at a time.
 */
package com.allaza.AGEphone.Activity.UserInterface.Various;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.InflateException;
import android.widget.ToggleButton;

import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomComponent;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

public class ConfirmationToggleButton extends ToggleButton implements CustomComponent.CustomComponentInterface
{
    // properties
    private String  confirmationHeading           = "";
    private String  confirmationText              = "";
    private String  confirmationAcceptButtonText  = "";
    private String  confirmationCancelButtonText  = "";
    /**
     * Starts false, so the button behaves as a plain toggle until setConfirmationEnabled(true) is
     * called.
     */
    private boolean isConfirmationEnabled         = false;
    
    // current dialog
    private static String                   currentConfirmationHeading;
    private static String                   currentConfirmationText;
    private static String                   currentConfirmationAcceptButtonText;
    private static String                   currentConfirmationCancelButtonText;
    /**
     * Button that receives the dialog's result. Both button handlers dereference it, so it must be
     * set before the dialog is used; it is cleared on dismiss and in dispose().
     */
    private static ConfirmationToggleButton currentConfirmationToggleButton;
        
    /**
     * Reads the four texts from layout attributes and replaces formatter keys in each. The first
     * instance built also registers the shared dialog provider.
     */
    public ConfirmationToggleButton(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // get attributes
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ConfirmationToggleButton);
        // Heading and text are required. The button labels fall back to OK and Cancel.
        this.confirmationHeading          = StringFormatter.replaceFormatterKeysWithFormatterValues(array.getString(R.styleable.ConfirmationToggleButton_confirmation_heading));
        this.confirmationText             = StringFormatter.replaceFormatterKeysWithFormatterValues(array.getString(R.styleable.ConfirmationToggleButton_confirmation_text));
        this.confirmationAcceptButtonText = StringFormatter.replaceFormatterKeysWithFormatterValues(array.getString(R.styleable.ConfirmationToggleButton_confirmation_acceptButtonText));
        this.confirmationCancelButtonText = StringFormatter.replaceFormatterKeysWithFormatterValues(array.getString(R.styleable.ConfirmationToggleButton_confirmation_cancelButtonText));
        array.recycle();
        
        // check if properties are set
        if(this.confirmationHeading == null) throw new InflateException("no text for the confirmation heading was specified");
        if(this.confirmationText == null) throw new InflateException("no text for the confirmation was specified");
        if(this.confirmationAcceptButtonText == null) this.confirmationAcceptButtonText = StringFormatter.getString(R.string.ok);
        if(this.confirmationCancelButtonText == null) this.confirmationCancelButtonText = StringFormatter.getString(R.string.cancel);
        
        // add dialog to dialog manager
        if(!DialogManager.isDialogIdRegistered(DialogManager.DIALOG_ID_TOGGLEBUTTON_CONFIMRATION_DIALOG))
        {
            // Registered only once for all instances, so the provider keeps the context of the
            // first button that registered it and builds the dialog with that context.
            DialogManager.registerDialog(DialogManager.DIALOG_ID_TOGGLEBUTTON_CONFIMRATION_DIALOG, new DialogManager.DialogProviderInterface()
            {
                public Dialog createDialog(int dialogId)
                {
                    AlertDialog confirmationDialog = new AlertDialog.Builder(context).create();
                    // Placeholder title, message and buttons make sure these elements exist in the
                    // dialog; prepareDialog later overwrites their texts with the stored ones.
                    confirmationDialog.setTitle("-");
                    confirmationDialog.setMessage("-");
                    confirmationDialog.setButton(DialogInterface.BUTTON_POSITIVE, "-", (Message)null);
                    confirmationDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "-", (Message)null);
                    
                    // handle dismiss event
                    confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                                            {
                                                                @Override
                                                                public void onDismiss(DialogInterface dialog)
                                                                {
                                                                    // Runs after any dismissal, whether from a button or
                                                                    // otherwise, and clears the pending state so no
                                                                    // stale button or text stays referenced.
                                                                    currentConfirmationHeading          = null;
                                                                    currentConfirmationText             = null;
                                                                    currentConfirmationAcceptButtonText = null;
                                                                    currentConfirmationCancelButtonText = null;
                                                                    currentConfirmationToggleButton     = null;
                                                                }
                                                            });
                    
                    // finish
                    return confirmationDialog;
                }
    
                public void prepareDialog(int dialogId, Dialog dialog, Object userData)
                {
                    // update dialog
                    AlertDialog confirmationDialog = (AlertDialog)dialog;
                    confirmationDialog.setTitle(currentConfirmationHeading);
                    confirmationDialog.setMessage(currentConfirmationText);
                    // Accepting calls back into the stored button. handleConfirmationResult uses
                    // the superclass setter, so checking the button does not open another
                    // confirmation.
                    confirmationDialog.setButton(DialogInterface.BUTTON_POSITIVE, currentConfirmationAcceptButtonText, new DialogInterface.OnClickListener()
                                                                                                                       {
                                                                                                                           public void onClick(DialogInterface dialog, int which)
                                                                                                                           {
                                                                                                                               currentConfirmationToggleButton.handleConfirmationResult(true);
                                                                                                                           }
                                                                                                                       });
                    confirmationDialog.setButton(DialogInterface.BUTTON_NEGATIVE, currentConfirmationAcceptButtonText, new DialogInterface.OnClickListener()
                                                                                                                       {
                                                                                                                           public void onClick(DialogInterface dialog, int which)
                                                                                                                           {
                                                                                                                               // Declining passes false, which leaves the button
                                                                                                                               // unchecked.
                                                                                                                               currentConfirmationToggleButton.handleConfirmationResult(false);
                                                                                                                           }
                                                                                                                       });
                    // The labels are also set on the button views themselves, so the dialog shows
                    // the current texts; this is where the negative button gets the cancel text.
                    confirmationDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(currentConfirmationAcceptButtonText);
                    confirmationDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(currentConfirmationCancelButtonText);
                }
            });
        }
    }
    
    public static void initialize()
    {
    }
    
    /**
     * Clears only the pending-confirmation fields; the dialog itself is left to DialogManager.
     */
    public static void dispose()
    {
        currentConfirmationHeading          = null;
        currentConfirmationText             = null;
        currentConfirmationAcceptButtonText = null;
        currentConfirmationCancelButtonText = null;
        currentConfirmationToggleButton     = null;
    }
    
    /**
     * Sends every checked change through the confirmation check, including changes made by the
     * toggle's own click handling.
     */
    @Override
    public void setChecked(boolean checked)
    {
        this.setChecked(checked, false);
    }
    
    /**
     * Only a request to check the button is held back, and only when confirmation is enabled and
     * not overridden. For example, setChecked(true) on an enabled button leaves it unchecked and
     * shows the dialog, while setChecked(false) or setChecked(true, true) apply at once.
     */
    public void setChecked(boolean checked, boolean overrideConfirmation)
    {
        // forcing
        if(overrideConfirmation)
        {
            super.setChecked(checked);
        }
        // no confirmation enabled
        else if(!this.isConfirmationEnabled)
        {
            super.setChecked(checked);
        }
        // not checked
        else if(!checked)
        {
            super.setChecked(checked);
        }
        // show confirmation
        else
        {
            // store data
            currentConfirmationHeading          = this.confirmationHeading;
            currentConfirmationText             = this.confirmationText;
            currentConfirmationAcceptButtonText = this.confirmationAcceptButtonText;
            currentConfirmationCancelButtonText = this.confirmationCancelButtonText;
            // Stores this instance so the shared dialog's buttons know which button to check.
            currentConfirmationToggleButton     = this;
            
            // show dialog and do not change checked state
            DialogManager.showDialog(DialogManager.DIALOG_ID_TOGGLEBUTTON_CONFIMRATION_DIALOG);
        }
    }
    
    /**
     * Calls the superclass setter directly, bypassing the override so an accepted confirmation
     * does not open the dialog again. A denial changes nothing, and the button keeps its earlier
     * state.
     */
    private void handleConfirmationResult(boolean confirmationResultIsProceed)
    {
        // proceed
        if(confirmationResultIsProceed)
            super.setChecked(true);
    }
    
    public void setConfirmationEnabled(boolean isConfirmationEnabled)
    {
        this.isConfirmationEnabled = isConfirmationEnabled;
    }
    
    public void onViewOpen()
    {
    }
    
    /**
     * Disposes the shared dialog through DialogManager when the view closes.
     */
    public void onViewClose()
    {
        DialogManager.disposeDialog(DialogManager.DIALOG_ID_TOGGLEBUTTON_CONFIMRATION_DIALOG);
    }
}
