/*
 * Static helpers that set up text widgets from their layout attributes.
 * loadAttributesForCustomTextComponent applies the shared component attributes first. It then
 * reads minimum, maximum and optional fixed text sizes, each given as a fraction of the display
 * height, and turns them into pixels. A fixed size is clamped into that range and applied at once.
 * The view is then registered with TextSizeManager, either in a named group or on its own, and the
 * pixel limits are stored on it last. formatText rewrites a view's current text by replacing
 * formatter keys with their values.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;

import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.Various.TextSizeManager;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

public class CustomTextComponent
{
    /**
     * Everything the sizing code needs from a view: the paint, the free space inside the view and
     * its text size limits. The text, size and dimension methods use TextView's signatures, so a
     * TextView subclass gets them by inheritance.
     */
    public interface CustomTextComponentInterface extends CustomComponent.CustomComponentInterface
    {
	TextPaint getPaint();

	float getAvailableWidth();

	float getAvailableHeightAboveBaseline();

	float getAvailableHeightBelowBaseline();

	int getMaximumTextSizeInPixels();

	int getMinimumTextSizeInPixels();

	void setMaximumTextSizeInPixels(int maximumTextSizeInPixels);

	void setMinimumTextSizeInPixels(int minimumTextSizeInPixels);

	void setText(CharSequence text);

	CharSequence getText();

	void setTextSize(int unit, float size);

	float getTextSize();

	int getWidth();

	int getHeight();
    }

    public static void loadAttributesForCustomTextComponent(Context context, CustomTextComponentInterface view, AttributeSet attributeSet)
    {
	CustomComponent.loadAttributesForCustomComponent(context, view, attributeSet);

	TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.com_allaza_AGEphone_CustomComponents);

	float minimumTextSizeFactor = typedArray.getFloat(R.styleable.com_allaza_AGEphone_CustomComponents_minimumTextSize, 0.0f);
	// The minimum is rounded up and the maximum rounded down, so the pixel range never goes past
	// the fractional bounds. With a display height of 800, 0.03 gives 24 px and 0.1 gives 80 px.
	// The defaults of 0 and 1 mean 0 px and the full display height.
	int minimumTextSizeInPixels = (int) Math.ceil( minimumTextSizeFactor * UserInterface.getDisplayHeight() );

	float maximumTextSizeFactor = typedArray.getFloat(R.styleable.com_allaza_AGEphone_CustomComponents_maximumTextSize, 1.0f);
	int maximumTextSizeInPixels = (int) Math.floor( maximumTextSizeFactor * UserInterface.getDisplayHeight() );

	// textSize defines the fix text size, but it has to lie in the minimum and maximum range
	if (typedArray.hasValue(R.styleable.com_allaza_AGEphone_CustomComponents_textSize))
	{
	    float textSizeFactor = typedArray.getFloat(R.styleable.com_allaza_AGEphone_CustomComponents_textSize, -1.0f);
	    // Only factors above 1 are rejected. A zero or negative factor passes this check and is
	    // then raised to the minimum by the clamp below.
	    if (textSizeFactor > 1.0f)
	    {
		throw new InflateException("provided textSize has to be smaller than 1");
	    }

	    float textSizeInPixels = textSizeFactor * UserInterface.getDisplayHeight();
	    // Clamps and truncates to int. With height 800 and limits 24..80, a factor of 0.2 gives
	    // 160 px, cut to 80. A factor of 0.01 gives 8 px, raised to 24.
	    int usedTextSizeInPixels = (int) Math.min(maximumTextSizeInPixels, Math.max(minimumTextSizeInPixels, textSizeInPixels));

	    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, usedTextSizeInPixels);
	}

	boolean allowDynamicTextSizeChange = typedArray.getBoolean(R.styleable.com_allaza_AGEphone_CustomComponents_fitInsideView, false);
	String equalTextSizeGroupName = typedArray.getString(R.styleable.com_allaza_AGEphone_CustomComponents_equalTextSizeGroupName);

	// The array is recycled only after every attribute has been read, and must not be touched
	// afterwards.
	typedArray.recycle();

	// A group name takes precedence, so fitInsideView only matters for views without a group.
	if (equalTextSizeGroupName != null)
	{
	    // text component is meant to be used with other components with the same equalTextSizeGroupName
	    TextSizeManager.addTextComponentToGroup(view, equalTextSizeGroupName);
	}
	else
	{
	    if (allowDynamicTextSizeChange)
	    {
		TextSizeManager.addSingleTextComponent(view);
	    }
	}

	// The limits are stored only after the TextSizeManager call above, so that call runs before
	// the view holds its new limits.
	view.setMinimumTextSizeInPixels(minimumTextSizeInPixels);
	view.setMaximumTextSizeInPixels(maximumTextSizeInPixels);
    }

    public static void formatText(CustomTextComponentInterface view)
    {
	// The text goes through toString before substitution, so any styling spans are lost when it is
	// set back.
	view.setText( StringFormatter.replaceFormatterKeysWithFormatterValues( view.getText().toString() ) );
    }
}
