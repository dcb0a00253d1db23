/*
 * Checks search from end to end: submitting "java" through the SearchView lists the hits, and a
 * tapped row starts ResultActivity with its page and the query. HTMLParser.search is also called
 * directly to check a one-letter query and its case handling.
 */
package com.dortaria.webtoapp.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.dortaria.webtoapp.R;
import com.dortaria.webtoapp.Util.HTMLParser;
import com.dortaria.webtoapp.Util.SearchEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private String row(RecyclerView list, int i, int id) {
        // Child index i matches result i here because the list has not been scrolled.
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void submittedQueryListsHitsAndTappedRowOpensItsPage() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("java", true);
        shadowOf(getMainLooper()).idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.resultsList);
        // Hits come one per match, so a page can take more than one row; rows 1 and 2 are both
        // Learning Java.
        assertEquals(3, list.getChildCount());
        assertEquals("About", row(list, 0, R.id.entryTitle));
        assertEquals("...Read the Java page to begin....", row(list, 0, R.id.entryText));
        assertEquals("Learning Java", row(list, 1, R.id.entryTitle));
        assertEquals("...Every java program starts ...", row(list, 1, R.id.entryText));

        // The extras must carry the tapped row's own page address and the submitted query.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///android_asset/java.html", started.getStringExtra("search_result"));
        assertEquals("java", started.getStringExtra("search_query"));
    }

    @Test
    public void oneLetterQueryReturnsAndEachCaseFormSearchesTheWholePage() throws Exception {
        // A daemon thread with a 20-second limit makes a search that never returns fail the test
        // instead of hanging the run.
        FutureTask<ArrayList<SearchEntry>> oneLetter = new FutureTask<>(() -> HTMLParser.search(RuntimeEnvironment.getApplication(), "J"));
        Thread thread = new Thread(oneLetter);
        thread.setDaemon(true);
        thread.start();
        assertEquals(5, oneLetter.get(20, TimeUnit.SECONDS).size());

        // "Java" stands only before the last "java" of its page
        ArrayList<SearchEntry> results = HTMLParser.search(RuntimeEnvironment.getApplication(), "java");
        SearchEntry capitalized = results.get(2);
        assertEquals("Learning Java", capitalized.title);
        // The excerpt shows a capitalized "Java" for a lowercase query, so matching covers each
        // case form.
        assertTrue(capitalized.text.endsWith("...Java is a language f..."));
    }
}
