package com.dortaria.webtoapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command, not a test: Robolectric stands in for the Android host here.
 * It starts the manifest's launcher activity, types -Dquery into the search field, submits it
 * as the keyboard would and prints each result row as the screen shows it.
 * Run: mvn test -Dtest=Launch -Dquery=java
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry, so this follows whatever activity
        // the manifest names.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

        // search_src_text is the inner text field of the appcompat SearchView. This lookup finds
        // nothing in any other kind of search view.
        EditText field = (EditText) activity.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Without -Dquery the empty string is submitted.
        field.setText(System.getProperty("query", ""));
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling runs the posted work, so the list has laid out the new results before it is read.
        shadowOf(getMainLooper()).idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.resultsList);
        System.out.println(list.getAdapter().getItemCount() + " results for \"" + field.getText() + "\"");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows on screen have a view holder, so each row is scrolled into view and laid
            // out before it is read.
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("\n" + ((TextView) row.findViewById(R.id.entryTitle)).getText());
            System.out.println(((TextView) row.findViewById(R.id.entryText)).getText());
        }
    }
}
