/*
 * Each MainActivity tab owns one instance. StatsLoadTask replaces allItems and refilters it with
 * the search text. ItemActionTask removes a row from allItems and refilters with the text it
 * captured when created. getCount, getItem and getView read only filteredItems, so a change to
 * allItems shows up only after a filter pass.
 */
package com.nortaro.unfollowanalyzer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import e.b.a.c_2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of one tab. filteredItems are shown; ItemListFilter makes them from allItems. A row
 * holding the key "empty" shows only its text.
 */
public class FollowerAdapter extends BaseAdapter implements Filterable {
    public final MainActivity activity;
    public final Context context;
    public ArrayList<HashMap<String, String>> allItems = new ArrayList<>();
    /**
     * Points to the same list as allItems when the adapter is built, so before any filter pass the
     * full list is shown; once StatsLoadTask assigns a new allItems, this no longer points to it
     * until the filter publishes.
     */
    public ArrayList<HashMap<String, String>> filteredItems = allItems;
    public String lastFilter = "";
    /**
     * Built once per adapter and returned by every getFilter call, so all filter requests for a
     * tab go through one Filter.
     */
    public final ItemListFilter filter = new ItemListFilter(this);

    public FollowerAdapter(MainActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_follower, parent, false);
        HashMap<String, String> item = filteredItems.get(position);
        // A placeholder row holds its message under "empty"; that text is shown as the user name,
        // and the full name, photo and overflow button are blanked or hidden.
        boolean empty = item.get("empty") != null;
        ImageView photo = row.findViewById(R.id.photo);
        View overflow = row.findViewById(R.id.overflow);
        ((TextView) row.findViewById(R.id.user_name)).setText(empty ? item.get("empty") : item.get("user_name"));
        ((TextView) row.findViewById(R.id.full_name)).setText(empty ? "" : item.get("full_name"));
        photo.setVisibility(empty ? View.GONE : View.VISIBLE);
        overflow.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Clears the recycled image first, so a reused row does not keep showing the previous
        // user's photo, either while the new photo loads or on a placeholder row.
        photo.setImageDrawable(null);
        if (!empty) {
            c_2.d(context).k(item.get("photo_url")).u(photo);
            // A new listener on every bind captures the current position, so a recycled row does
            // not act on the row it showed before.
            overflow.setOnClickListener(new ItemOverflowClickListener(this, position));
        }
        return row;
    }
}
