/*
 * A tab button that takes its label and icon from layout attributes and shows them in an inflated
 * child layout. The constructor reads and formats the text, keeps the icon drawable, and inflates
 * the button layout into itself. onFinishInflate then finds the icon and text views and assigns
 * the stored values. The views are looked up only in onFinishInflate, so the button must come from
 * an XML layout for its label and icon to appear.
 */
package com.allaza.AGEphone.Activity.UserInterface.Various;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

//---------------------------- tab button ------------------------------
public class TabHostButton extends FrameLayout
{
    private String        tabName;
    private Drawable      tabIconRessource;
    private ImageView     buttonIcon;
    private TextView      buttonText;

    public TabHostButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // get attributes
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabHostButton);
        // The text is required. A missing icon leaves the icon view empty.
        this.tabName = StringFormatter.replaceFormatterKeysWithFormatterValues(array.getString(R.styleable.TabHostButton_text));
        this.tabIconRessource = array.getDrawable(R.styleable.TabHostButton_icon);
        array.recycle();
        
        // check if text was set
        if(this.tabName == null) throw new InflateException("no text was specified for the tab button");
        
        // create the tab button
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views to this FrameLayout, which
        // is what lets onFinishInflate find them.
        inflater.inflate(R.layout.view_various_tabhost_button, this);
    }
    
    @Override
    public void onFinishInflate()
    {
        // buttonIcon and button text
        this.buttonIcon = (ImageView)UserInterface.findSubViewWithAssertion(this, R.id.TabHostButtonIcon);
        this.buttonText = (TextView)UserInterface.findSubViewWithAssertion(this, R.id.TabHostButtonText);
        this.buttonIcon.setImageDrawable(this.tabIconRessource);
        this.buttonText.setText(this.tabName);
    }
}
