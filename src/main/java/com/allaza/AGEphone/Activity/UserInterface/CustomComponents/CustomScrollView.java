/*
 * ScrollView that takes display-scaled padding from layout attributes via CustomComponent. Its
 * open and close hooks do nothing.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView  implements CustomComponent.CustomComponentInterface {

	/**
	 * The code-only constructor skips attribute loading, so the padding stays at its default.
	 */
	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomComponent.loadAttributesForCustomComponent(context, this, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CustomComponent.loadAttributesForCustomComponent(context, this, attrs);
	}

	@Override
	public void onViewOpen() {

	}

	@Override
	public void onViewClose() {

	}

}
