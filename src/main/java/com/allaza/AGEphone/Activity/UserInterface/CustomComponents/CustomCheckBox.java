/*
 * CheckBox that applies the same attribute-driven text sizing as the other text components. It can
 * also be built in code without attributes.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CustomCheckBox extends CheckBox implements CustomTextComponent.CustomTextComponentInterface {

	private int minimumTextSizeInPixels;
	private int maximumTextSizeInPixels;

	public CustomCheckBox(Context context) {
		super(context);
		this.initialize(context, null);
	}

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize(context, attrs);
	}

	public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		// Without attributes, as in the one-argument constructor, nothing is loaded and the size
		// bounds stay 0. formatText still runs.
		if (context != null && attrs != null) {
			CustomTextComponent.loadAttributesForCustomTextComponent(context, this, attrs);
		}
		CustomTextComponent.formatText(this);
	}

	@Override
	public void onViewOpen() {

	}

	@Override
	public void onViewClose() {

	}

	@Override
	public float getAvailableWidth() {
		// Content width uses the plain paddings: width 200 with paddings of 10 on each side gives
		// 180.
		return this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
	}

	@Override
	public float getAvailableHeightAboveBaseline() {
		int heightAbove = 0;
		int baseLineHeight = this.getBaseline();
		// A negative baseline means the view reports none. In that case the whole height counts as
		// above the baseline, and the method below returns 0.
		if(baseLineHeight >= 0) {
			heightAbove = baseLineHeight;
		} else {
			heightAbove = this.getHeight();
		}
		return heightAbove - this.getPaddingTop();
	}

	@Override
	public float getAvailableHeightBelowBaseline() {
		int heightBelow = 0;
		int baseLineHeight = this.getBaseline();
		if(baseLineHeight >= 0) {
			// For example, height 60, baseline 40 and bottom padding 5 leave 15 below the
			// baseline.
			heightBelow = this.getHeight() - this.getPaddingBottom() - baseLineHeight;
		} else {
			heightBelow = 0;
		}
		return heightBelow;
	}

	public void setMinimumTextSizeInPixels(int minimumTextSizeInPixels) {
		this.minimumTextSizeInPixels = minimumTextSizeInPixels;
	}

	public void setMaximumTextSizeInPixels(int maximumTextSizeInPixels) {
		this.maximumTextSizeInPixels = maximumTextSizeInPixels;
	}

	public int getMinimumTextSizeInPixels() {
		return minimumTextSizeInPixels;
	}

	public int getMaximumTextSizeInPixels() {
		return maximumTextSizeInPixels;
	}

}
