/*
 * When the logout is confirmed, starts a StatsLoadTask with the pk of the account at the stored
 * position and dismisses the activity's dialog. It then reloads the accounts if the list holds
 * more than one entry, and otherwise opens the Instagram login with true.
 */
package com.nortaro.unfollowanalyzer;

import android.content.DialogInterface;

public class RemoveAccountConfirmListener implements DialogInterface.OnClickListener {

    public final LogoutMenuItemListener logoutListener;

    public RemoveAccountConfirmListener(LogoutMenuItemListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The pk is looked up in accountList by the position captured when the menu was built, so
        // the list must not have been reordered since then.
        logoutListener.menuClickListener.adapter.activity.new StatsLoadTask(
                logoutListener.menuClickListener.adapter.activity.accountList.get
                        (logoutListener.menuClickListener.position).get("pk")).execute();

        // Hide the dialog
        logoutListener.menuClickListener.adapter.activity.dialog.dismiss();

        if(logoutListener.menuClickListener.adapter.activity.accountList.size()>1) {

            logoutListener.menuClickListener.adapter.activity.reloadAccounts();

        } else {
            logoutListener.menuClickListener.adapter.activity.openInstagramLogin(true);
        }

    }
}
