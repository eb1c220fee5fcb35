/*
 * On any menu item, builds a g_2.a on the activity's themeContext with the logout title and the
 * confirm_logout message. android.R.string.yes is bound to a RemoveAccountConfirmListener, and
 * android.R.string.no to a listener that does nothing. c() is called last, once every setting is
 * in place.
 */
package com.nortaro.unfollowanalyzer;

import android.content.DialogInterface;
import android.view.MenuItem;

import androidx.appcompat.app.AlertController;

import d.b.c.g_2;
import d.b.i.m0;

public class LogoutMenuItemListener implements m0.a {

    public final AccountMenuClickListener menuClickListener;

    public LogoutMenuItemListener(AccountMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        //Show an alert dialog to confirm the logout
        g_2.a dialogB = new g_2.a(menuClickListener.adapter.activity.themeContext);
        dialogB.a.d = menuClickListener.adapter.activity.getString(R.string.logout);
        dialogB.a.f = menuClickListener.adapter.activity.getString(R.string.confirm_logout);
        dialogB.b(android.R.string.yes, new RemoveAccountConfirmListener(this));
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                };
        AlertController.b params = dialogB.a;
        params.i = params.a.getText(android.R.string.no);
        dialogB.a.j = noListener;
        dialogB.c();

        // Returns false whichever item was chosen.
        return false;
    }
}
