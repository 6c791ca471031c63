/*
 * EditText with the shared attribute-driven text sizing. Closing its view hides the soft keyboard.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.allaza.AGEphone.Activity.AGEphone;

public class CustomEditText extends EditText implements CustomTextComponent.CustomTextComponentInterface {

	private int minimumTextSizeInPixels;
	private int maximumTextSizeInPixels;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes load first so that formatText sees whatever the load stored.
		CustomTextComponent.loadAttributesForCustomTextComponent(context, this, attrs);
		CustomTextComponent.formatText(this);
	}

	@Override
	public void onViewOpen() {
	}

	@Override
	public void onViewClose() {
		// The input method service is obtained through AGEphone.getContext(), not through this
		// view's own context.
		InputMethodManager imm = (InputMethodManager)AGEphone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding is tied to this view's window token, with no flags.
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}

	@Override
	public float getAvailableWidth() {
		return this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
	}

	@Override
	public float getAvailableHeightAboveBaseline() {
		int heightAbove = 0;
		int baseLineHeight = this.getBaseline();
		// A negative baseline means there is none, so the full height is counted above it.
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
			// For example, height 60, baseline 40 and bottom padding 5 leave 15.
			heightBelow = this.getHeight() - this.getPaddingBottom() - baseLineHeight;
		} else {
			heightBelow = 0;
		}
		return heightBelow;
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

}
