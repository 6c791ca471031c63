/*
 * Keeps a process-wide tree of views in static maps: each node's children, parent, depth and root
 * base view, plus a two-way link between each base view and the holder that hosts it. initialize
 * must run before any registration, and dispose nulls every map, so calls made before initialize
 * or after dispose fail with NullPointerException. Registration starts at addToHierarchy, which
 * links holder and base view and then asks the base view to register its children. Each registered
 * child is in turn handed the holder so it can register its own children, which builds the tree
 * top-down.
 */
package com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy;

import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewHierarchyController
{
	/**
	 * Roots registered through the base-view overload of registerSubView.
	 */
	private static Set<BaseViewInterface>				baseViews;

	private static Map<SubViewInterface, Set<SubViewInterface>>				mappingSubViewsOfSubView;
	private static Map<SubViewInterface, SubViewInterface>					mappingSubViewToParentSubView;

	/**
	 * Depth of each node: a base view is 1, its direct children 2, their children 3, and so on.
	 */
	private static Map<SubViewInterface, Integer>							mappingSubViewToLevelOfSubView;
	private static Map<SubViewInterface, BaseViewInterface>					mappingSubViewToBaseView;

	private static Map<BaseViewInterface, SocketViewInterface>				mappingBaseViewToViewHolder;
	private static Map<SocketViewInterface, BaseViewInterface>				mappingViewHolderToBaseView;

	public static void initialize()
	{
		ViewHierarchyController.baseViews						= new HashSet<BaseViewInterface>();

		ViewHierarchyController.mappingSubViewsOfSubView 		= new HashMap<SubViewInterface, Set<SubViewInterface>>();
		ViewHierarchyController.mappingSubViewToParentSubView	= new HashMap<SubViewInterface, SubViewInterface>();

		ViewHierarchyController.mappingSubViewToLevelOfSubView	= new HashMap<SubViewInterface, Integer>();
		ViewHierarchyController.mappingSubViewToBaseView		= new HashMap<SubViewInterface, BaseViewInterface>();

		ViewHierarchyController.mappingBaseViewToViewHolder		= new HashMap<BaseViewInterface, SocketViewInterface>();
		ViewHierarchyController.mappingViewHolderToBaseView		= new HashMap<SocketViewInterface, BaseViewInterface>();
	}
	
	public static void dispose()
	{
		ViewHierarchyController.baseViews						= null;

		ViewHierarchyController.mappingSubViewsOfSubView			= null;
		ViewHierarchyController.mappingSubViewToParentSubView	= null;

		ViewHierarchyController.mappingSubViewToLevelOfSubView	= null;
		ViewHierarchyController.mappingSubViewToBaseView			= null;

		ViewHierarchyController.mappingBaseViewToViewHolder		= null;
		ViewHierarchyController.mappingViewHolderToBaseView		= null;
	}

    /**
     * Attaches subView under parentView and derives its depth and base view from the parent, so
     * the parent must already be known: a base view gets its level from the other overload, a
     * plain sub-view from an earlier call of this one. Example: a parent at level 2 gives the
     * child level 3. Throws RuntimeException if the parent has no level or base view, or the base
     * view has no holder yet; the child may then already sit in the parent's children set, since
     * that step runs first.
     */
    public static void registerSubView(SubViewInterface parentView, SubViewInterface subView)
    {
        //add subView to parent
        //------------------------
        Set<SubViewInterface> subViews = ViewHierarchyController.mappingSubViewsOfSubView.get(parentView);
        if (subViews == null)
        {
            subViews = new HashSet<SubViewInterface>();
            ViewHierarchyController.mappingSubViewsOfSubView.put(parentView, subViews);
        }
        // A set, so registering the same child twice adds no duplicate; its level, parent and base
        // view are simply recomputed below.
        subViews.add(subView);

        //set level
        //------------------------
        Integer baseViewLevel 	= ViewHierarchyController.mappingSubViewToLevelOfSubView.get(parentView);
        if(baseViewLevel == null)
        {
            throw new RuntimeException("the current base view was not handled before or not added as real BaseView");
        }

        ViewHierarchyController.mappingSubViewToLevelOfSubView.put(subView, baseViewLevel+1);

        //-----------------------
        //get base view
        //-----------------------
        BaseViewInterface baseView = ViewHierarchyController.mappingSubViewToBaseView.get(parentView);
        if (baseView == null)
        {
            throw new RuntimeException();
        }

        //set parent
        //------------------------
        ViewHierarchyController.mappingSubViewToParentSubView.put(subView, parentView);

        //set base view
        //------------------------
        ViewHierarchyController.mappingSubViewToBaseView.put(subView, baseView);

        SocketViewInterface viewHolder = ViewHierarchyController.mappingBaseViewToViewHolder.get(baseView);

        if(viewHolder == null)
        {
            throw new RuntimeException();
        }

        // Handing the holder down lets the child register its own children, recursing down to the
        // leaves; this stays last so the child's level and base view are in place when its
        // children look them up.
        subView.registerSubViews(viewHolder);
    }
    /**
     * Registers subView as a direct child of a base view, first making the base view a root at
     * level 1 mapped to itself, so the lookups in the other overload succeed for it.
     */
    public static void registerSubView(BaseViewInterface baseView, SubViewInterface subView)
    {
        //add to base views
        //------------------------
        ViewHierarchyController.baseViews.add(baseView);

        //set level
        //------------------------
        ViewHierarchyController.mappingSubViewToLevelOfSubView.put(baseView, 1);

        //set base view
        //------------------------
        ViewHierarchyController.mappingSubViewToBaseView.put(subView, 	baseView);
        ViewHierarchyController.mappingSubViewToBaseView.put(baseView, 	baseView);

        // The cast selects the SubViewInterface overload; without it this call would resolve to
        // this same method and recurse without end.
        ViewHierarchyController.registerSubView((SubViewInterface)baseView, subView);
    }

    public static void registerViewHierarchy(SocketViewInterface viewHolder)
    {
        viewHolder.registerViewHierarchy();
    }

    /**
     * The holder mapping must be stored before registerSubViews runs, because each nested
     * registerSubView call looks the holder up through the base view and throws if it is absent.
     */
    public static void addToHierarchy(SocketViewInterface viewHolder, BaseViewInterface baseView)
	{
		//map base view and view holder
		ViewHierarchyController.mappingBaseViewToViewHolder.put(baseView, viewHolder);
		ViewHierarchyController.mappingViewHolderToBaseView.put(viewHolder, baseView);

		//register views (must be already known to the view holder)
		//register in view hierarchy
		baseView.registerSubViews(viewHolder);
	}
	
	/**
	 * Looks up by the View object itself, so it returns a base view only when that same object was
	 * registered as a holder through addToHierarchy, and null otherwise.
	 */
	public static BaseViewInterface getBaseView(View subViewHolder)
	{
		return ViewHierarchyController.mappingViewHolderToBaseView.get(subViewHolder);
	}
	
	public static BaseViewInterface getBaseView(SubViewInterface subView)
	{
		return ViewHierarchyController.mappingSubViewToBaseView.get(subView);
	}
	
	/**
	 * Throws instead of returning a default for a view never registered.
	 */
	public static int getSubViewLevel(SubViewInterface subView)
	{
		Integer baseViewLevel 	= ViewHierarchyController.mappingSubViewToLevelOfSubView.get(subView);
		if(baseViewLevel == null)
		{
			throw new RuntimeException("specified view was not added before");
		}
			
		return baseViewLevel;
	}

	/**
	 * Null for a view registered only as a base view, since that is never stored as anyone's
	 * child.
	 */
	public static SubViewInterface getParentOfSubView(SubViewInterface subView)
	{
		return ViewHierarchyController.mappingSubViewToParentSubView.get(subView);
	}
	
	/**
	 * Returns the stored set itself, so changes to it alter the tree; null when the node has no
	 * registered children.
	 */
	public static Set<SubViewInterface> getChildrenOfSubView(SubViewInterface subView)
	{
		return ViewHierarchyController.mappingSubViewsOfSubView.get(subView);		
	}
}
