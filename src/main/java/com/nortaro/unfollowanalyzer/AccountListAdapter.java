/*
 * List adapter for the accounts dialog. It reads MainActivity.accountList again on every call
 * instead of keeping a copy, so when accountList is reassigned the dialog shows the new list only
 * after notifyDataSetChanged runs, as it does in reloadAccounts. Each row shows the user name and
 * picture, and its menu button gets an AccountMenuClickListener that carries the row position.
 */
package com.nortaro.unfollowanalyzer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import e.b.a.c_2;

import java.util.HashMap;

/**
 * The accounts of the accounts dialog, read from the activity's accountList: photo, name and the
 * menu button that offers the logout.
 */
public class AccountListAdapter extends BaseAdapter {
    public final MainActivity activity;

    public AccountListAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.accountList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return activity.accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay tied to the same account when
        // accountList changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_account, parent, false);
        HashMap<String, String> account = getItem(position);
        ((TextView) row.findViewById(R.id.user_name)).setText(account.get("user_name"));
        c_2.d(activity).k(account.get("profile_pic_url")).u((ImageView) row.findViewById(R.id.photo));
        row.findViewById(R.id.account_menu).setOnClickListener(new AccountMenuClickListener(this, position));
        return row;
    }
}
