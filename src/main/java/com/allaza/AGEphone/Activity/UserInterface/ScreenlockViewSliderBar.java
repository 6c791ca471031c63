/*
 * Draws a horizontal slider whose head follows the finger from a resting position toward a target,
 * and calls a registered handler once the head's outer edge reaches that target. The constructor
 * reads the direction and three bitmaps from XML attributes, and mirrors the resting and target
 * fractions when sliding from the right. Measure and layout recompute the head size from the view
 * height and the head bitmap's aspect ratio. onTouch arms a drag only when the press lands on the
 * head, then tracks the finger's x until release, leaving the bar vertically, triggering or hiding
 * the view; onDraw paints the target, a stretched trail and the head.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.allaza.AGEphone.R;

/**
 * A slider bar used on the screen lock to trigger a certain action
 */
public class ScreenlockViewSliderBar extends View implements OnTouchListener {

    private ScreenlockSliderTriggerHandler screenlockSliderTriggerHandler;

    /**
     * Width over height of the head bitmap, so the head drawn at full view height keeps its
     * proportions.
     */
    private float sliderAspectRatio;
    private int sliderHeadWidth;

    /**
     * True only between a press on the head and the next cancel; onDraw uses it to place the head
     * at the finger instead of at the resting position.
     */
    private boolean touchIsActive = false;
    private boolean isSlidingFromLeft;
    /**
     * Last finger x in pixels; only read while a drag is armed.
     */
    private float touchPositionX;
    /**
     * Resting and target positions as fractions of the view width, 1/8 and 7/8 when sliding from
     * the left.
     */
    private float originSliderFactor = 1.0f / 8.0f;
    private float targetSliderFactor = 7.0f / 8.0f;
    /**
     * Half the head width as a fraction of the view width; 0.1 is only used until setDimensionData
     * first runs.
     */
    private float factorFromOriginToSliderHead = 0.1f;
    private Bitmap slider;
    private Bitmap sliderStretchingArea;
    private Bitmap target;

    public ScreenlockViewSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScreenlockSliderBar);

        // initialize variables with data from XML file
        isSlidingFromLeft = a.getBoolean(R.styleable.ScreenlockSliderBar_isSlidingFromLeft, true);
        slider = BitmapFactory.decodeResource(context.getResources(), a.getResourceId(R.styleable.ScreenlockSliderBar_sliderTexture, R.drawable.jog_tab_accept));
        sliderStretchingArea = BitmapFactory.decodeResource(context.getResources(), a.getResourceId(R.styleable.ScreenlockSliderBar_sliderStretchingAreaTexture, R.drawable.jog_tab_stretch_green));
        target = BitmapFactory.decodeResource(context.getResources(), a.getResourceId(R.styleable.ScreenlockSliderBar_targetTexture, R.drawable.jog_tab_target_green));
        // Mirroring turns the resting 1/8 into 7/8 and the target 7/8 into 1/8, so the head starts
        // near the right edge and travels left.
        if (!isSlidingFromLeft) {
            originSliderFactor = 1.0f - originSliderFactor;
            targetSliderFactor = 1.0f - targetSliderFactor;
        }

        // Recycled only after every attribute has been read from the array.
        a.recycle();
    }

    @Override
    public void onFinishInflate() {
        // The view listens to its own touches once inflation is done.
        setOnTouchListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed here and after layout because the head size depends on the current width and
        // height.
        setDimensionData();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setDimensionData();
    }

    private void setDimensionData() {
        sliderAspectRatio = ((float) slider.getWidth()) / ((float) slider.getHeight());

        // half of the slider head width, relative to the width of the bar
        factorFromOriginToSliderHead = 0.5f * (getHeight() * sliderAspectRatio) / getWidth();

        // Example: a 60x80 bitmap gives ratio 0.75; at height 80 the head is 60 px wide, and on a
        // 600 px bar the half-width fraction above is 0.5 * 60 / 600 = 0.05.
        sliderHeadWidth = (int) (getHeight() * sliderAspectRatio);
    }

    public void setScreenlockSliderTriggerHandler(ScreenlockSliderTriggerHandler screenlockSliderTriggerHandler) {
        this.screenlockSliderTriggerHandler = screenlockSliderTriggerHandler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean cancelTouch = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Finger x as a fraction of the width, e.g. x 75 on a 600 px bar gives 0.125.
            float currentTouchAlphaFactor = event.getX() / getWidth();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // With origin 0.125 and half-width 0.05, only presses between fractions 0.075 and
                // 0.175 (45 to 105 px) arm the drag.
                float currentFactorFromMidpointToTouchPoint = Math.abs(currentTouchAlphaFactor - originSliderFactor);

                // check if touch point is within the slider head
                if (currentFactorFromMidpointToTouchPoint < factorFromOriginToSliderHead) {
                    touchIsActive = true;
                }
            } else if (touchIsActive) {
                // Moves are ignored unless a press on the head armed the drag first.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if ((event.getY() < 0.0f) || (event.getY() > getHeight())) {
                        // Cancel touch if moved out of the bar
                        cancelTouch = true;
                    } else {
                        if (screenlockSliderTriggerHandler != null) {
                            // Trigger the action if the outer edge of the slider head
                            // (touch position is its center) has reached the target.
                            if ((isSlidingFromLeft && ((currentTouchAlphaFactor + factorFromOriginToSliderHead) >= targetSliderFactor)) ||
                                !isSlidingFromLeft && ((currentTouchAlphaFactor - factorFromOriginToSliderHead) <= targetSliderFactor)) {
                                screenlockSliderTriggerHandler.handleSliderTriggered();
                                // Disarming after the trigger keeps further moves of the same
                                // gesture from calling the handler again; a new press on the head
                                // is needed.
                                cancelTouch = true;
                            }
                        }
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger always disarms the drag, wherever the head is.
            cancelTouch = true;
        }

        if (touchIsActive) {
            // The position is stored even on the cancelling event, but the redraw runs later,
            // after the flag is cleared below, so a cancelled drag is drawn with the head back at
            // rest.
            touchPositionX = event.getX();

            invalidate();
        }

        // Release if cancelling touch or if the user releases from the button
        if (cancelTouch) {
            touchIsActive = false;
        }

        // Every event is consumed so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the bar disarms any drag in progress, so it does not resume when the bar is shown
        // again.
        switch (visibility) {
            case INVISIBLE:
            case GONE:
                touchIsActive = false;
                break;
        }

        super.setVisibility(visibility);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float targetPositionX = targetSliderFactor * getWidth();
        // The target keeps its bitmap size, centred horizontally on the target position and
        // vertically in the bar.
        canvas.drawBitmap(target, null, new Rect((int) targetPositionX - target.getWidth() / 2,
                getHeight() / 2 - target.getHeight() / 2, (int) targetPositionX + target.getWidth() / 2,
                getHeight() / 2 + target.getHeight() / 2), null);

        int touchPosition;
        if (touchIsActive) {
            touchPosition = (int) (touchPositionX);
        } else {
            // Without an armed drag the head rests at the resting fraction, e.g. 75 px on a 600 px
            // bar.
            touchPosition = (int) (originSliderFactor * getWidth());
        }

        if (isSlidingFromLeft) {
            // The trail fills from the left edge to the head's left edge; with the head at 300 px
            // and 60 px wide, it covers 0 to 270.
            canvas.drawBitmap(sliderStretchingArea, null, new Rect(0, 0, touchPosition - sliderHeadWidth / 2, getHeight()), null);
            canvas.drawBitmap(slider, null, new Rect(touchPosition - sliderHeadWidth / 2, 0,
                    touchPosition + sliderHeadWidth / 2, getHeight()), null);
        } else {
            // Sliding from the right, the trail runs from the head's right edge to the view's
            // right edge.
            canvas.drawBitmap(sliderStretchingArea, null, new Rect(touchPosition + sliderHeadWidth / 2, 0, getWidth(), getHeight()), null);
            canvas.drawBitmap(slider, null, new Rect(touchPosition - sliderHeadWidth / 2, 0,
                    touchPosition + sliderHeadWidth / 2, getHeight()), null);
        }
    }

    /**
     * Implemented by the bar's owner and set through setScreenlockSliderTriggerHandler; without
     * one, dragging never triggers.
     */
    public interface ScreenlockSliderTriggerHandler {
        /**
         * Handles the situation when the slider reaches the target.
         */
        public void handleSliderTriggered();
    }

}
