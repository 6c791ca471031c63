/*
 * A ViewAnimator that applies the shared component attributes. During each layout pass it makes
 * every child visible for a moment, so that hidden children are positioned too, then gives each
 * child back its earlier visibility. Measuring is left to the superclass unchanged.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

import java.util.HashMap;
import java.util.Map;

public class CustomViewAnimator extends ViewAnimator implements CustomComponent.CustomComponentInterface
{
    public CustomViewAnimator(Context context, AttributeSet attributeSet)
    {
	super(context, attributeSet);

	CustomComponent.loadAttributesForCustomComponent(context, this, attributeSet);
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
	// make all child views visible while the layout is done
	Map<View, Integer> childVisibilities = new HashMap<View, Integer>();
	for(int childIndex = 0; childIndex < this.getChildCount(); childIndex++)
	{
	    View child = this.getChildAt(childIndex);
	    // The old visibility is keyed by the child view itself. The restore loop looks each child
	    // up here again, so it relies on super.onLayout leaving the child list unchanged.
	    childVisibilities.put(child, child.getVisibility());

	    child.setVisibility(View.VISIBLE);
	}

	// The FrameLayout-based layout skips GONE children. Making every child visible first means
	// children the animator has hidden still get their bounds.
	super.onLayout(changed, left, top, right, bottom);

	// reset the visibility afterwards
	for(int childIndex = 0; childIndex < this.getChildCount(); childIndex++)
	{
	    View child = this.getChildAt(childIndex);
	    child.setVisibility(childVisibilities.get(child));
	}
    }

}
