/*
 * A RelativeLayout overlay that fades in and out, takes every touch that reaches it while shown,
 * and can hide itself after a timeout. show() makes it visible at once and arms an optional
 * delayed hide(). hide() starts a fade-out through the non-forced setVisibility path and notifies
 * the registered listener. The view only becomes GONE when the fade-out's end listener runs, so
 * targetVisibility holds the requested state while the real visibility lags behind. The animations
 * are built in onFinishInflate, so the layer must come from an inflated layout before any
 * visibility change.
 */
package com.allaza.AGEphone.Activity.UserInterface.Various;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

//---------------------------- user interface components ------------------------------
public class BackgroundProgressLayer extends RelativeLayout
                                     implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener
{
    // no timeout
    public static final int NO_TIMEOUT = -1;
    
    // animation durations (in ms)
    private static final int FADEIN_DURATION  = 500;
    private static final int FADEOUT_DURATION = 500;
    
    // listener object
    public static interface OnBackgroundProgressLayerHideListener
    {
        void onBackgroundProgressLayerHide();
    }
    
    // animation objects
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;
    
    // target view state
    private int targetVisibility;
    
    // timeout
    private Runnable timeoutRunnable = new Runnable()
                                       {
                                           // Posted by show() on the timeout handler; it runs
                                           // hide(), so a timeout fades the layer out and notifies
                                           // the listener just like a manual hide.
                                           public void run()
                                           {
                                               hide();
                                           }
                                       };
    
    // listener objects
    private OnBackgroundProgressLayerHideListener listener = null;
    
    // handler of the pending timeout
    private Handler timeoutHandler = null;
    
    public BackgroundProgressLayer(Context context)
    {
        super(context);
    }
    
    public BackgroundProgressLayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public void onFinishInflate()
    {
        // touch and click event
        this.setOnTouchListener(this);
        // Registering a click listener makes the layer clickable; together with onTouch returning
        // true, this keeps taps from reaching views underneath.
        this.setOnClickListener(this);
        
        // fade-in animation
        this.fadeInAnimation = new AlphaAnimation(0f, 1f);
        this.fadeInAnimation.setDuration(FADEIN_DURATION);
        this.fadeInAnimation.setRepeatCount(0);
        
        // fade-out animation
        this.fadeOutAnimation = new AlphaAnimation(1f, 0f);
        this.fadeOutAnimation.setDuration(FADEOUT_DURATION);
        this.fadeOutAnimation.setRepeatCount(0);
        // Only the fade-out has an end listener. Fading out leaves the real visibility unchanged
        // until the animation finishes, then sets it to GONE, even when INVISIBLE was requested.
        this.fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
                                                   {
                                                       public void onAnimationStart(Animation animation)
                                                       {
                                                       }
                                                       public void onAnimationRepeat(Animation animation)
                                                       {
                                                       }
                                                       public void onAnimationEnd(Animation animation)
                                                       {
                                                           // Goes straight to the superclass because the
                                                           // overridden setVisibility would find
                                                           // targetVisibility already GONE and do nothing.
                                                           setSuperClassVisibility(View.GONE);
                                                       }
                                                   });
        
        // current state
        this.targetVisibility = this.getVisibility();
    }
    
    public void setOnBackgroundProgressLayerHideListener(OnBackgroundProgressLayerHideListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Bypasses the fading override so code inside the class can change the real visibility at
     * once.
     */
    private void setSuperClassVisibility(int visibility)
    {
        super.setVisibility(visibility);
    }
    
    /**
     * Overrides View.setVisibility so every plain visibility change, including the one in hide(),
     * fades instead of switching instantly.
     */
    public void setVisibility(int visibility)
    {
        this.setVisibility(visibility, false);
    }
    
    public void setVisibilityWithFading(int visibility)
    {
        this.setVisibility(visibility, false);
    }
    
    /**
     * With force set, the visibility applies immediately and any running fade is cancelled.
     * Without it, an animation starts only when the requested state differs from targetVisibility.
     * For example, requesting GONE twice during a fade-out starts just one animation.
     */
    public void setVisibility(int visibility, boolean force)
    {
        if(force)
        {
            // cancel all animations
            this.fadeInAnimation.reset();
            this.fadeOutAnimation.reset();
            // Clearing the view's animation stops a fade that is still drawing, so the forced
            // state shows at once.
            this.setAnimation(null);
            
            // set new visibility
            this.setSuperClassVisibility(visibility);
            
            // update target
            this.targetVisibility = visibility;
        }
        else
        {
            // update target if needed
            if(this.targetVisibility != visibility)
            {
                // update target
                this.targetVisibility = visibility;
                
                // start new animation
                switch(visibility)
                {
                    case View.VISIBLE:
                        this.fadeInAnimation.reset();
                        this.fadeOutAnimation.reset();
                        // The view is made visible before the fade-in starts so that the animation
                        // is actually drawn.
                        this.setSuperClassVisibility(View.VISIBLE);
                        this.startAnimation(this.fadeInAnimation);
                        break;
                        
                    case View.INVISIBLE:
                    case View.GONE:
                        this.fadeInAnimation.reset();
                        this.fadeOutAnimation.reset();
                        // The real visibility is left as it is here; the fade-out's end listener
                        // sets it to GONE.
                        this.startAnimation(this.fadeOutAnimation);
                        break;
                }
            }
        }
    }
    
    /**
     * Shows the layer immediately (forced) and arms a delayed hide(). A timeout of 3 posts the
     * runnable 3000 ms later and 0 posts it with no delay; NO_TIMEOUT or any other negative value
     * arms nothing. The Handler is created on the calling thread, which must have a Looper.
     */
    public void show(int timeoutInSeconds)
    {
        // show
        this.setVisibility(View.VISIBLE, true);
        
        // drop any earlier timeout
        if(this.timeoutHandler != null)
        {
            // Removing the earlier callback means a second show() restarts the timeout rather than
            // letting the first one hide the layer early.
            this.timeoutHandler.removeCallbacks(this.timeoutRunnable);
            this.timeoutHandler = null;
        }
        
        // timeout
        if(timeoutInSeconds >= 0)
        {
            Handler handler = new Handler();
            handler.postDelayed(this.timeoutRunnable, timeoutInSeconds * 1000);
            this.timeoutHandler = handler;
        }
    }
    
    public void hide()
    {
        // Checks the real visibility, which stays VISIBLE during a fade-out, so a second hide() in
        // that window notifies the listener again. A pending timeout is not cancelled here; if it
        // fires after the layer is GONE, this check makes it do nothing.
        if(this.getVisibility() != View.GONE)
        {
            // hide
            this.setVisibility(View.GONE);
            
            // notify listener
            if(this.listener != null)
                this.listener.onBackgroundProgressLayerHide();
        }
    }

    // all touch and click event handling is done here
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning true consumes every touch on the layer.
        return true;
    }

    public void onClick(View v)
    {
    }

    public boolean onLongClick(View v)
    {
        return true;
    }
}
