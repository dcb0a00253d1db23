/*
 * Shows one asset page in a WebView with the query's case variants highlighted, and lets the user
 * bookmark it. onCreate takes the page URL and query from the intent, reads the asset, wraps the
 * matches in spans, loads the page and starts polling for its title. The bookmark icon shows
 * whether App.bookmarks holds the URL, and tapping it toggles that.
 */
package com.dortaria.webtoapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.dortaria.webtoapp.App;
import com.dortaria.webtoapp.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ResultActivity extends AppCompatActivity {

    private static final String TAG = ResultActivity.class.getSimpleName();
    private static final String startTag = "<span style='background-color:blue;color:white;'>";
    private static final String endTag = "</span>";
    private WebView browser;
    private Toolbar mToolbar;
    private MenuItem bookmarkButton;
    /**
     * Serves as the bookmark key and, cut back to its folder, as the WebView base URL.
     */
    private String current_url = null;
    private Handler handler = new Handler();
    // Polls until the page has a title, then shows it in the action bar
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (browser.getTitle() != null)
                getSupportActionBar().setTitle(browser.getTitle());
            else
                handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        browser = (WebView) findViewById(R.id.webView);
        browser.getSettings().setJavaScriptEnabled(true); // Allow javascript to run
        browser.getSettings().setPluginState(WebSettings.PluginState.ON);

        Intent intent = getIntent();
        current_url = intent.getStringExtra("search_result");
        String data = "";
        String searchText = intent.getStringExtra("search_query");
        ArrayList<String> searchOptions = new ArrayList<>();
        searchOptions.add(searchText.toLowerCase());
        searchOptions.add(searchText.toUpperCase());
        // These are the same three variants that HTMLParser.search matches.
        searchOptions.add(searchText.substring(0, 1).toUpperCase()+searchText.substring(1, searchText.length()).toLowerCase());
        String search_file = current_url.replace("file:///android_asset/", "");

        try {
            data = convertStreamToString(getAssets().open(search_file));

            // Wrap every occurrence of the query in a highlight span, outside tags and the title
            for (String option : searchOptions) {
                int i = 0;
                String newdata = "";
                // The first lookahead skips a match that is followed by ">" before any "<", which
                // means it sits inside a tag. The second skips one before "</title>". Since the
                // inserted spans are themselves tags, later passes don't match inside them.
                String[] splits = data.split(Pattern.quote(option) + "(?![^<]*>)(?![^<]*</title>)");
                // Pieces are joined with a span around the option between each pair, and nothing
                // after the last: "<p>cat dog</p>" with "cat" gives "<p>" + span + "cat</span>
                // dog</p>".
                for (String str : splits) {
                    newdata += str;
                    if (++i == splits.length) break;
                    newdata += startTag;
                    newdata += option;
                    newdata += endTag;
                }
                data = newdata;
            }

            // The base URL ends at the last slash, so relative links and images resolve in the
            // page's asset folder: ".../docs/a.html" gives ".../docs/".
            browser.loadDataWithBaseURL(current_url.substring(0, current_url.lastIndexOf("/")+1), data, "text/html", "utf-8", null);
            // This is reached only after a successful load, so a failed asset never starts the
            // title poll.
            handler.postDelayed(runnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops the title poll from touching views once the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_result, menu);
        // Kept so onOptionsItemSelected can recolour the icon: yellow means bookmarked, light grey
        // means not.
        bookmarkButton = menu.findItem(R.id.favorite);
        if(current_url != null) {
            if (App.bookmarks.contains(current_url))
                bookmarkButton.setIcon(new IconicsDrawable(this).icon(FontAwesome.Icon.faw_bookmark).color(Color.YELLOW).sizeDp(15));
            else
                bookmarkButton.setIcon(new IconicsDrawable(this).icon(FontAwesome.Icon.faw_bookmark).color(Color.LTGRAY).sizeDp(15));
        }else{
            bookmarkButton.setIcon(new IconicsDrawable(this).icon(FontAwesome.Icon.faw_bookmark).color(Color.LTGRAY).sizeDp(15));
        }
        return true;
    }

    public static String convertStreamToString(InputStream is) throws Exception {
        // Appending "\n" after each line turns every line ending into "\n" and leaves one at the
        // end. Closing the reader closes the stream too.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item){
        boolean found = true;

        if(item.getItemId() == android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.favorite){
            // Toggles the bookmark, saving the WebView's current title as its label, and recolours
            // the icon to match.
            if(App.bookmarks.contains(current_url)){
                App.deleteBookmark(current_url);
                bookmarkButton.setIcon(new IconicsDrawable(this).icon(FontAwesome.Icon.faw_bookmark).color(Color.LTGRAY).sizeDp(15));
            }else{
                App.addBookmark(current_url, browser.getTitle());
                bookmarkButton.setIcon(new IconicsDrawable(this).icon(FontAwesome.Icon.faw_bookmark).color(Color.YELLOW).sizeDp(15));
            }
        }else{
            found = super.onOptionsItemSelected(item);
        }
        return found;
    }
}
