package com.allaza.AGEphone.Activity.UserInterface;

/**
 * Implementations are notified on each user interaction with the screen.
 */
public interface UserInteractionListener {

    /**
     * Called when the user interacts with the screen (touches the display, etc.).
     */
    void onUserInteraction();

}
