/*
 * Drives ResultActivity under Robolectric with an intent carrying the java.html asset address and
 * a query. It checks what the activity loads into its WebView and how its toolbar bookmark item
 * behaves. Helpers open the activity and drain the main looper, read the last loadDataWithBaseURL
 * call, and reach the toolbar menu. The bookmark test depends on App's static lists and the shared
 * bookmarks preferences file.
 */
package com.dortaria.webtoapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;

import com.dortaria.webtoapp.App;
import com.dortaria.webtoapp.R;
import com.mikepenz.iconics.IconicsDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * The same address is both the page that is loaded and the key that is stored as a bookmark.
     */
    private static final String PAGE = "file:///android_asset/java.html";

    private ResultActivity open(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("search_result", PAGE).putExtra("search_query", query);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // Draining the main looper runs anything the activity posted during setup before the
        // caller inspects it.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private ShadowWebView.LoadDataWithBaseURL loaded(String query) {
        // Only the most recent load is returned, so each call opens a fresh activity for the given
        // query.
        return shadowOf((WebView) open(query).findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
    }

    private Menu menu(ResultActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
    }

    private void tapBookmark(ResultActivity activity) {
        menu(activity).performIdentifierAction(R.id.favorite, 0);
    }

    private int iconColor(ResultActivity activity) {
        // The icon color shows the bookmark state: light gray when the page is not bookmarked,
        // yellow when it is.
        return ((IconicsDrawable) menu(activity).findItem(R.id.favorite).getIcon()).getColor();
    }

    @Test
    public void pageIsShownWithEachCaseFormOfTheQueryHighlighted() {
        ShadowWebView.LoadDataWithBaseURL loaded = loaded("java");
        assertEquals("file:///android_asset/", loaded.baseUrl);
        String span = "<span style='background-color:blue;color:white;'>";
        assertTrue(loaded.data.contains("<h2>Learning " + span + "Java</span></h2>"));
        assertTrue(loaded.data.contains("Every " + span + "java</span> program"));
        // Markup is left whole: no span in the title or inside a tag
        assertTrue(loaded.data.contains("<title>Learning Java</title>"));
        // The query "page" also occurs inside a class attribute, and that attribute must come
        // through without a span.
        assertTrue(loaded("page").data.contains("<div class=\"page-heading\">"));
    }

    @Test
    public void bookmarkIsToggledKeptAcrossRestartAndUpClosesThePage() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("bookmarks", MODE_PRIVATE);
        ResultActivity activity = open("java");
        assertEquals(Color.LTGRAY, iconColor(activity));

        tapBookmark(activity);
        // One tap must update both the in-memory list and the preferences file.
        assertTrue(App.bookmarks.contains(PAGE));
        assertTrue(prefs.contains(PAGE));
        assertEquals(Color.YELLOW, iconColor(activity));

        // A restart creates App anew; a reopened bookmarked page shows it from the start
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(App.bookmarks.contains(PAGE));
        activity = open("java");
        assertEquals(Color.YELLOW, iconColor(activity));

        tapBookmark(activity);
        // A second tap removes the page from both places again.
        assertFalse(App.bookmarks.contains(PAGE));
        assertFalse(prefs.contains(PAGE));
        assertEquals(Color.LTGRAY, iconColor(activity));

        // Home in the action bar must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
