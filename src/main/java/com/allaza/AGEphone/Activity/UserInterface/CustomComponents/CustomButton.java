/*
 * Button whose padding and text-size limits come from layout attributes through
 * CustomTextComponent, and which dims itself when disabled. The constructor hands the attributes
 * to CustomTextComponent and then calls formatText. The size setters and the available-space
 * getters below are the interface that helper works through.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button implements CustomTextComponent.CustomTextComponentInterface {

	/**
	 * Lower text-size bound in pixels; it is 0 until setMinimumTextSizeInPixels is called.
	 */
	private int minimumTextSizeInPixels;
	private int maximumTextSizeInPixels;

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are loaded before formatText runs, so any values the load stores through the
		// setters are already in place when the text is formatted.
		CustomTextComponent.loadAttributesForCustomTextComponent(context, this, attrs);
		CustomTextComponent.formatText(this);
	}

	@Override
	public void onViewOpen() {

	}

	@Override
	public void onViewClose() {

	}

	@Override
	public int getMinimumTextSizeInPixels() {
		return minimumTextSizeInPixels;
	}

	@Override
	public int getMaximumTextSizeInPixels() {
		return maximumTextSizeInPixels;
	}

	@Override
	public void setMinimumTextSizeInPixels(int minimumTextSizeInPixels) {
		this.minimumTextSizeInPixels = minimumTextSizeInPixels;

	}

	@Override
	public void setMaximumTextSizeInPixels(int maximumTextSizeInPixels) {
		this.maximumTextSizeInPixels = maximumTextSizeInPixels;

	}

	@Override
	public float getAvailableWidth() {
		// Width between the compound paddings, taken from the view's edges. For example, left 0,
		// right 200 and paddings of 10 on each side give 180.
		return this.getRight() - this.getCompoundPaddingRight()
				- (this.getLeft() + this.getCompoundPaddingLeft());
	}

	@Override
	public float getAvailableHeightAboveBaseline() {
		int baseLineHeight = this.getBaseline();
		// The baseline is measured from the view's top, so subtracting the top compound padding
		// leaves the room above it. For example, baseline 40 and padding 8 give 32.
		int availableHeightAboveBaseLine = baseLineHeight
				- this.getCompoundPaddingTop();
		return availableHeightAboveBaseLine;
	}

	@Override
	public float getAvailableHeightBelowBaseline() {
		int baseLineHeight = this.getBaseline();
		int availableHeightBelowBaseLine = this.getHeight() - baseLineHeight
				- this.getCompoundPaddingBottom();
		return availableHeightBelowBaseLine;

	}

	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);

				if (!enabled) {
			// mutate() gives this button its own drawable state, so the filter and alpha do not
			// spread to other views that share the same background.
			this.getBackground().mutate().setColorFilter(0x22FFFFFF,PorterDuff.Mode.SCREEN);
			this.getBackground().setAlpha(150);
			this.setTextColor(0x33FFFFFF);
		} else {
			this.getBackground().mutate().clearColorFilter();
			this.getBackground().setAlpha(255);				
			this.setTextColor(Color.WHITE);			
		}
	}

}
