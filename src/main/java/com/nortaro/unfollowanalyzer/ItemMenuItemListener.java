/*
 * Handles a choice from a follower row's menu. The profile and photo items act on the row at the
 * overflow listener's position in filteredItems. Every other item becomes an ItemActionTask on the
 * activity, given the item id, row view, user pk, the row's index in allItems and the current
 * query.
 */
package com.nortaro.unfollowanalyzer;

import android.view.MenuItem;
import android.view.View;

import d.b.i.m0;

public class ItemMenuItemListener implements m0.a {

    public final ItemOverflowClickListener overflowListener;
    public final Long userPk;
    public final View parentView;

    public ItemMenuItemListener(final ItemOverflowClickListener overflowListener, final Long userPk,
                         final View parentView) {
        this.overflowListener = overflowListener;
        this.userPk = userPk;
        this.parentView = parentView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        //Profile and photo items are handled directly, the rest run an ItemActionTask
        if(menuItem.getItemId() == R.id.oneopen) {
            overflowListener.adapter.activity.openInstagramProfile(overflowListener.adapter.filteredItems.get(overflowListener.position).get("user_name"));
        }
        else if(menuItem.getItemId() == R.id.onepic) {

            overflowListener.adapter.activity.openProfilePhoto(overflowListener.adapter.filteredItems.get(overflowListener.position));
        }
        else {

            // Scans the unfiltered list for the row whose pk equals userPk, skipping ad and empty
            // rows. If nothing matches, the index stays 0, and with duplicate pks the last match
            // wins.
            int allItemsIndex = 0;
            FollowerAdapter adapter = overflowListener.adapter;
            for (int i = 0; i < adapter.allItems.size(); i++) {

                if (adapter.allItems.get(i).get("ad") == null
                        && adapter.allItems.get(i).get("empty") == null
                        && Long.parseLong(adapter.allItems.get(i).get("pk")) == userPk)

                    allItemsIndex = i;

            }

            // lastFilter is the query last published by ItemListFilter, so the task receives the
            // filter that was in effect when the menu was opened.
            overflowListener.adapter.activity.new ItemActionTask(menuItem.getItemId(), parentView, userPk,
                    allItemsIndex, overflowListener.adapter.lastFilter).execute();
        }

        return false;
    }
}
