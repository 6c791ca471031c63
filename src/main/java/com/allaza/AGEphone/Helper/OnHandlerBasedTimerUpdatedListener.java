/*
 * Callback type registered on a HandlerBasedTimer; VibrationTimer implements it.
 */
package com.allaza.AGEphone.Helper;

public interface OnHandlerBasedTimerUpdatedListener
{
	void onHandlerBasedTimerUpdated(HandlerBasedTimer timer);
}
