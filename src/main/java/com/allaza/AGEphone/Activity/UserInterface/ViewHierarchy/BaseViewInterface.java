/*
 * Marker type for the root node of a view tree; it adds nothing to the sub-view contract.
 */
package com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy;

public interface BaseViewInterface extends SubViewInterface
{
}
