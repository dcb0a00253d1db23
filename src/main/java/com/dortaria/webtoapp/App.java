/*
 * Sets up shared app-wide state when the process starts: urls gets the .html file names at the
 * asset root, and bookmarks gets the page addresses stored as keys in a private preferences file.
 * The static add and delete methods change that list and the file together, so they need onCreate
 * to have run first.
 */
package com.dortaria.webtoapp;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

public class App extends Application {

    public static ArrayList<String> urls;
    public static ArrayList<String> bookmarks;
    private static SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        // The bundled pages are the .html files in the assets
        urls = new ArrayList<>();
        try {
            for (String file : getAssets().list("")) {
                if (file.endsWith(".html"))
                    urls.add(file);
            }
        } catch (IOException e) {
            // The listing call fails before the loop adds anything, so urls stays empty and
            // start-up goes on.
            e.printStackTrace();
        }
        // Bookmarks are kept as page address -> page title
        prefs = getSharedPreferences("bookmarks", MODE_PRIVATE);
        bookmarks = new ArrayList<>(prefs.getAll().keySet());
    }

    public static void addBookmark(String url, String title) {
        bookmarks.add(url);
        prefs.edit().putString(url, title == null ? "" : title).apply();
    }

    public static void deleteBookmark(String url) {
        bookmarks.remove(url);
        prefs.edit().remove(url).apply();
    }
}
