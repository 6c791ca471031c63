/*
 * Holds one ad view at a time for the top animator and passes show and hide requests from
 * AdManager on as priority changes of the ADS sub view. The two provider views are captured by id
 * after inflation and then detached. initialize wires them and the top animator, and showNewAd
 * swaps in whatever view it is given. The same stored-measure requestLayout override used in
 * AccountStatusView keeps relayouts local.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

import com.allaza.AGEphone.Helper.AdManager;
import com.allaza.AGEphone.R;

public class AdAnimator extends ViewAnimator implements AdManager.AdUserInterface
{
	protected CustomAdView customAdView;
	protected AdMobViewHolder adMobViewHolder;
	protected TopAnimatorView topAnimator;
	
	public AdAnimator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public AdAnimator(Context context)
	{
		super(context);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();

		this.customAdView = (CustomAdView)this.findViewById(R.id.CustomAdView);
		this.adMobViewHolder = (AdMobViewHolder)this.findViewById(R.id.AdMobViewHolder);

		// Detaches the inflated children so the animator starts empty; the fields keep them
		// reachable for initialize and dispose.
		this.removeAllViews();
	}
	
	/**
	 * Must follow onFinishInflate, because it uses both captured children, and must run before
	 * showAds or hideAds, which dereference topAnimator.
	 */
	public void initialize(Context context, TopAnimatorView topAnimator)
	{
		this.topAnimator = topAnimator;
		this.adMobViewHolder.initialize(context, this);
		this.customAdView.initialize();
	}

	public void dispose()
	{
		this.removeAllViews();
		this.adMobViewHolder.dispose();
	}
	
	// interface: AdUserInterface
	@Override
	public void showAds()
	{
		// the topAnimator should prioritize ads now
		this.topAnimator.changeSubViewPriority(TopAnimatorView.SubViewType.ADS, TopAnimatorView.PRIORITY_ADS_DEFAULT);
	}
	@Override
	public void hideAds()
	{
		// the topAnimator can decide now on its own what to prioritize
		this.topAnimator.changeSubViewPriority(TopAnimatorView.SubViewType.ADS, TopAnimatorView.PRIORITY_DISABLED);
	}
	
	@Override
	public void showNewAd(View theNewAd)
	{
		// Clearing first keeps exactly one child and lets a view shown here before be added again,
		// since addView rejects a view that still has a parent.
		this.removeAllViews();
		this.addView(theNewAd);
		// TODO: make animation here		
		
		this.forceLayout();
		this.requestLayout();
		this.invalidate();
	}
	
	// Storage for old layout information.
	private boolean areMeasureValuesStored = false;
	private int storedWidthMeasureSpec;
	private int storedHeightMeasureSpec;
	
	private boolean areLayoutValuesStored = false;
	private int storedLayoutLeft;
	private int storedLayoutTop;
	private int storedLayoutRight;
	private int storedLayoutBottom;			
	
	
	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// Store latest child measurements
		this.storedWidthMeasureSpec = widthMeasureSpec;;
		this.storedHeightMeasureSpec = heightMeasureSpec;
		this.areMeasureValuesStored = true;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
	{		
		// Store latest layout information
		this.storedLayoutLeft = left;
		this.storedLayoutTop = top;
		this.storedLayoutRight = right;
		this.storedLayoutBottom = bottom;
		this.areLayoutValuesStored = true;
		
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Once measure and layout values exist, reruns both in place with them instead of requesting a
	 * pass from the parent.
	 */
	@Override
	public void requestLayout()
	{		
		// If we performed at least one measure and layout, we have two sets of layout values we can use.
		if (this.areMeasureValuesStored && this.areLayoutValuesStored)
		{
			this.measure(this.storedWidthMeasureSpec, this.storedHeightMeasureSpec);
			this.layout(this.storedLayoutLeft, this.storedLayoutTop, this.storedLayoutRight, this.storedLayoutBottom);
		}
		else
		{
			super.requestLayout();
		}
	}
}
