/*
 * An image button that, when clicked, shows a dialog with its own heading and text. All instances
 * share one dialog that is registered once with DialogManager. A click copies the instance's
 * heading and text into two static fields, and the dialog's prepare step reads those fields each
 * time it is shown. The dialog therefore shows the text of the button clicked last. initialize
 * leaves the button GONE, and nothing in this class makes it visible.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.widget.ImageButton;

import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

/*!
 * Information button which show a customized explanation, when pressed.
 */ 
public class ExplanationButton extends ImageButton
{    
    /**
     * Read from XML in initialize and replaceable through the setters. The click listener reads
     * them at click time, so a later setter call changes what the dialog shows.
     */
    private String explanationHeading;
    private String explanationText;
    
    // These static copies are used for displaying the dialog in a static context
    private static String currentExplanationHeading;
    /**
     * Static so that the shared provider, created by whichever button registers it first, can
     * reach the values of the button clicked now.
     */
    private static String currentExplanationText;
    
    public ExplanationButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);        
        
        initialize(context, attrs);
    }

    public ExplanationButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        initialize(context, attrs);
    }
    
    /**
     * Both constructors end here, so every instance reads its attributes, ensures the dialog is
     * registered and installs its click listener.
     */
    private void initialize(final Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExplanationButton);
                
        this.explanationHeading = StringFormatter.replaceFormatterKeysWithFormatterValues(typedArray.getString(R.styleable.ExplanationButton_explanation_heading));
        this.explanationText    = StringFormatter.replaceFormatterKeysWithFormatterValues(typedArray.getString(R.styleable.ExplanationButton_explanation_text));
        
        typedArray.recycle();
                
        // A null from either attribute aborts inflation of this view.
        if (this.explanationHeading == null) 
        {
            throw new InflateException("no text for explanation heading was specified");
        }

        if (this.explanationText == null) 
        {
            throw new InflateException("no text for explanation was specified");
        }
        
        // create dialog if not already created
        if(!DialogManager.isDialogIdRegistered(DialogManager.DIALOG_ID_EXPLANATION_BUTTON_DIALOG))
        {
            // Only the first button to get here registers the provider. Later buttons reuse it,
            // and its createDialog keeps the context of that first button.
            DialogManager.DialogProviderInterface explanationButtonDialogProvider = new DialogManager.DialogProviderInterface()
            {                        
                public Dialog createDialog(int id)
                {
                  // create dialog
                  AlertDialog explanationDialog = new AlertDialog.Builder(context).create();
                  
                  // Placeholders; prepareDialog sets the real title and message before each
                  // showing.
                  explanationDialog.setTitle("-");
                  explanationDialog.setMessage("-");
                                      
                  // A null Message means the button only dismisses the dialog.
                  explanationDialog.setButton(AlertDialog.BUTTON_POSITIVE, StringFormatter.getString(R.string.return_string), (Message)null);
                      
                  return explanationDialog;
                }
                
                public void prepareDialog(int id, Dialog dialog, Object userData)
                {
                    AlertDialog explanationDialog = (AlertDialog)dialog;
                    
                    explanationDialog.setTitle(ExplanationButton.currentExplanationHeading);
                    explanationDialog.setMessage(ExplanationButton.currentExplanationText);
                }
            };
            
            DialogManager.registerDialog(DialogManager.DIALOG_ID_EXPLANATION_BUTTON_DIALOG, explanationButtonDialogProvider);
        }
        
        // add OnClickListener for showing the dialog after clicking on this view
        OnClickListener showExplanationOnClickListener = new OnClickListener()
        {
            public void onClick(View v)
            {
                // These must be set before showDialog so that prepareDialog reads this button's
                // text rather than another button's.
                ExplanationButton.currentExplanationHeading = ExplanationButton.this.explanationHeading;
                ExplanationButton.currentExplanationText = ExplanationButton.this.explanationText;
                
                DialogManager.showDialog(DialogManager.DIALOG_ID_EXPLANATION_BUTTON_DIALOG);
            }
        };
        
        this.setOnClickListener(showExplanationOnClickListener);
        
        // Starts hidden; only code outside this class can make it visible.
        this.setVisibility(View.GONE);
    }
        
    public void setExplanationHeading(String heading)
    {
        this.explanationHeading = heading;
    }
    
    public void setExplanationText(String text)
    {
        this.explanationText = text;
    }
    
}
