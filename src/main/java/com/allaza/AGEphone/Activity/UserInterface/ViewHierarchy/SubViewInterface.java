/*
 * Contract for any node in the view tree: open and close hooks, menu handling, and
 * registerSubViews, which the controller calls with the owning holder so the node can register its
 * own children.
 */
package com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy;

import android.view.Menu;
import android.view.MenuItem;

public interface SubViewInterface
{
	public abstract void onViewOpen();

	public abstract void onViewClose();

	public abstract void registerSubViews(SocketViewInterface interfaceFromBaseView);

	public abstract boolean onOptionsItemSelected(MenuItem item);

	public abstract boolean onCreateOptionsMenu(Menu menu);
}
