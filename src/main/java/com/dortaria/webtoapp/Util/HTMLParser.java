/*
 * Searches the bundled asset pages listed in App.urls for a query and returns a SearchEntry for
 * each page and case variant that matches. Each page is read whole, then checked for the query in
 * lower case, upper case and with only the first letter capitalised. For each variant found, the
 * code takes a title from the page-heading h2 or the title element and joins short snippets around
 * every occurrence. Pages that fail to open are logged and left out.
 */
package com.dortaria.webtoapp.Util;

import android.content.Context;

import com.dortaria.webtoapp.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class HTMLParser {

    /**
     * Each variant is matched case-sensitively and adds its own entry, so one page can yield up to
     * three entries; results follow App.urls order, then variant order.
     */
    public static ArrayList<SearchEntry> search(Context context, String searchQuery) {
        ArrayList<SearchEntry> results = new ArrayList<SearchEntry>();
        for (String url : App.urls) {
            InputStream in = null;

            try {
                in = context.getAssets().open(url);

                String page = convertStreamToString(in);
                ArrayList<String> searchOptions = new ArrayList<>();
                searchOptions.add(searchQuery.toLowerCase());
                searchOptions.add(searchQuery.toUpperCase());
                // Example: query "hEllo" gives "hello", "HELLO" and "Hello".
                searchOptions.add(searchQuery.substring(0, 1).toUpperCase()+searchQuery.substring(1, searchQuery.length()).toLowerCase());

                for (String searchText : searchOptions) {
                    String bodyText = page;
                    if (bodyText.contains(searchText)) {
                        String searchResult = "file:///android_asset/" + url;
                        String desc_text = "";
                        String pageTitle = "";
                        String[] tmpTitle = null;
                        String[] tmpTitle2 = null;
                        String heading = null;

                        String startPartition = "<div class=\"page-heading\">";
                        // The split leaves the heading text plus the closing tag's "</", which the
                        // substring drops: "<div class=\"page-heading\"><h2>Intro</h2>" gives the
                        // piece "Intro</" and the title "Intro".
                        tmpTitle = bodyText.split(startPartition);

                        if(tmpTitle != null && tmpTitle.length > 1) {
                            tmpTitle2 = tmpTitle[1].split("h2>");
                            if(tmpTitle2 != null && tmpTitle2.length > 1)
                                heading = tmpTitle2[1];
                            if(heading != null) {
                                pageTitle = heading.substring(0, heading.length() - 2);
                            }
                        }else{
                            // Without a heading div the title element is trimmed the same way:
                            // "<title>Guide</title>" gives the piece "Guide</" and the title
                            // "Guide".
                            tmpTitle = bodyText.split("title>");
                            if(tmpTitle != null && tmpTitle.length > 1)
                                pageTitle = tmpTitle[1].substring(0, tmpTitle[1].length() - 2);
                        }

                        // Each pass snips around the first occurrence left in bodyText, then cuts
                        // bodyText just past it, so the loop ends when no occurrence remains.
                        while (true) {

                            // Take a window of about 20 characters around the match
                            int start = 0, finish;
                            // Example: a match at index 50 in a 200-character page gives the
                            // window 30 to 70, and a match at index 10 starts it at 0.
                            if (bodyText.indexOf(searchText) > 20)
                                start = bodyText.indexOf(searchText) - 20;
                            if (bodyText.length() > bodyText.indexOf(searchText) + 20)
                                finish = bodyText.indexOf(searchText) + 20;
                            else finish = bodyText.length() - 1;

                            String descSearch = bodyText.substring(start, finish);

                            // Splitting on "<", then ">", then "=" keeps the first piece that
                            // still holds the match, which trims markup and attribute syntax; if
                            // no piece holds it, the window stays whole.
                            if (descSearch.contains("<")) {
                                for (String part : descSearch.split("<")) {
                                    if (part.contains(searchText)) {
                                        descSearch = part;
                                        break;
                                    }
                                }
                            }
                            if (descSearch.contains(">")) {
                                for (String part : descSearch.split(">")) {
                                    if (part.contains(searchText)) {
                                        descSearch = part;
                                        break;
                                    }
                                }
                            }
                            if (descSearch.contains("=")) {
                                for (String part : descSearch.split("=")) {
                                    if (part.contains(searchText)) {
                                        descSearch = part;
                                        break;
                                    }
                                }
                            }

                            if(descSearch != null) {
                                desc_text += "..." + descSearch + "...";
                            }

                            bodyText = bodyText.substring(bodyText.indexOf(searchText)+searchText.length());

                            // A newline goes in only when another occurrence follows, so desc_text
                            // never ends with one.
                            if (bodyText.contains(searchText)) {
                                desc_text += "\n";
                            }else{
                                break;
                            }
                        }

                        results.add(new SearchEntry(pageTitle, desc_text, searchResult));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return results;
    }

    private static String convertStreamToString(InputStream is) {
        // The "\A" delimiter matches only at the start of input, so the first token is the whole
        // stream, and an empty stream gives "". The caller closes the stream.
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
