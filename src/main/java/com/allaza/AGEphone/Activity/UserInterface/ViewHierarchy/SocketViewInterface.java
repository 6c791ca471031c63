/*
 * Contract for the host object that holds a base view: it forwards menu, focus, back-button and
 * view-lookup calls, opens sub-views by id, and is the holder handed to each sub-view the
 * controller registers.
 */
package com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public interface SocketViewInterface
{
	public abstract boolean onOptionsItemSelected(MenuItem item);

	public abstract boolean onCreateOptionsMenu(Menu menu);

	public abstract void onLoseFocus();

	public abstract void onGetFocus();

	public abstract <T extends View> T findViewById(int id);

	public abstract void openSubView(int id) throws IndexOutOfBoundsException;

	public abstract boolean handleBackButtonPressed();

	public abstract int getTabId();

	/**
	 * ViewHierarchyController.registerViewHierarchy only forwards to this method.
	 */
	public abstract void registerViewHierarchy();
}
