/*
 * Plain holder for one search hit: a page title, a text excerpt and the page address it opens.
 */
package com.dortaria.webtoapp.Util;

public class SearchEntry {
    public String title;
    public String text;
    public String url;

    public SearchEntry(String title, String text, String url) {
        this.title = title;
        this.text = text;
        this.url = url;
    }
}
