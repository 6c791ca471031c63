package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.allaza.AGEphone.Activity.UserInterface.AnimationRepository;
import com.allaza.AGEphone.Activity.UserInterface.BackButtonHandlerInterface;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomViewAnimator;
import com.allaza.AGEphone.Activity.UserInterface.TabHostBaseView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SubViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.ViewHierarchyController;
import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The settings view is one of the main elements of the user interface.
 * It contains the user settings for general accounts, accounts, audio and video codecs.
 *
 */
public class SettingsView extends CustomViewAnimator implements BackButtonHandlerInterface, SocketViewInterface
{
	public static final String LOG_MODULE = "SettingsView";
	
	/**
	 * Each ID must equal the sub view's child position in the layout. initialize() checks this
	 * with checkSubViewId.
	 */
	public static final int SETTINGS_SUBVIEW_ID_BASE	 	= 0;
	public static final int SETTINGS_SUBVIEW_ID_QUICK		= 1;
	public static final int SETTINGS_SUBVIEW_ID_DETAILS	 	= 2;
	public static final int SETTINGS_SUBVIEW_ID_ACCOUNT	 	= 3;
	public static final int SETTINGS_SUBVIEW_ID_NETWORK	 	= 4;
	public static final int SETTINGS_SUBVIEW_ID_SIP		 	= 5;
	public static final int SETTINGS_SUBVIEW_ID_MEDIA	 	= 6;	
	public static final int SETTINGS_SUBVIEW_ID_CODECS	 	= 7;	
	public static final int SETTINGS_SUBVIEW_ID_GENERAL	 	= 8;	
	
	//Subviews
	private SettingsBaseView			baseView 					= null;
	private SettingsQuickView			subViewQuickSettings 		= null; 
	private SettingsDetailsView			subViewDetails 				= null;
	private EditAccountView				subViewEditAccount 			= null;
	private CodecsView					subViewCodecs 				= null;
	private SettingsMediaView			subViewMedia 				= null;
	private NetworkView					subViewNetwork 				= null;
	private SettingsSipView				subViewSip 					= null;
	private SettingsGeneralView			subViewGeneral				= null;
	
	/**
	 * This is filled in initialize(). Before that, every get() returns null, and unboxing it
	 * throws NullPointerException.
	 */
	private Map<SettingsSubViewInterface, Integer> mappingSubViewToChildId = new HashMap<SettingsSubViewInterface, Integer>();
	private SettingsSubViewInterface     currentSubView = null;

	public SettingsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	 
	public void initialize( Activity context )
	{
		baseView = 	(SettingsBaseView)UserInterface.findSubViewWithAssertion(this, R.id.SettingsBaseView);
		subViewQuickSettings = (SettingsQuickView)UserInterface.findSubViewWithAssertion(this, R.id.QuickSettingsView);
		subViewDetails = (SettingsDetailsView)UserInterface.findSubViewWithAssertion(this, R.id.SettingsDetailsView);
		subViewEditAccount = (EditAccountView)UserInterface.findSubViewWithAssertion(this, R.id.SettingsEditAccountView);
		subViewNetwork = (NetworkView)UserInterface.findSubViewWithAssertion(this, R.id.SettingsNetworkView);
		subViewSip = (SettingsSipView)UserInterface.findSubViewWithAssertion(this, R.id.SettingsSipView);
		subViewMedia = (SettingsMediaView)UserInterface.findSubViewWithAssertion(this, R.id.SettingsMediaView);
		subViewCodecs = (CodecsView)UserInterface.findSubViewWithAssertion(this, R.id.SettingsCodecsView);
		subViewGeneral = (SettingsGeneralView)UserInterface.findSubViewWithAssertion(this, R.id.SettingsGeneralView);

		// This runs after the lookups above, because the registerViewHierarchy() override reads
		// baseView.
		ViewHierarchyController.registerViewHierarchy(this);
		//Initialize sub views
		baseView.initialize(context);
		
		subViewQuickSettings.initialize(context);
		subViewDetails.initialize(context);
		subViewEditAccount.initialize(context);
		subViewNetwork.initialize(context);
		subViewSip.initialize(context);
		subViewMedia.initialize(context);
		subViewCodecs.initialize(context);
		subViewGeneral.initialize(context);
		
		// Collect all sub views in a set
		Set<SettingsSubViewInterface> subViews = new HashSet<SettingsSubViewInterface>();
		subViews.add(baseView);
		subViews.add(subViewQuickSettings);
		subViews.add(subViewDetails);
		subViews.add(subViewEditAccount);
		subViews.add(subViewNetwork);
		subViews.add(subViewSip);
		subViews.add(subViewMedia);
		subViews.add(subViewCodecs);
		subViews.add(subViewGeneral);

		// Determine subview position (child id within this view)
		for(int childId = 0; childId < this.getChildCount(); childId++) 
		{
			View currentChild = this.getChildAt(childId);
			
			// search for matching sub view
			for(SettingsSubViewInterface subView: subViews)
			{
				if(currentChild == subView)
				{
					// Sub view found
					mappingSubViewToChildId.put(subView, childId);
					break;
				}
			}
		}
		
		// Double-check child ids
		checkSubViewId(SETTINGS_SUBVIEW_ID_BASE, baseView,"base");
		checkSubViewId(SETTINGS_SUBVIEW_ID_DETAILS, subViewDetails,"details");
		checkSubViewId(SETTINGS_SUBVIEW_ID_ACCOUNT, subViewEditAccount,"account");
		checkSubViewId(SETTINGS_SUBVIEW_ID_NETWORK, subViewNetwork,"network");
		checkSubViewId(SETTINGS_SUBVIEW_ID_SIP, subViewSip,"sip");
		checkSubViewId(SETTINGS_SUBVIEW_ID_MEDIA, subViewMedia,"media");
		checkSubViewId(SETTINGS_SUBVIEW_ID_CODECS, subViewCodecs,"codecs");	
		checkSubViewId(SETTINGS_SUBVIEW_ID_GENERAL, subViewGeneral,"general");		
		checkSubViewId(SETTINGS_SUBVIEW_ID_QUICK, subViewQuickSettings,"quick");				
		
		// Every session starts on the base view.
		currentSubView = baseView;
	}	
	
	private void checkSubViewId(int subViewId, SubViewInterface subView, String viewName)
	{
		// If the sub view is not a direct child, get() returns null and this unboxing throws
		// NullPointerException.
		int realSubViewId = mappingSubViewToChildId.get(subView);
		if(subViewId != realSubViewId)
		{
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, String.format("subview %s should have subview id %d but has id %d", viewName, subViewId, realSubViewId));
		}
	}

	/**
	 * Prevents the user from changing the account settings. 
	 * Pending changes of the current sub view are discarded.
	 */
	public void lockSettingsAndDiscardChanges()
	{
		// Only the sub view currently shown discards its changes. Others keep theirs.
		currentSubView.discardChanges();
		
		baseView.lockButtonsThatCauseLibraryRestart();
	}

	public void unlockSettings()
	{
		baseView.unlockButtonsThatCauseLibraryRestart();
	}	
	
	@Override
	public void onGetFocus()
	{
		// Animations are cleared so that returning to the tab jumps straight to the base view.
		setInAnimation(null);
		setOutAnimation(null);
		// If the base view is already current, it gets onViewClose followed by onViewOpen.
		onSubViewChanged(currentSubView, baseView);
		currentSubView = baseView;
		setDisplayedChild( mappingSubViewToChildId.get(currentSubView) );
	}
	
	@Override
	public void onLoseFocus()
	{
		// Only the logical current view is reset here. The displayed child changes on the next
		// onGetFocus.
		onSubViewChanged(currentSubView, baseView);
		currentSubView = baseView;
	}

	public void updateInterface()
	{
		//do nothing
	}
	

	/**
	 * Changes to the view above in the view hierarchy. The view hierarchy is pre-defined for the settings view.
	 */
	private void goBackToView(SubViewInterface nextSubView)
	{
		setInAnimation(AnimationRepository.animationFadeInAndMoveInFromLeft);
		setOutAnimation(AnimationRepository.animationFadeOutAndMoveOutToRight);
		
		// If nextSubView is not mapped, unboxing null throws NullPointerException.
		setDisplayedChild( mappingSubViewToChildId.get(nextSubView) );
	}

	/**
	 * Changes to the view at the bottom in the view hierarchy.
	 */
	private void goForwardToView(SubViewInterface nextSubView)
	{	
		setInAnimation(AnimationRepository.animationFadeInAndMoveInFromRight);
		setOutAnimation(AnimationRepository.animationFadeOutAndMoveOutToLeft);
						
		setDisplayedChild( mappingSubViewToChildId.get(nextSubView) );
	}

	/**
	 * Changes to the target subview. Whether it's a forward or backward transition is determined via the view hierarchy.
	 * The on open and on close hooks are called in the sub views.
	 * @param nextSubView The sub view to change to.
	 */
	public void changeToSubView(SettingsSubViewInterface nextSubView)
	{
		// Switching to the current view is a no-op, and no hooks are called.
		if (currentSubView != nextSubView)
		{
			SettingsSubViewInterface lastSubView = currentSubView;
			// The current view is updated and the hooks run before the level check. So the throw
			// below happens after both.
			currentSubView = nextSubView;
			onSubViewChanged(lastSubView, nextSubView);
			 
			// determine direction of transition
			int levelLastSubView = ViewHierarchyController.getSubViewLevel(lastSubView);
			int levelNextSubView = ViewHierarchyController.getSubViewLevel(nextSubView);
			// same level is not allowed
			if( levelLastSubView == levelNextSubView ) 
			{
				throw new RuntimeException();
			}
			// goBackwards
			else if( levelNextSubView < levelLastSubView ) 
			{
				goBackToView( nextSubView );
			}
			// goForwards
			else 
			{
				goForwardToView( nextSubView );
			}
		} // if (currentSubView != nextSubView)
	} // public void changeToSubView(SettingsSubViewInterface nextSubView)
	
	/**
	 * Is called if the user changed the settings sub view. This calls the on open and on close hooks in the sub views.
	 * @param lastSubView The currently selected sub view the user interacted with.
	 * @param nextSubView The sub view the user wants to select.
	 */
	private void onSubViewChanged(SubViewInterface lastSubView, SubViewInterface nextSubView)
	{
		lastSubView.onViewClose();
		nextSubView.onViewOpen();
	}

	/**
	 * Handles a device back button event.
	 */
	public boolean handleBackButtonPressed()
	{
		boolean handled = false;
		
		// At the root, the parent is either null or the view itself. Then false is returned, so
		// the caller handles the back press.
		SettingsSubViewInterface parentView = (SettingsSubViewInterface)ViewHierarchyController.getParentOfSubView(currentSubView);
		if ( (parentView != null) && (parentView != currentSubView) )
		{
			changeToSubView(parentView);
			handled = true;
		}
		
		return handled;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Sub view items are added first and the common items after them, which sets their order
		// in the menu.
		currentSubView.onCreateOptionsMenu(menu);
		TabHostBaseView.addCommonItemsToOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return currentSubView.onOptionsItemSelected(item);
	}

	@Override
	public void registerViewHierarchy()
	{
		ViewHierarchyController.addToHierarchy(this, this.baseView);		
	}

	@Override
	public void openSubView(int subViewId) throws IndexOutOfBoundsException
	{
		SettingsSubViewInterface subView = null;
		boolean found = false;
		// subViewId is a child position, not a layout resource ID. This is a linear reverse lookup
		// over the map.
		for (Map.Entry<SettingsSubViewInterface, Integer> entry : mappingSubViewToChildId.entrySet())
		{
			if(entry.getValue() == subViewId)
			{
				found = true;
				subView = entry.getKey();
				break;
			}
		}

		if(!found)
		{
			// This is thrown for any position that no sub view was mapped to, including positions
			// that are not sub views.
			throw new IndexOutOfBoundsException();
		}
		changeToSubView(subView);
	}

	@Override
	public int getTabId()
	{
		return UserInterface.TAB_ID_SETTINGS;
	}
	
	/**
	 * Creates an options menu for a settings sub-view, populated with apply and discard items if the sub view has changes.
	 * Intended as a convenience function to be used within the subview's onCreateOptionsMenu method.
	 * @param menu The menu to be populated
	 * @return always true
	 */
	public static boolean createSettingsSubViewOptionsMenu(final SettingsSubViewInterface settingsSubView, Menu menu)
    {
        MenuItem item;
        // Without pending changes, no items are added here, but true is still returned so the menu
        // is shown.
        if(settingsSubView.hasChanges())
        {
	        item = menu.add( StringFormatter.getString(R.string.apply_changes) );
	        item.setIcon(android.R.drawable.ic_menu_edit);
	        item.setOnMenuItemClickListener(
	            		new MenuItem.OnMenuItemClickListener()
	            		{
	    	                public boolean onMenuItemClick(MenuItem item) 
	    	                {
	    	                	// Both listeners capture the sub view that was passed in when the
	    	                	// menu was created, not whichever view is current when the item is
	    	                	// clicked.
	    	                	settingsSubView.applyChanges();
	    	                	return true;
	    	                }
	            		}
	            );
	        
	        item = menu.add( StringFormatter.getString(R.string.discard_changes) );
	        item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
	        item.setOnMenuItemClickListener(
		            new MenuItem.OnMenuItemClickListener()
		            {
		                public boolean onMenuItemClick(MenuItem item) 
		                {
		                	settingsSubView.discardChanges();
		                	return true;
		                }
		            }
		     );
        } // if(settingsSubView.hasChanges())

        return true;
    }
	
	
	/**
	 * Sub views of the settings view must implement this so that apply, discard and change checks
	 * can be driven from the menu and from locking.
	 */
	public interface SettingsSubViewInterface extends SubViewInterface
	{
		/**
		 * Writes new settings into the libraries and persists them
		 */
		void applyChanges();	
		
		/**
		 * Reverts the settings to what is currently loaded into the libraries
		 */
		void discardChanges();

		/**
		 * Restores default values
		 */
		void setDefaults();
		
		/**
		 * Check whether the view settings differs from those loaded into the libraries at startup
		 */		
		boolean hasChanges();
	
		/**
		 * Check whether the view settings differs from the default settings
		 */
		boolean differsFromDefaults();
	};
	

}
