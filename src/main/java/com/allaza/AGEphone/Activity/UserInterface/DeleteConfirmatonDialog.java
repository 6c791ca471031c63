/*
 * A confirmation dialog that erases either the whole call history or the whole event log. The
 * dialog ID given to the constructor, not the ID passed to createDialog, decides which store is
 * cleared when the positive button is pressed. The negative button has no listener, so it only
 * closes the dialog.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.Data.CallHistory.CallHistoryAccessor;
import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

/**
 * Dialog that asks for confirmation before deleting the call history or the event log
 */
public class DeleteConfirmatonDialog implements DialogManager.DialogProviderInterface, DialogInterface.OnClickListener
{
    /**
     * Compared with DialogManager IDs in onClick; any other value makes confirming do nothing.
     */
    private int dialogId;
    
    /**
     * Create the dialog
     * @param context: unused
     * @param dialogId: dialog id, decides which data is deleted
     */
    public DeleteConfirmatonDialog(Context context, int dialogId)
    {
        this.dialogId = dialogId;
    }    
    
    @Override
    public Dialog createDialog(int id)
    {
        // Builds the dialog with the context from AGEphone rather than the constructor's context
        // argument.
        Context context = AGEphone.getContext();
        
        AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
        
        deleteDialog.setTitle(StringFormatter.getString(R.string.delete_all));
        deleteDialog.setMessage(StringFormatter.getString(R.string.dialog_delete_check));
                            
        deleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, StringFormatter.getString(R.string.dialog_delete_result), this);
        // A null Message attaches no action to the cancel button.
        deleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, StringFormatter.getString(R.string.dialog_delete_cancel), (Message)null);
                    
        return deleteDialog;
    }
    
    @Override
    public void prepareDialog(int id, Dialog dialog, Object argument)
    {
        // nothing to do here
    }

    /**
     * Registered only for the positive button, so the which argument needs no check.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(dialogId == DialogManager.DIALOG_ID_CALL_HISTORY_DELETE_DIALOG)
        {
            CallHistoryAccessor.deleteCompleteHistory();
        }
        else if(dialogId == DialogManager.DIALOG_ID_EVENT_LOG_DELETE_DIALOG)
        {
            ReachabilityAccessor.deleteCompleteReachability();
        }
    }
    
}
