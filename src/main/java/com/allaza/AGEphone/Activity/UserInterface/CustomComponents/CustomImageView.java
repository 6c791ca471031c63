/*
 * ImageView that takes display-scaled padding from layout attributes via CustomComponent. Its open
 * and close hooks do nothing.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView implements CustomComponent.CustomComponentInterface {

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomComponent.loadAttributesForCustomComponent(context, this, attrs);
	}

	@Override
	public void onViewOpen() {

	}

	@Override
	public void onViewClose() {

	}

}
