/*
 * FrameLayout that applies display-scaled padding from attributes. Each layout pass treats every
 * child as visible and then puts the visibilities back. As a result, children marked GONE, which
 * FrameLayout's layout would otherwise skip, still receive bounds in every pass.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class CustomFrameLayout extends FrameLayout implements CustomComponent.CustomComponentInterface {

	/**
	 * The code-only constructor loads no attributes, so the padding stays at its default.
	 */
	public CustomFrameLayout(Context context) {
		super(context);
	}

	public CustomFrameLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		CustomComponent.loadAttributesForCustomComponent(context, this, attrs);
	}

	public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CustomComponent.loadAttributesForCustomComponent(context, this, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{

		// Records each child's visibility, keyed by the child itself, so it can be restored after
		// the forced layout.
		Map<View,Integer> viewVisibilities = new HashMap<View, Integer>();

		// Make all views VISIBLE:
		for(int i = 0; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);
			viewVisibilities.put(view, view.getVisibility());
			view.setVisibility(VISIBLE);
		}

		super.onLayout(changed, left, top, right, bottom);

		// Restore original view visibilities:
		for(int i = 0; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);
			// Each child was recorded in the first loop, so this lookup finds its saved value as
			// long as no child is added during the layout.
			Integer visibility = viewVisibilities.get(view);
			view.setVisibility(visibility);
		}

	}

	@Override
	public void onViewOpen() {

	}

	@Override
	public void onViewClose() {

	}

}
