/*
 * A spinner for a power-management setting that makes the user confirm a selection change before
 * it takes effect. onClick intercepts the tap in the selection list. Picking a later entry than
 * the current one opens the battery confirmation, picking an earlier one opens the connectivity
 * warning, and picking the same entry passes straight through. The chosen index and the list
 * dialog are kept in fields until the confirmation dialog's button handler passes either the new
 * index or the current one to the superclass click handling. Each confirmation dialog is
 * registered just before it is shown and deregistered when it is dismissed.
 */
package com.allaza.AGEphone.Activity.UserInterface.Various;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomSpinner;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

public class PowerManagementSpinner extends CustomSpinner implements DialogManager.DialogProviderInterface
{
    // current dialog
    private int             storedSelectionIndex;
    DialogInterface         storedDialog;
    private int             usedDialogId;
    
    public PowerManagementSpinner(Context context)
    {
        super(context);
        this.initialize();
    }

    public PowerManagementSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initialize();
    }

    public PowerManagementSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initialize();
    }
    
    /**
     * Replaces formatter keys in the prompt set from the layout. getPrompt() is dereferenced, so a
     * spinner without a prompt fails here.
     */
    private void initialize()
    {
        // translate heading
        this.setPrompt(StringFormatter.replaceFormatterKeysWithFormatterValues(this.getPrompt().toString()));
    }
    
    /**
     * Receives the index tapped in the selection list. For example, with current position 1,
     * tapping 2 picks the battery confirmation, tapping 0 picks the connectivity warning, and
     * tapping 1 applies directly.
     */
    @Override
    public void onClick(DialogInterface dialog, int newSelection)
    {
        // store state
        this.storedSelectionIndex = newSelection;
        // The list dialog is kept so the superclass can be given the same dialog when the choice
        // is finally applied.
        this.storedDialog = dialog;
        
        // check if we need to show a dialog
        boolean showDialog = true;
        if(this.getSelectedItemPosition() < newSelection)
            this.usedDialogId = DialogManager.DIALOG_ID_POWER_MANAGEMENT_BATTERY_CONFIRMATION;
        else if(this.getSelectedItemPosition() > newSelection)
            this.usedDialogId = DialogManager.DIALOG_ID_POWER_MANAGEMENT_CONNECTIVITY_WARNING;
        else
            showDialog = false;
        
        // show dialog
        if(showDialog)
        {
            // The spinner registers itself as the provider each time, because the dialog is
            // deregistered again when it is dismissed.
            DialogManager.registerDialog(this.usedDialogId, this);
            DialogManager.showDialog(this.usedDialogId);
        }
        // finish
        else
        {
            super.onClick(dialog, newSelection);
        }
    }
    
    /**
     * Passes a stored or current index to the superclass click handling, together with the list
     * dialog saved in onClick.
     */
    private void setSuperSelection(int newSelection)
    {
        super.onClick(this.storedDialog, newSelection);
    }

    /**
     * Builds the dialog for whichever id onClick registered. Both variants share one button
     * listener, and the context comes from AGEphone rather than from the spinner.
     */
    public Dialog createDialog(int dialogId)
    {
        // create dialog
        Context context = AGEphone.getContext();
        AlertDialog confirmationDialog = new AlertDialog.Builder(context).create();
        
        // handle response
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
                                          {
                                              public void onClick(DialogInterface dialog, int which)
                                              {
                                                  // accept
                                                  if(which == DialogInterface.BUTTON_POSITIVE)
                                                  {
                                                      // Accepting applies the index stored when the entry
                                                      // was tapped.
                                                      setSuperSelection(storedSelectionIndex);
                                                  }
                                                  // deny
                                                  else if(which == DialogInterface.BUTTON_NEGATIVE)
                                                  {
                                                      // Denying applies the current position again, so the
                                                      // selection stays as it was while the superclass
                                                      // still finishes its click handling.
                                                      setSuperSelection(getSelectedItemPosition());
                                                  }
                                              }
                                          };
        
        // configure
        if(dialogId == DialogManager.DIALOG_ID_POWER_MANAGEMENT_BATTERY_CONFIRMATION)
        {
            confirmationDialog.setTitle(StringFormatter.getString(R.string.power_management_battery_confirmation_heading));
            confirmationDialog.setMessage(StringFormatter.getString(R.string.power_management_battery_confirmation_text));
            confirmationDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringFormatter.getString(R.string.i_accept), onClickListener);
            confirmationDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringFormatter.getString(R.string.i_deny), onClickListener);
            confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                                    {
                                                        public void onDismiss(DialogInterface dialog)
                                                        {
                                                            // Deregistering on dismiss lets onClick register
                                                            // this id again for the next change.
                                                            DialogManager.deregisterDialog(DialogManager.DIALOG_ID_POWER_MANAGEMENT_BATTERY_CONFIRMATION);
                                                        }
                                                    });
        }
        else if(dialogId == DialogManager.DIALOG_ID_POWER_MANAGEMENT_CONNECTIVITY_WARNING)
        {
            confirmationDialog.setTitle(StringFormatter.getString(R.string.power_management_connectivity_warning_heading));
            confirmationDialog.setMessage(StringFormatter.getString(R.string.power_management_connectivity_warning_text));
            confirmationDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringFormatter.getString(R.string.ok), onClickListener);
            confirmationDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringFormatter.getString(R.string.cancel), onClickListener);
            confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                                    {
                                                        public void onDismiss(DialogInterface dialog)
                                                        {
                                                            DialogManager.deregisterDialog(DialogManager.DIALOG_ID_POWER_MANAGEMENT_CONNECTIVITY_WARNING);
                                                        }
                                                    });
        }
        
        // finish
        return confirmationDialog;
    }

    public void prepareDialog(int dialogId, Dialog dialog, Object userData)
    {
    }
    
    @Override
    public void onViewClose()
    {
        // Only the connectivity warning is disposed here, and only while it is registered.
        super.onViewClose();
        
        // hide dialog
        if(DialogManager.isDialogIdRegistered(DialogManager.DIALOG_ID_POWER_MANAGEMENT_CONNECTIVITY_WARNING))
            DialogManager.disposeDialog(DialogManager.DIALOG_ID_POWER_MANAGEMENT_CONNECTIVITY_WARNING);
    }
}
