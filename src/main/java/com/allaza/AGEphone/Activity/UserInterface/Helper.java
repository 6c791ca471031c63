/*
 * Fits text to the space of a view. A static singleton holds a scratch TextView and the pending
 * async task, so initialize must run before updateTextSize, which dereferences instance.
 * getCustomTextSizeFromAttributeSet turns a fractional textSize attribute into pixels of display
 * height. updateTextSize measures on the scratch view in an AsyncTask and hands the size and fit
 * flag to a handler in onPostExecute. adjustTextSizeToFitView estimates a size from the text's
 * aspect ratio, steps it by 1 px, takes 95% and clamps it.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.InflateException;
import android.view.WindowManager;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomTextComponent;
import com.allaza.AGEphone.R;

public class Helper {

	/**
	 * Null until initialize; dispose resets it to null.
	 */
	private static Helper instance = null;
	
	public static void initialize(Context context) {
		instance = new Helper(context);
	}
	
	public static void dispose() {
		instance = null;
	}
	
	
	/*
	 * Async Task
	 */
	private UpdateTextSizeAsyncTask updateTextSizeTask;
	/**
	 * Scratch view used for measuring, so the caller's TextView is not resized by the background
	 * work.
	 */
	private TextView updateTextSizeTemopraryTextView;
	public interface UpdateTextSizeResultHandler {
		public abstract void handleTextSizeResult(float newSize, boolean doesFit);
	}
	
	/**
	 * Reads textSize as a fraction of display height, defaulting to 0.1, and rejects values
	 * outside the open range (0, 1). For example, 0.1 on an 800 px high display yields 80 px.
	 */
	public static int getCustomTextSizeFromAttributeSet(Context context, AttributeSet attrs) throws InflateException
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_allaza_AGEphone_CustomComponents);
		float textSize = a.getFloat(R.styleable.com_allaza_AGEphone_CustomComponents_textSize, 0.1f);
		a.recycle();

		// convert given fraction into absolute size
		if (textSize <= 0.0f)
			throw new InflateException("provided textSize has to be greater than 0");
		if (textSize >= 1.0f)
			throw new InflateException("provided textSize has to be smaller than 1");
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int displayHeight = display.getHeight();
		int textHeightInPixel = (int)(displayHeight * textSize);

		return textHeightInPixel;
	}
	
	private Helper (Context context) {
		updateTextSizeTemopraryTextView = new TextView(context);
		
	}

	/**
	 * Empty text calls the handler at once with the current size and false. Otherwise any pending
	 * task is cancelled first. If cancel fails and the task is not cancelled, a fresh scratch view
	 * is made so the new task does not reuse the old task's view.
	 */
	public static void updateTextSize(TextView textView, UpdateTextSizeResultHandler resultHandler){

		String text = textView.getText().toString();
		float defaultTextSize = textView.getTextSize(); // size in pixel
		final int width = textView.getWidth();
		final int height = textView.getHeight();

		if (text.length() == 0) {
			resultHandler.handleTextSizeResult(defaultTextSize, false);
		} else {
			if (Helper.instance.updateTextSizeTask != null){
				if (!Helper.instance.updateTextSizeTask.cancel(true) && !Helper.instance.updateTextSizeTask.isCancelled()){
					Helper.instance.updateTextSizeTemopraryTextView = new TextView(AGEphone.getContext());
				}
			}
			Helper.instance.updateTextSizeTask = Helper.instance.new UpdateTextSizeAsyncTask(text, defaultTextSize, width, height, Helper.instance.updateTextSizeTemopraryTextView, resultHandler);
			Helper.instance.updateTextSizeTask.execute();
		}
	}

	private class UpdateTextSizeAsyncTask extends AsyncTask<Void, Void, Float> {

		private String text;
		private float initialTextSize;
		private int availableWidth;
		private int availableHeight;
		private boolean resultDoesFit = false;
		private UpdateTextSizeResultHandler resultHandler;
		private TextView textView;

		/**
		 * Width loses 10% as border. For example, 500 px gives a border of 50 and 450 px
		 * available; the height is kept whole.
		 */
		public UpdateTextSizeAsyncTask(String text, float textSize, int width, int height, TextView textView, UpdateTextSizeResultHandler resultHandler){
			// leave 10% of the width as border
			int border = (int) (0.1f * width);
			this.text = text;
			this.initialTextSize = textSize;
			this.availableWidth = width - border;
			this.availableHeight = height;
			this.resultHandler = resultHandler;
			this.textView = textView;
		}

		@Override
		protected Float doInBackground(Void... v) {
			try {
				this.textView.setText(text);
				this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialTextSize);
				this.textView.setWidth(availableWidth);
				this.textView.setHeight(availableHeight);

				// Height is split evenly above and below the baseline, with limits from 0 up to
				// the display height.
				resultDoesFit = adjustTextSizeToFitView(this.textView, availableWidth, availableHeight/2, availableHeight/2, 0, UserInterface.getDisplayHeight());				
				return this.textView.getTextSize();
			} catch (Exception e) {
				e.printStackTrace();
				return initialTextSize;
			}
		}

		@Override
		protected void onPostExecute(Float newTextSize) {
			// Clearing the reference means the next updateTextSize has no task left to cancel.
			Helper.this.updateTextSizeTask = null;
			resultHandler.handleTextSizeResult(newTextSize, resultDoesFit);
		}

	}

	public static boolean adjustTextSizeToFitView(CustomTextComponent.CustomTextComponentInterface view)
	{
		return adjustTextSizeToFitView((TextView)view, view.getAvailableWidth(), view.getAvailableHeightAboveBaseline(), view.getAvailableHeightBelowBaseline(), view.getMinimumTextSizeInPixels(), view.getMaximumTextSizeInPixels());
	}
	
	/**
	 * Scales the text size so the text's bounds fit the width and the heights above and below the
	 * baseline, sets the size on the view and returns a fit flag.
	 */
	public static boolean adjustTextSizeToFitView(TextView view, float availableWidth, float availableHeightAboveBaseline, float availableHeightBelowBaseline, int minTextSizeInPixel, int maxTextSizeInPixel)
	{
		float textWidth, textHeightAboveBaseline, textHeightBelowBaseline, textHeight;
		final String text = view.getText().toString();
		final int textLength = text.length();
		float textSize = view.getTextSize();

		Rect bounds = new Rect();
		Paint paint = view.getPaint();

		// Compute ratio width per height
		paint.getTextBounds(text, 0, textLength, bounds);
		textWidth = bounds.width();
		textHeightAboveBaseline = -1 * paint.ascent();
		textHeightBelowBaseline = paint.descent();
		textHeight = textHeightAboveBaseline+textHeightBelowBaseline;
		// Width per unit of height. For example, text 200 px wide and 50 px high gives 4, so 400
		// px of width suggests size 100 before the height cap. Empty text gives 0, an infinite
		// estimate, which the height cap bounds.
		float ratio = textWidth / textHeight;
		
		// Estimate the text size from the available width (not considering height yet)
		textSize = availableWidth / ratio;
		
		// make sure that approximation fits in assigned height (as good as possible)
		textSize = Math.min(textSize, availableHeightAboveBaseline + availableHeightBelowBaseline);

		// Sets the text size
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		// Measures the text at this size: it has to be smaller than the assigned dimensions (width and height)
		paint.getTextBounds(text, 0, textLength, bounds);
		textWidth = bounds.width();
		textHeightAboveBaseline = -1 * paint.ascent();
		textHeightBelowBaseline = paint.descent();
		textHeight = textHeightAboveBaseline+textHeightBelowBaseline;
		
		if (textWidth <= availableWidth && textHeightAboveBaseline <= availableHeightAboveBaseline && textHeightBelowBaseline <= availableHeightBelowBaseline) {
			
			// current size is too small or not retrieved correctly -> try to fit exactly
			while (textWidth < availableWidth && textHeightAboveBaseline < availableHeightAboveBaseline && textHeightBelowBaseline < availableHeightBelowBaseline) {
				// Increase the size a bit
				textSize += 1;
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				paint.getTextBounds(text, 0, textLength, bounds);
				textWidth = bounds.width();
				textHeightAboveBaseline = -1 * paint.ascent();
				textHeightBelowBaseline = paint.descent();
				textHeight = textHeightAboveBaseline+textHeightBelowBaseline;
			}
			// The loop exits on the first size that reaches a limit, so one step back is taken.
			textSize -= 1;
		} else {
			
			// current size is too large -> try to reduce size
			while (textSize > 0 && (textWidth > availableWidth || textHeightAboveBaseline > availableHeightAboveBaseline || textHeightBelowBaseline > availableHeightBelowBaseline)) {
				// Decrease the size a bit
				textSize -= 1;
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				paint.getTextBounds(text, 0, textLength, bounds);
				textWidth = bounds.width();
				textHeightAboveBaseline = -1 * paint.ascent();
				textHeightBelowBaseline = paint.descent();
				textHeight = textHeightAboveBaseline+textHeightBelowBaseline;
			}
			
		}
		
		// use slightly smaller sizes than maximum possible for good readability
		textSize *= 0.95;
		
		// apply min and max text size (if required)
		if (textSize < minTextSizeInPixel)
			textSize = minTextSizeInPixel;
		if (textSize > maxTextSizeInPixel)
			textSize = maxTextSizeInPixel;
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		
		// statistics
		paint.getTextBounds(text, 0, textLength, bounds);
		textWidth = bounds.width();
		textHeightAboveBaseline = -1 * paint.ascent();
		textHeightBelowBaseline = paint.descent();
		textHeight = textHeightAboveBaseline+textHeightBelowBaseline;
		
		// True when at least one measured dimension stays strictly below its limit after clamping.
		return textWidth < availableWidth || textHeightAboveBaseline < availableHeightAboveBaseline || textHeightBelowBaseline < availableHeightBelowBaseline;
	}


}
