/*
 * Declares one callback that returns to a view chosen by integer index.
 */
package com.allaza.AGEphone.Activity.UserInterface;

public interface ViewHeaderUserInterface
{
	void goBackToView(int viewIndex);
}
