/*
 * Wraps a banner AdView from the Google ads library and turns its load results into AdManager
 * calls. The AdView is created and added right after inflation. initialize requests the first ad
 * only when the top animator shows the ad view. Each later success or failure updates this
 * holder's provider registration and flips AdManager between showing and hiding ads, and dispose
 * stops loading and unregisters.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.AdManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

public class AdMobViewHolder extends RelativeLayout implements AdListener, AdManager.AdProviderInterface
{
	private static final String LOG_MODULE = "AdMobViewHolder";
	
	private static final String kPublisherIdAgephoneMobileForAndroid = "YOUR_ADMOB_PUBLISHER_ID";
	protected com.google.ads.AdView adView;
	protected AdAnimator adAnimator;

	public AdMobViewHolder(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public AdMobViewHolder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public AdMobViewHolder(Context context)
	{
		super(context);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		com.google.ads.AdSize banner = com.google.ads.AdSize.BANNER;
		// AGEphone.getActivity() must return the running activity at inflation time, since the
		// AdView is built from it.
		this.adView = new com.google.ads.AdView(AGEphone.getActivity(), banner, AdMobViewHolder.kPublisherIdAgephoneMobileForAndroid);

		// Add the adView to it
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.addView(adView, layoutParams);

        // Registering this holder as the listener routes load results to onReceiveAd and
        // onFailedToReceiveAd below.
        this.adView.setAdListener(this);
	}

	public void initialize(Context context, AdAnimator adAnimator)
	{
		this.adAnimator = adAnimator;
		
		if(UserInterface.getTopAnimator().showAdView())
		{
			// only needed if the topAnimator is chosen as the main provider for the ads
			this.requestNewAdd();
		}
	}
	
	public void dispose()
	{
		this.adView.stopLoading();
		this.unregisterFromAds();
	}

	public void requestNewAdd()
	{
		// Prepare a request for an ad
		com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
		this.adView.loadAd(adRequest);
	}

	/**
	 * Flips the current wish on each call: if AdManager wants ads they are hidden, otherwise they
	 * are shown. Starting from shown, two successful loads in a row go to hidden and then back to
	 * shown.
	 */
	private void giveAdRefreshBeatToAdAnimator()
	{
		// toggle between showing and hiding ads
		if(AdManager.wantsToShowAds())
		{
			AdManager.hideAds();
		}
		else
		{
			AdManager.showAds();
		}
	}
	
	private void registerForAds()
	{
		AdManager.registerAdProvider(this, 0.5f);	
	}
	
	private void unregisterFromAds()
	{
		AdManager.unregisterAdProvider(this);
	}
	
	// Interface: AdProviderInterface
	@Override
	public View getNextAdView(Context context, LayoutInflater layoutInflater)
	{
		// in this case, the interface is implemented by the AdMobViewHolder itself as it already has the needed adView
		// just feed this back
		return this;
	}
	
	// Interface: AdListener
	@Override
	public void onDismissScreen(Ad ad)
	{}
	
	@Override
	public void onLeaveApplication(Ad ad)
	{}
	
	@Override
	public void onPresentScreen(Ad ad)
	{}
	
	/**
	 * A successful load registers this holder as a provider, passing 0.5f, before flipping the
	 * show state.
	 */
	@Override
	public void onReceiveAd(Ad ad)
	{
		this.registerForAds();
		this.giveAdRefreshBeatToAdAnimator();
	}

	/**
	 * A failed load drops this holder from the providers before flipping, so it is not registered
	 * while it has no ad.
	 */
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
	{
		ManagedLog.w(LOG_MODULE, "failed to receive ad (%s)", errorCode.toString());
		this.unregisterFromAds();
		this.giveAdRefreshBeatToAdAnimator();
	}
}
