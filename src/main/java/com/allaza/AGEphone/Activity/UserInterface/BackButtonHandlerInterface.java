package com.allaza.AGEphone.Activity.UserInterface;

/*!
 * Interface for objects which handle the back button behavior of an activity.
 */
public interface BackButtonHandlerInterface
{
    /*!
     * Handle the back button press
     * 
     * Using this method, we can change the behavior of the back button.
     * 
     * @return  Return "true", if the button event should be consumed, or "false", if it should be passed over to the base Activity class.
     */
    public boolean handleBackButtonPressed();
}
