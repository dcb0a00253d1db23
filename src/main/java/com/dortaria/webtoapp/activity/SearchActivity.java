/*
 * Runs the search screen: a submitted query replaces the contents of results with the hits from
 * HTMLParser.search and redraws the list. Tapping a row starts ResultActivity with that hit's
 * address and the last submitted query. The adapter is given the results list object itself, so
 * the list is always refilled in place and never replaced.
 */
package com.dortaria.webtoapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.dortaria.webtoapp.R;
import com.dortaria.webtoapp.Util.HTMLParser;
import com.dortaria.webtoapp.Util.ResultsListAdapter;
import com.dortaria.webtoapp.Util.SearchEntry;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {

    private ArrayList<SearchEntry> results = new ArrayList<>();
    private String query;
    private RecyclerView resultsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        resultsList = (RecyclerView) findViewById(R.id.resultsList);
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        resultsList.setAdapter(new ResultsListAdapter(results));
        // Each row opens its page with the query highlighted
        resultsList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The listener is set again whenever a row view is attached, so recycled views get
                // it too. The position is read at click time, so it matches the hit the view shows
                // at that moment.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        Intent intent = new Intent(SearchActivity.this, ResultActivity.class);
                        intent.putExtra("search_result", results.get(resultsList.getChildAdapterPosition(row)).url);
                        intent.putExtra("search_query", query);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                query = text;
                // Clearing and refilling keeps the list object the adapter holds, and
                // notifyDataSetChanged then redraws every row.
                results.clear();
                results.addAll(HTMLParser.search(SearchActivity.this, query));
                resultsList.getAdapter().notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Returning false leaves typing to the view's own handling, so a search runs only
                // on submit.
                return false;
            }
        });
    }
}
