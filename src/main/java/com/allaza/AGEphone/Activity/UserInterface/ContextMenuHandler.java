package com.allaza.AGEphone.Activity.UserInterface;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

/*!
 * Interface for objects which can handle context menu calls.
 */
public interface ContextMenuHandler
{
    /*!
     * Called when a context menu for a view is about to be shown.
     * 
     * @param   menu    Context menu that is being built.
     * @param   view    The view for which the context menu is being built.
     * @param   menuInfo Extra information about the item for which the context menu should be shown.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo);

    /*!
     * This hook is called whenever an item in a context menu is selected.
     * 
     * @param      view    The view for which the context menu was shown. 
     * @param      item    The context menu item that was selected.
     * @return                Return "true", if the item selection should be consumed, or "false", if it should be passed over further.
     */
    public boolean onContextItemSelected(View view, MenuItem item);   
}
