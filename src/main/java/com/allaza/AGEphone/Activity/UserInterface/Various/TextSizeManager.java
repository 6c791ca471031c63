package com.allaza.AGEphone.Activity.UserInterface.Various;

import android.util.TypedValue;

import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomTextComponent;
import com.allaza.AGEphone.Activity.UserInterface.Helper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This is a static registry of text components whose sizes are fitted. initialize() must run
 * before any add, and after dispose() every call fails until initialize() runs again.
 */
public class TextSizeManager
{
    // interface for components which can be added to a group
    public static interface TextSizeGroupElement
    {
        float getGroupTextSize();
        void updateGroupTextSize(float textSize);

        float calculateTextSize();
    }

    // text components
    private static Map<String, Set<CustomTextComponent.CustomTextComponentInterface>> textComponentGroups;
    private static Set<CustomTextComponent.CustomTextComponentInterface>              singleTextComponents;

    // functions
    public static void initialize()
    {
        textComponentGroups  = new HashMap<String, Set<CustomTextComponent.CustomTextComponentInterface>>();
        singleTextComponents = new HashSet<CustomTextComponent.CustomTextComponentInterface>();
    }
    public static void dispose()
    {
        textComponentGroups  = null;
        singleTextComponents = null;
    }
    
    public static void addSingleTextComponent(CustomTextComponent.CustomTextComponentInterface textComponent)
    {
        singleTextComponents.add(textComponent);
    }

    /**
     * A group is created on first use. Its set holds a component only once, however often it is
     * added.
     */
    public static void addTextComponentToGroup(CustomTextComponent.CustomTextComponentInterface textComponent, String groupName)
    {
        Set<CustomTextComponent.CustomTextComponentInterface> existingTextComponents;

        if(textComponentGroups.containsKey(groupName))
        {
            existingTextComponents = textComponentGroups.get(groupName);
        }
        else
        {
            existingTextComponents = new HashSet<CustomTextComponent.CustomTextComponentInterface>();
            textComponentGroups.put(groupName, existingTextComponents);
        }
        
        existingTextComponents.add(textComponent);
    }
    
    /**
     * Registrations are emptied but the collections are kept, unlike dispose().
     */
    public static void reset()
    {
        textComponentGroups.clear();
        singleTextComponents.clear();
    }

    /**
     * Single components keep their own fitted size. Each group gets one shared size, the smallest
     * any of its members needed.
     */
    public static void calculate()
    {
        // process all single components individually
        for(CustomTextComponent.CustomTextComponentInterface textComponent : singleTextComponents)
            Helper.adjustTextSizeToFitView(textComponent);
        
        // process all components in the group individually and then take the smallest possible text size for all members
        for(Map.Entry<String, Set<CustomTextComponent.CustomTextComponentInterface>> groupEntry : textComponentGroups.entrySet())
        {
            // get smallest text size for the current group
            float minimumTextSize = 100.0f;

            // The minimum starts at 100, so a group never gets larger than 100 even if all members
            // would fit bigger.
            for(CustomTextComponent.CustomTextComponentInterface textComponent : groupEntry.getValue())
            {
                Helper.adjustTextSizeToFitView(textComponent);
                // The minimum is taken from getTextSize() and set below in pixels. For example, fitted sizes of 24, 18 and 30 px make every member 18 px.
                minimumTextSize = Math.min(minimumTextSize, textComponent.getTextSize());
            }
            
            // apply minimum size (in pixels) to all components of the group
            for(CustomTextComponent.CustomTextComponentInterface textComponent : groupEntry.getValue())
                textComponent.setTextSize(TypedValue.COMPLEX_UNIT_PX, minimumTextSize);
        }
    }
}
