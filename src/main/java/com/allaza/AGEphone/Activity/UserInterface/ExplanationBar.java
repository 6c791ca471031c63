/*
 * A bar that shows an explanation heading next to an explanation button. The constructor reads the
 * heading and text from the ExplanationButton styleable attributes and runs them through the
 * string formatter. It rejects a missing value with InflateException and inflates the bar's layout
 * into itself. onFinishInflate then puts the heading in the text view and passes both strings to
 * the button, replacing the values the button had read.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

public class ExplanationBar extends LinearLayout
{    
    /**
     * Held from the constructor until onFinishInflate hands them to the child views.
     */
    String explanationHeading;
    String explanationText;

    public ExplanationBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // Reads the same styleable as ExplanationButton.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExplanationButton);
                
        this.explanationHeading = StringFormatter.replaceFormatterKeysWithFormatterValues(typedArray.getString(R.styleable.ExplanationButton_explanation_heading));
        this.explanationText    = StringFormatter.replaceFormatterKeysWithFormatterValues(typedArray.getString(R.styleable.ExplanationButton_explanation_text));
        
        // Recycled after both reads and before the null checks, so the TypedArray is not touched
        // again.
        typedArray.recycle();
                
        if (this.explanationHeading == null) 
        {
            throw new InflateException("no text for explanation heading was specified");
        }

        if (this.explanationText == null) 
        {
            throw new InflateException("no text for explanation was specified");
        }
        
        // inflate this view
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as the parent, so the child views exist by the time
        // onFinishInflate looks them up.
        layoutInflater.inflate(R.layout.view_explanation_bar, this);
    }
            
    @Override
    public void onFinishInflate()
    {
        TextView textViewExplanationBar = (TextView)UserInterface.findSubViewWithAssertion(this, R.id.ExplanationBarTextView);        
        ExplanationButton buttonExplanationButton = (ExplanationButton) UserInterface.findSubViewWithAssertion(this, R.id.ExplanationBarButton);
        
        // set text
        textViewExplanationBar.setText(this.explanationHeading);
        
        // Overrides the heading and text the button read from its own attributes; the button reads
        // them again at click time.
        buttonExplanationButton.setExplanationHeading(this.explanationHeading);
        buttonExplanationButton.setExplanationText(this.explanationText);
    }
    
}
