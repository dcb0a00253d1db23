/*
 * Binds a list of SearchEntry results to RecyclerView rows inflated from search_result_row, each
 * showing the entry's title and text. The holder keeps both TextViews so that binding needs no
 * view lookups.
 */
package com.dortaria.webtoapp.Util;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortaria.webtoapp.R;

import java.util.ArrayList;

public class ResultsListAdapter extends RecyclerView.Adapter<ResultsListAdapter.CustomViewHolder> {
    /**
     * Stored by reference, not copied, so later changes to the caller's list are what getItemCount
     * and binding see.
     */
    private ArrayList<SearchEntry> itemList;

    /**
     * Constructor
     *
     * @param itemList list of search results
     */
    public ResultsListAdapter(ArrayList<SearchEntry> itemList) {
        this.itemList = itemList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_result_row,null);
        view.setClickable(true);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        // The position indexes itemList directly, so it must be below getItemCount.
        SearchEntry rowItem = itemList.get(position);
        customViewHolder.title.setText(rowItem.title);
        customViewHolder.text.setText(rowItem.text);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected TextView text;

        public CustomViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.entryTitle);
            this.text = (TextView) view.findViewById(R.id.entryText);
        }
    }
}
