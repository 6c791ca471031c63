/*
 * Keeps a process-wide registry of ad providers. On request it picks one at random, weighted by
 * its importance, asks it for an ad view and hands that view to the single bound ad user. All
 * state is static and shared: bindToActivity must run before showAds or hideAds, which otherwise
 * only log an error, and unbindFromActivity clears the binding again. Registration stores each
 * importance in a map and appends a list entry whose second value is recomputed as a running sum.
 * A draw in [0, total) then selects the first entry whose sum reaches it.
 */
package com.allaza.AGEphone.Helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allaza.AGEphone.Activity.UserInterface.UserInterface;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

public class AdManager
{
	private static final String LOG_TAG = "AdManager";
	
	private static Map<AdProviderInterface, Float> adProviders = new HashMap<AdProviderInterface, Float>();
	/**
	 * Entries stay in registration order. Each entry's second value is the cumulative importance
	 * up to and including that provider, not its own importance.
	 */
	private static LinkedList<Triple<AdProviderInterface, Float, Object>> adProviderImportanceList = new LinkedList<Triple<AdProviderInterface, Float, Object>>();
	/**
	 * Sum of all registered importances, used as the upper end of the random draw in showNewAd.
	 */
	private static float compoundImportance;
	
	private static Context activityContext;
	private static AdUserInterface adUser;
	/**
	 * Records whether the last request was to show or to hide, readable through wantsToShowAds().
	 */
	private static boolean wantsToShowAds = true;

	private static LayoutInflater layoutInflater;

	/**
	 * binds AdManager to the activity instance
	 */
	public static void bindToActivity(Context activityContext, AdUserInterface adUser)
	{
		// A second bind is only logged; it still replaces the previous context and ad user.
		if (isReadyForUse == true)
		{
			ManagedLog.e(LOG_TAG, "Trying to bind Admanager but it has already a binding!");
		}
		
		AdManager.activityContext = activityContext;
		AdManager.adUser = adUser;
		
		isReadyForUse = true;
		
		// The inflater comes from the bound context and is passed to providers when they build
		// their views.
		layoutInflater = (LayoutInflater)AdManager.activityContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

		// we start with hidden ad view
		hideAdView();
	}

	/**
	 * unbinds AdManager from the activity instance
	 */
	public static void unbindFromActivity()
	{
		if (checkIfUnbound() == false)
		{
			activityContext = null;
			adUser = null;
			layoutInflater = null;
		
			isReadyForUse = false;
		}
	}
	

	private static boolean checkIfUnbound()
	{
		if (isReadyForUse == true)
		{
			return false;
		}
		else
		{
			ManagedLog.e(LOG_TAG, "Trying to use Admanager without binding it to activity!");
			return true;
		}
	}


	protected static void showAdView()
	{
		wantsToShowAds = true;
		adUser.showAds();
	}
	
	protected static void hideAdView()
	{
		wantsToShowAds = false;
		adUser.hideAds();
	}
	
	/**
	 * registers an AdProvider. In case the provider was already registered, it will be unregistered first
	 * @param adProvider to be registered
	 * @param importance has to be between 0 (low) and 1 (high)
	 */
	public static void registerAdProvider(AdProviderInterface adProvider, float importance)
	{
		if (adProvider == null)
		{
			ManagedLog.e(LOG_TAG, "Nullpointer was passed");
			return;
		}
		
		// remove adprovider if already registered
		if (adProviders.containsKey(adProvider) == true)
		{
			// The old list entry is dropped without recomputing sums, because the recompute at the
			// end of this method covers it.
			unregisterAdProvider(adProvider, false);
		}
		
		// check for correct parameter
		boolean wrongImportance = false;
		// Out-of-range importance is clamped and then logged, e.g. 1.5 becomes 1 and -0.2 becomes
		// 0.
		if (importance < 0.0f)
		{
			importance = 0;
			wrongImportance = true;
		}
		else if (importance > 1.0f)
		{
			importance = 1;
			wrongImportance = true;
		}
		
		if (wrongImportance == true)
		{
			ManagedLog.e(LOG_TAG, "importance value has to be between 0 and 1");
		}
		
		adProviders.put(adProvider, importance);
		adProviderImportanceList.add(new Triple<AdProviderInterface, Float, Object>(adProvider, importance, null));
		
		rearrangeImportanceDistribution();
	}
	
	public static void unregisterAdProvider(AdProviderInterface adProviderToRemove)
	{
		unregisterAdProvider(adProviderToRemove, true);
	}
	
	private static void unregisterAdProvider(AdProviderInterface adProviderToRemove, boolean doRearrange)
	{
		adProviders.remove(adProviderToRemove);
		
		for (Triple<AdProviderInterface, Float, Object> adProviderImportanceEntry : adProviderImportanceList)
		{
			AdProviderInterface adProvider = adProviderImportanceEntry.first;
			
			// Providers are matched by identity. Removing the entry inside the loop is followed at
			// once by break, so the loop never continues over the changed list.
			if (adProvider == adProviderToRemove)
			{
				adProviderImportanceList.remove(adProviderImportanceEntry);
				break;
			}
		}
		
		if (doRearrange)
		{
			rearrangeImportanceDistribution();
		}
	}
	
	/**
	 * Rewrites each list entry's second value with the running total, taking each importance from
	 * the map. Example: providers A 0.2 and B 0.6 give entries 0.2 and 0.8 and a total of 0.8.
	 */
	private static void rearrangeImportanceDistribution()
	{
		compoundImportance = 0;
		for (Triple<AdProviderInterface, Float, Object> adProviderImportanceEntry : adProviderImportanceList)
		{
			AdProviderInterface adProvider = adProviderImportanceEntry.first;
			float providerImportance = adProviders.get(adProvider);
			
			compoundImportance += providerImportance;
			adProviderImportanceEntry.second = new Float(compoundImportance);
		}
	}
	
	/**
	 * picks a provider weighted by its importance and shows a new ad from it
	 */
	private static void showNewAd()
	{
		ManagedLog.d(LOG_TAG, "shows new ad");

		Random generator = new Random();
		// The draw lies in [0, compoundImportance). With the totals above, 0.5 skips A (0.5 > 0.2)
		// and picks B (0.5 <= 0.8). If every importance is 0, the draw is 0 and the first entry
		// matches.
		float randomNumber = generator.nextFloat() * compoundImportance;
		
		AdProviderInterface adProvider = null;
		
		for (Triple<AdProviderInterface, Float, Object> adProviderImportanceEntry : adProviderImportanceList)
		{
			if (randomNumber <= adProviderImportanceEntry.second)
			{
				adProvider = adProviderImportanceEntry.first;
				
				break;
			}
		}
		
		// A null provider means one of two things. If no providers are registered, the ad view is
		// hidden; otherwise no cumulative value reached the draw, and the last entry is used.
		if (adProvider == null)
		{
			if (adProviderImportanceList.size() == 0)
			{
				ManagedLog.w(LOG_TAG, "no ads available to show");

				hideAdView();

				return;
			}
			else
			{
				ManagedLog.e(LOG_TAG, "error during importance calculation");
				adProvider = adProviderImportanceList.getLast().first;
			}
		}
		
		View adView = adProvider.getNextAdView(activityContext, layoutInflater);

		adUser.showNewAd(adView);
		// Marks ads as wanted and calls the user's showAds only after the new view has been handed
		// over.
		showAdView();
	}
	
	public static void showAds()
	{
		if (checkIfUnbound() == false)
		{
			// show ads only if the TopAnimator allows it
			if (UserInterface.getTopAnimator().showAdView() == true)
			{
				showNewAd();
			}
		}
	}

	public static void hideAds()
	{
		if (checkIfUnbound() == false)
		{
			hideAdView();
		}
	}
	
	public static boolean wantsToShowAds()
	{
		return wantsToShowAds;
	}

	/**
	 * Set by bindToActivity, cleared by unbindFromActivity and checked through checkIfUnbound.
	 */
	private static boolean isReadyForUse = false;
	
	public interface AdUserInterface
	{
		void showNewAd(View adView);
		void showAds();
		void hideAds();
	}
	
	public interface AdProviderInterface
	{
		/**
		 * Called once per shown ad, with the currently bound context and inflater.
		 */
		View getNextAdView(Context activityContext, LayoutInflater layoutInflater);
	}
	
}
