/*
 * Keeps two lists: the full list from the constructor, which the filter reads, and the filtered
 * list, which getCount, getItem and getView read. Android runs performFiltering off the UI thread
 * and publishResults on it. Each published result replaces the filtered list and redraws the rows.
 */
package com.telrivik.makemehappy2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter of the department field: one line of the list per row, in the TextView
 * textViewResourceId; typing keeps the lines that contain the typed text, ignoring case and
 * accents.
 */
public class NamesAdapter extends ArrayAdapter<String> {

    /**
     * Never replaced, so each filtering pass starts again from every line, and deleting typed
     * letters widens the results again.
     */
    private final List<String> items;
    /**
     * Starts as the same list object as items, so before any filtering every line is shown.
     */
    private List<String> itemsFiltres;

    public NamesAdapter(Context context, int resource, int textViewResourceId, List<String> items) {
        super(context, resource, textViewResourceId, items);
        this.items = items;
        this.itemsFiltres = items;
    }

    /**
     * Counts and positions come from the filtered list, not from ArrayAdapter's own list, which
     * this class does not filter.
     */
    @Override
    public int getCount() {
        return itemsFiltres.size();
    }

    @Override
    public String getItem(int position) {
        return itemsFiltres.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // ArrayAdapter fills textViewResourceId with getItem(position), which here reads the
        // filtered list.
        View view = super.getView(position, convertView, parent);
        // The rows use the dialog's layout, whose input field has no place in a row.
        view.findViewById(R.id.appCompatAutoCompleteTextView).setVisibility(View.GONE);
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Each call returns a new Filter; every one of them reads items and writes itemsFiltres.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> lignes = new ArrayList<>();
                for (String item : items) {
                    // A null constraint keeps every line, and an empty one matches them all too.
                    // Accents are stripped on both sides before the case-insensitive search, so
                    // "herault" keeps "34;Hérault" and "GIR" keeps "33;Gironde".
                    if (constraint == null || StringUtils.containsIgnoreCase(StringUtils.stripAccents(item),
                            StringUtils.stripAccents(constraint.toString()))) {
                        lignes.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = lignes;
                results.count = lignes.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The whole list is swapped, then notifyDataSetChanged makes the list reread the
                // count and rows.
                itemsFiltres = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
