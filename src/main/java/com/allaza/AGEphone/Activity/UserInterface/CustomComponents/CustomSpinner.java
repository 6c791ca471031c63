/*
 * Spinner that can change its selection without notifying the caller's listener. It registers
 * itself as the base-class listener, keeps the caller's listener, and relays every selection event
 * unless setSelectionSilent raised the silent flag. The flag is raised only when the target item
 * id differs from lastItemId. This is because only a change of item produces a selection event,
 * and an unused flag would swallow the user's next real selection.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;

public class CustomSpinner extends Spinner implements CustomComponent.CustomComponentInterface,
		AdapterView.OnItemSelectedListener {

	private static final String LOG_TAG = "CustomSpinner";

	/**
	 * True from a silent selection until the event it causes arrives. onItemSelected and the
	 * normal setSelection overloads clear it.
	 */
	private boolean isSilent = false;
	private AdapterView.OnItemSelectedListener onItemSelectedListener = null;
	/**
	 * Id of the most recently known selection, compared in setSilent. initialize replaces the
	 * start value with INVALID_ROW_ID.
	 */
	private long lastItemId = Long.MIN_VALUE;

	public CustomSpinner(Context context) {
		super(context);
		this.initialize();
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize();
	}

	public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initialize();
	}

	private void initialize() {

		this.isSilent = false;
		this.onItemSelectedListener = null;
		this.lastItemId = AdapterView.INVALID_ROW_ID;
		// The prompt text has its formatter keys replaced once, at construction.
		this.setPrompt(StringFormatter.replaceFormatterKeysWithFormatterValues(this.getPrompt().toString()));

	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		// Records the adapter's initial selection, so that a silent call to that same item does
		// not raise the flag.
		this.lastItemId = this.getSelectedItemId();
	}

	@Override
	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
		// The caller's listener is kept here, and the base class always calls this spinner
		// instead. That way every event passes through the filter in onItemSelected.
		super.setOnItemSelectedListener(this);
	}

	@Override
	public void setSelection(int position) {
		// A normal selection clears any pending silent flag, so the event it causes reaches the
		// listener.
		this.isSilent = false;
		super.setSelection(position);
		this.lastItemId = this.getSelectedItemId();
	}

	@Override
	public void setSelection(int position, boolean animate) {
		this.isSilent = false;
		super.setSelection(position, animate);
		this.lastItemId = this.getSelectedItemId();
	}

	public void setSelectionSilent(int position, boolean animate) {
		this.setSilent(position);
		// lastItemId is not updated here; onItemSelected records the new id when the event
		// arrives.
		super.setSelection(position, animate);
	}

	public void setSelectionSilent(int position) {
		this.setSilent(position);
		super.setSelection(position);
		// Lays the spinner out at once instead of waiting for the next layout pass, so the new
		// selection takes effect right away.
		super.onLayout(false, this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
	}

	private void setSilent(int position) {
		// For example, with lastItemId 5: a position whose id is 5 leaves the flag down, while id
		// 7 raises it, and the next onItemSelected call is swallowed.
		long itemId = this.getItemIdAtPosition(position);
		if(itemId == this.lastItemId) {
			ManagedLog.i(LOG_TAG,"setSelectionSilent() was called. itemId will not change.");
		} else {
			this.isSilent = true;
			ManagedLog.i(LOG_TAG,"setSelectionSilent() was called. itemId will change. setting spinner to silent.");
		}
	}

	// AdapterView.OnItemSelectedListener callback methods:
	@Override
	public void onItemSelected(AdapterView<?> parent, View selectedView,
			int position, long id) {

		// Each flag consumes exactly one event and is then cleared.
		if(this.isSilent == true) {
			// reset the isSilent flag and do not relay the call to the user's callback:
			this.isSilent = false;
			ManagedLog.d(LOG_TAG, "onItemSelected() event was intercepted because it was caused by a call to setSelectionSilent(), not by a user action.");
		} else {
			// relay the call to the user's callback:
			if (this.onItemSelectedListener == null) {
				ManagedLog.d(LOG_TAG, "onItemSelected() no listener is registered");
			} else {
				ManagedLog.d(LOG_TAG, "onItemSelected() will be relayed to the user's listener");
				// The real listener receives the base class's arguments unchanged.
				this.onItemSelectedListener.onItemSelected(parent, selectedView, position, id);
			}
		}

		// Note: We do update lastItemId even in the 'silent' case -> see setSelectionSilent()
		this.lastItemId = id;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// always relay the call to the user's callback:
		if (this.onItemSelectedListener == null) {
			ManagedLog.d(LOG_TAG, "onNothingSelected() no listener is registered");
		} else {
			ManagedLog.d(LOG_TAG, "onNothingSelected() will be relayed to the user's listener");
			// Nothing-selected events bypass the silent flag and are always relayed when a
			// listener exists.
			this.onItemSelectedListener.onNothingSelected(parent);
		}

	}

	// DialogInterface.OnClickListener callback methods:
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// select the item that was just clicked:
		this.setSelection(which);

		// lay out right away instead of waiting for an onLayout() event:
		super.onLayout(false, this.getLeft(), this.getTop(), this.getRight(), this.getBottom());

		// let the base class finish handling the click:
		super.onClick(dialog, which);
	}

	@Override
	public void onViewOpen() {

	}

	@Override
	public void onViewClose() {
		// The base detach handler runs first, closing a showing popup the way Spinner does on
		// detach. The base attach handler then runs again.
		super.onDetachedFromWindow();
		super.onAttachedToWindow();
	}

}
