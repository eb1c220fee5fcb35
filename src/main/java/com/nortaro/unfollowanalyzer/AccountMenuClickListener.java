/*
 * On a tap, inflates the menu_account resource into an m0 built from the activity's context and
 * the tapped view, and attaches a LogoutMenuItemListener that later reads this listener's adapter
 * and row position.
 */
package com.nortaro.unfollowanalyzer;

import android.view.View;

import d.b.i.m0;

public class AccountMenuClickListener implements View.OnClickListener {
    public final AccountListAdapter adapter;
    public final int position;

    public AccountMenuClickListener(final AccountListAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
                m0 itemPopup = new m0(adapter.activity.context, v);
                itemPopup.a().inflate(R.menu.menu_account, itemPopup.b);
                itemPopup.e = new LogoutMenuItemListener(this);
                itemPopup.b();
    }
}
