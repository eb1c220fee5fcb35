/*
 * Responds to a tap on a row's overflow view by choosing which menu resources to inflate into an
 * m0, then attaching an ItemMenuItemListener that carries the row's pk and view. If the account's
 * monitoreado value is "1", only menu_monitoreado is inflated. Otherwise the row's type picks the
 * newunfollower, unfollower, unfollowing or friend menu, and any other type inflates none.
 */
package com.nortaro.unfollowanalyzer;

import android.view.View;

import d.b.i.m0;

public class ItemOverflowClickListener implements View.OnClickListener {
    public final FollowerAdapter adapter;
    public final int position;

    public ItemOverflowClickListener(final FollowerAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // The row is taken to be the tapped view's grandparent, so this relies on the layout
        // nesting the button exactly two levels below the row.
        final View rowView = (View) v.getParent().getParent();
        final Long userPk = Long.parseLong(adapter.filteredItems.get(position).get("pk"));
        m0 itemPopup = new m0(adapter.context, v);

        // accountInfo must hold monitoreado and each row must hold type, plus status for
        // unfollowing rows. A missing key yields null, and the contentEquals or contains call then
        // fails.
        if(adapter.activity.accountInfo.get("monitoreado").contentEquals("1"))
            itemPopup.a().inflate(R.menu.menu_monitoreado, itemPopup.b);
        else {

            if (adapter.filteredItems.get(position).get("type").contentEquals("newunfollower"))
                itemPopup.a().inflate(R.menu.menu_newunfollowers, itemPopup.b);

            if (adapter.filteredItems.get(position).get("type").contentEquals("unfollower"))
                itemPopup.a().inflate(R.menu.menu_unfollower, itemPopup.b);

            //Unfollowing menu only when the user is in the unfollowing list
            if (adapter.filteredItems.get(position).get("type").contentEquals("unfollowing")) {
                itemPopup.a().inflate(R.menu.menu_unfollowing, itemPopup.b);

                //If a request is pending disallow unfollowing
                itemPopup.b.getItem(0).setEnabled
                        (!adapter.filteredItems.get(position).get("status").contains("requested"));
            }
            //Friend menu only when the user is in the friends list
            if (adapter.filteredItems.get(position).get("type").contentEquals("friend")) {
                itemPopup.a().inflate(R.menu.menu_friend, itemPopup.b);
            }

        }

        itemPopup.e = new ItemMenuItemListener(this, userPk, rowView);
        itemPopup.b();
    }
}
