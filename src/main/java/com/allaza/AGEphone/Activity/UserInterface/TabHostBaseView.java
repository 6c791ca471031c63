/*
 * Fills an options menu with the entries shared by the tabs: settings, except when the settings
 * tab is current, plus quit and cancel. In debug builds it adds an entry that logs the SIP
 * settings. Each entry's listener returns true, which marks the click as handled.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.view.Menu;
import android.view.MenuItem;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Helper.DialogManager;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

public class TabHostBaseView {

    public static void addCommonItemsToOptionsMenu(Menu menu) {
        // The settings entry is left out while the settings tab is already the current socket
        // view.
        if (UserInterface.getCurrentSocketView().getTabId() != UserInterface.TAB_ID_SETTINGS) {
            MenuItem settingsItem = menu.add(StringFormatter.getString(R.string.settings));
            settingsItem.setIcon(android.R.drawable.ic_menu_manage);
            settingsItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    UserInterface.openView(UserInterface.TAB_ID_SETTINGS);
                    return true;
                }
            });
        }

        // shut down activity
        MenuItem quitActivity = menu.add(StringFormatter.getString(R.string.close_activity));
        quitActivity.setIcon(android.R.drawable.ic_lock_power_off);
        quitActivity.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // An application setting decides whether quitting asks first through a dialog or
                // exits at once.
                if (AGEphone.getApplicationSettings().getShowQuitActivityConfirmationDialog()) {
                    // show confirmation dialog
                    DialogManager.showDialog(DialogManager.DIALOG_ID_QUIT_ACTIVITY_CONFIRMATION_DIALOG);
                } else {
                    // no confirmation wanted, just quit
                    AGEphone.exit();
                }
                return true;
            }
        });

        MenuItem cancel = menu.add(StringFormatter.getString(R.string.cancel));
        cancel.setIcon(android.R.drawable.ic_menu_revert);
        cancel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Cancel does nothing but consume the click, which closes the menu.
                return true;
            }
        });

        // Added only when the profile reports a debug build.
        if (AGEphoneProfile.isDebug()) {
            MenuItem item = menu.add("(DEBUG) Print Settings to log");
            item.setIcon(android.R.drawable.ic_menu_zoom);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    ActivityApplicationStatus.getSipSettings().printToLog(ManagedLog.LogLevel.DEBUG);
                    return true;
                }
            });
        }
    }

}
