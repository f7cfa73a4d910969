package com.selravo.footlivescores;

import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.selravo.footlivescores.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README: mvn -q test -Dtest=Start): the main screen under Robolectric, fed by
 * the feed stand-in, printed as it shows. Left out of the test runs.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void mainScreen() throws Exception {
        Feed.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        Feed.idleUntil(() -> list.getAdapter() != null);

        ActionBar bar = activity.getSupportActionBar();
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < bar.getTabCount(); i++) {
            String text = bar.getTabAt(i).getText().toString();
            tabs.append(i == bar.getSelectedNavigationIndex() ? " [" + text + "]" : " " + text);
        }
        System.out.println("Tabs:" + tabs);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(list.getAdapter().getItem(i));
        }
    }
}
