/*
 * Turns custom padding attributes into pixel padding scaled to the display, and defines the
 * interface that views implement to receive it. A single paddingFactor sets all four sides from
 * the display height. Otherwise each side uses its own factor when present: left and right are
 * scaled by display width, top and bottom by display height. Sides without a factor keep the
 * view's current padding.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.R;

public class CustomComponent {

	/**
	 * The padding methods match View's own signatures, so Android view subclasses satisfy them by
	 * inheritance. Only the open and close hooks need real implementations.
	 */
	public interface CustomComponentInterface {

		int getPaddingLeft();
		int getPaddingRight();
		int getPaddingTop();
		int getPaddingBottom();
		void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

		void onViewOpen();

		void onViewClose();

	}

	public static void loadAttributesForCustomComponent(Context context,
			CustomComponentInterface component, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.com_allaza_AGEphone_CustomComponents);

		// paddingFactor overrides the per-side factors, which are then ignored. For example, 0.02
		// on an 800 px tall display gives floor(16.0) = 16 px on every side, left and right
		// included.
		if (a.hasValue(R.styleable.com_allaza_AGEphone_CustomComponents_paddingFactor)) {
			float paddingFactor = a
					.getFloat(
							R.styleable.com_allaza_AGEphone_CustomComponents_paddingFactor,
							0.0f);
			int padding = (int) Math.floor(paddingFactor
					* UserInterface.getDisplayHeight());
			component.setPadding(padding,padding,padding,padding);
		} else {
			int paddingLeft;
			if (a.hasValue(R.styleable.com_allaza_AGEphone_CustomComponents_paddingLeftFactor)) {
				float paddingLeftFactor = a.getFloat(
						R.styleable.com_allaza_AGEphone_CustomComponents_paddingLeftFactor,
						0.0f);
				// The left factor scales by display width. For example, 0.05 × 480 gives 24 px.
				paddingLeft = (int) Math.floor(paddingLeftFactor * UserInterface.getDisplayWidth());
			} else {
				// A side without a factor keeps the padding the view already has, such as one set
				// by the standard padding attributes.
				paddingLeft = component.getPaddingLeft();
			}

			int paddingRight;
			if (a.hasValue(R.styleable.com_allaza_AGEphone_CustomComponents_paddingRightFactor)) {
				float paddingRightFactor = a
						.getFloat(
								R.styleable.com_allaza_AGEphone_CustomComponents_paddingRightFactor,
								0.0f);
				paddingRight = (int) Math.floor(paddingRightFactor * UserInterface.getDisplayWidth());
			} else {
				paddingRight = component.getPaddingRight();
			}

			int paddingTop;
			if (a.hasValue(R.styleable.com_allaza_AGEphone_CustomComponents_paddingTopFactor)) {
				float paddingTopFactor = a
						.getFloat(
								R.styleable.com_allaza_AGEphone_CustomComponents_paddingTopFactor,
								0.0f);
				paddingTop = (int) Math.floor(paddingTopFactor
						* UserInterface.getDisplayHeight());
			} else {
				paddingTop = component.getPaddingTop();
			}

			int paddingBottom;
			if (a.hasValue(R.styleable.com_allaza_AGEphone_CustomComponents_paddingBottomFactor)) {
				float paddingBottomFactor = a
						.getFloat(
								R.styleable.com_allaza_AGEphone_CustomComponents_paddingBottomFactor,
								0.0f);
				paddingBottom = (int) Math.floor(paddingBottomFactor
						* UserInterface.getDisplayHeight());
			} else {
				paddingBottom = component.getPaddingBottom();
			}

			// All four sides are passed together because setPadding replaces every side at once.
			component.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
		}

		// The TypedArray is released only after every read above, since values cannot be read
		// after recycle.
		a.recycle();
	}

}
