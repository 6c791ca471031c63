/*
 * Keeps one shared set of view animations in static fields: horizontal slides, fades, and
 * fade-plus-slide pairs, all lasting animationDuration. initialize() builds every object and
 * dispose() sets every field back to null. Callers must therefore call initialize() before reading
 * any field, and they read null after dispose() until initialize() runs again. The combined sets
 * hold the same fade and slide instances as the single fields rather than separate ones.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationRepository
{
    /**
     * Milliseconds, the unit taken by Animation.setDuration.
     */
    public static final long animationDuration = 250;    
    
    // Slide Animations
    public static TranslateAnimation moveInFromLeftAnimation;
    public static TranslateAnimation moveOutToRightAnimation;
    public static TranslateAnimation moveInFromRightAnimation;
    public static TranslateAnimation moveOutToLeftAnimation;
    
    // Fade Animations
    public static AlphaAnimation animationFadeIn;
    public static AlphaAnimation animationFadeOut;
    
    // Combined Animations
    public static AnimationSet animationFadeInAndMoveInFromLeft;
    public static AnimationSet animationFadeOutAndMoveOutToRight;
    public static AnimationSet animationFadeInAndMoveInFromRight;
    public static AnimationSet animationFadeOutAndMoveOutToLeft;
    
    public static void initialize()
    {
        // Slide
        moveInFromLeftAnimation  = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // Offsets are fractions of the view's own width and apply along X only, with Y fixed at 0.
        // A value of -1.0 is one full width to the left and 1.0 is one full width to the right, so
        // the in-animations end at 0 and the out-animations start there.
        moveOutToRightAnimation  = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,  0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        moveInFromRightAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,  1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        moveOutToLeftAnimation   = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,  0.0f, TranslateAnimation.RELATIVE_TO_SELF,-1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            
        moveInFromLeftAnimation.setDuration(animationDuration);
        moveOutToRightAnimation.setDuration(animationDuration);
        moveInFromRightAnimation.setDuration(animationDuration);
        moveOutToLeftAnimation.setDuration(animationDuration);
        
        // Fade
        animationFadeIn  = new AlphaAnimation(0.0f, 1.0f);
        animationFadeOut = new AlphaAnimation(1.0f, 0.0f);

        // Each single animation gets its own duration here before the combined sets are built from
        // them.
        animationFadeIn.setDuration(animationDuration);    
        animationFadeOut.setDuration(animationDuration);
        
        // Mixed
        animationFadeInAndMoveInFromLeft = new AnimationSet(true);
        // AnimationSet(true) makes the children share the set's interpolator. animationFadeIn is
        // added both here and to animationFadeInAndMoveInFromRight, so one object serves both sets
        // and the single field; changing it changes all three, and the same holds for
        // animationFadeOut.
        animationFadeInAndMoveInFromLeft.addAnimation(animationFadeIn);
        animationFadeInAndMoveInFromLeft.addAnimation(moveInFromLeftAnimation);
        
        animationFadeOutAndMoveOutToRight = new AnimationSet(true);
        animationFadeOutAndMoveOutToRight.addAnimation(animationFadeOut);
        animationFadeOutAndMoveOutToRight.addAnimation(moveOutToRightAnimation);
        
        animationFadeInAndMoveInFromRight = new AnimationSet(true);
        animationFadeInAndMoveInFromRight.addAnimation(animationFadeIn);
        animationFadeInAndMoveInFromRight.addAnimation(moveInFromRightAnimation);
        
        animationFadeOutAndMoveOutToLeft = new AnimationSet(true);
        animationFadeOutAndMoveOutToLeft.addAnimation(animationFadeOut);
        animationFadeOutAndMoveOutToLeft.addAnimation(moveOutToLeftAnimation);
    }
        
    /**
     * Only drops the references held here; any later read of these fields gets null until
     * initialize() builds new objects.
     */
    public static void dispose()
    {
        // Slide
        moveInFromLeftAnimation   = null;
        moveOutToRightAnimation   = null;
        moveInFromRightAnimation  = null;
        moveOutToLeftAnimation    = null;
        
        // Fade
        animationFadeIn  = null;
        animationFadeOut = null;
        
        // Mixed
        animationFadeInAndMoveInFromLeft     = null;
        animationFadeOutAndMoveOutToRight    = null;
        animationFadeInAndMoveInFromRight    = null;        
        animationFadeOutAndMoveOutToLeft     = null;
    }    
}
