/*
 * A TextView that applies the custom text attributes and formatter substitution while it is being
 * inflated. It reports the space inside its padding, split at the text baseline, for code that
 * checks whether text fits. It also stores the pixel size limits set by the attribute loader.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView implements CustomTextComponent.CustomTextComponentInterface
{
    private int minimumTextSizeInPixels;
    private int maximumTextSizeInPixels;

    public CustomTextView(Context context, AttributeSet attributeSet)
    {
	super(context, attributeSet);

	// This runs after super, so TextView has already taken the XML text. formatText then rewrites
	// that text in place.
	CustomTextComponent.loadAttributesForCustomTextComponent(context, this, attributeSet);
	CustomTextComponent.formatText(this);
    }

    @Override
    public float getAvailableWidth()
    {
	return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public float getAvailableHeightAboveBaseline()
    {
	int baseline = getBaseline();
	// getBaseline returns -1 when there is no baseline. In that case the whole height counts as
	// space above the baseline, and the space below is reported as 0.
	int baselineOrHeight = (baseline >= 0 ? baseline :
	                               getHeight());
	return baselineOrHeight - getPaddingTop();
    }

    @Override
    public float getAvailableHeightBelowBaseline()
    {
	int baseline = getBaseline();
	return (baseline >= 0 ? (getHeight() - getPaddingBottom() - baseline) :
	                               0);
    }

    @Override
    public void onViewOpen()
    {
    }

    @Override
    public void onViewClose()
    {
    }

    @Override
    public int getMinimumTextSizeInPixels()
    {
	return this.minimumTextSizeInPixels;
    }

    @Override
    public int getMaximumTextSizeInPixels()
    {
	return this.maximumTextSizeInPixels;
    }

    @Override
    public void setMinimumTextSizeInPixels(int minimumTextSizeInPixels)
    {
	this.minimumTextSizeInPixels = minimumTextSizeInPixels;
    }

    @Override
    public void setMaximumTextSizeInPixels(int maximumTextSizeInPixels)
    {
	this.maximumTextSizeInPixels = maximumTextSizeInPixels;
    }

}
