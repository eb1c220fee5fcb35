/*
 * Narrows the adapter's allItems rows by a search string and hands the result back as the
 * adapter's filteredItems. Android's Filter runs performFiltering off the UI thread and then
 * publishResults on it. publishResults stores the list, keeps the query in lastFilter for later
 * menu actions, and refreshes the adapter.
 */
package com.nortaro.unfollowanalyzer;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemListFilter extends Filter {
    public final FollowerAdapter adapter;

    public ItemListFilter(FollowerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();

        if (constraint == null || constraint.length() == 0) {
            //No filter implemented we pass the full list to results.values
            filterResults.count = adapter.allItems.size();
            // The same list object is passed on, not a copy, so with an empty query filteredItems
            // and allItems become one list.
            filterResults.values = adapter.allItems;

        }
        else {
            //We perform filtering operation
            ArrayList<HashMap<String, String>> nUserList = new ArrayList<>();

            for (HashMap<String, String> p : adapter.allItems) {
                // Rows holding an "ad" or "empty" key are kept for every query, so they never drop
                // out of the filtered list.
                if(p.get("ad") != null || p.get("empty") != null) {
                    nUserList.add(p);
                }
                else {

                    // This is a case-insensitive substring match on either name. For example, the
                    // query "ann" keeps a row whose user_name is "JoAnna".
                    if (p.get("user_name").toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            p.get("full_name").toUpperCase().contains(constraint.toString().toUpperCase())) {

                        nUserList.add(p);
                    }
                }
            }

            filterResults.count = nUserList.size();
            filterResults.values = nUserList;

        }
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.lastFilter = constraint.toString();
        adapter.filteredItems = (ArrayList<HashMap<String, String>>) results.values;
        adapter.notifyDataSetChanged();
    }
}
