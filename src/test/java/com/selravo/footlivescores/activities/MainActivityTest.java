/*
 * Robolectric tests of the main screen against the local feed. They cover today's tab and list,
 * another day's tab, taps on a heading versus a match, the offline toast, and the options menu's
 * league and link entries. List contents are read from the ListView adapter, whose items are the
 * row texts.
 */
package com.selravo.footlivescores.activities;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.MenuBuilder;

import com.selravo.footlivescores.Feed;
import com.selravo.footlivescores.R;
import com.selravo.footlivescores.model.Item;
import com.selravo.footlivescores.utils.InfosWrapper;
import com.selravo.footlivescores.utils.NewUtils;
import com.selravo.footlivescores.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ListView list;

    @Before
    public void startFeed() throws Exception {
        Feed.start();
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
    }

    private void awaitRows() throws Exception {
        Feed.idleUntil(() -> list.getAdapter() != null);
    }

    @Test
    public void listsTodaysCompetitionsAndMatches() throws Exception {
        open();
        awaitRows();

        ActionBar bar = activity.getSupportActionBar();
        // Seven tabs with today at index 3, labelled with today's date in the tab format.
        assertEquals(7, bar.getTabCount());
        assertEquals(3, bar.getSelectedNavigationIndex());
        assertEquals(Utils.DATE_FORMATTER.format(new Date()), bar.getTabAt(3).getText());
        // The two headings, "competition - country", sit at 0 and 4, with that competition's
        // matches between and after them.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Premier League - England", list.getAdapter().getItem(0));
        assertEquals("FT  Arsenal 2 - 1 Chelsea", list.getAdapter().getItem(1));
        assertEquals("20:00  Tottenham - Brighton", list.getAdapter().getItem(3));
        assertEquals("Serie A - Italy", list.getAdapter().getItem(4));
        // Creating the screen schedules exactly one reminder alarm.
        assertEquals(1, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void anotherTabLoadsThatDay() throws Exception {
        open();
        awaitRows();
        // Clearing the adapter makes the next wait see the new day's load.
        list.setAdapter(null);

        ActionBar bar = activity.getSupportActionBar();
        // Selecting tab 4 triggers refresh with the dated endpoint. That day has one heading and
        // one match.
        bar.selectTab(bar.getTabAt(4));
        awaitRows();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("19:45  Leeds United - Sunderland", list.getAdapter().getItem(1));
    }

    @Test
    public void tappingAMatchOpensItsDetails() throws Exception {
        open();
        awaitRows();

        // Position 0 is a heading, so no activity is started.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), started.getComponent().getClassName());
        Item item = (Item) started.getSerializableExtra(Item.PARAM_NAME);
        assertEquals("FT  Arsenal 2 - 1 Chelsea", item.text);
        assertEquals("Premier League", item.competition);
        // The expected link starts with the feed.host value that Feed.start set.
        assertEquals(System.getProperty("feed.host") + "/~~/r/07/m/soccer/101-1001/", item.link);
    }

    @Test
    public void offlineShowsAToastAndLoadsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .setActiveNetworkInfo(null);
        open();
        // The sleep and idle give any load that might have started time to finish before asserting
        // that none did.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    @Test
    public void menuOpensTheChosenLeaguesStandingsAndTheLinks() throws Exception {
        open();
        // A MenuBuilder lets the menu be inflated and used without showing an action bar menu.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);

        // Submenu item 7 has item id 7, which selects LEAGUES[7], NewUtils.SERIE_A, and names[7],
        // "Serie A".
        MenuItem serieA = menu.findItem(R.id.action_ranking).getSubMenu().getItem(7);
        assertEquals("Serie A", serieA.getTitle());
        activity.onOptionsItemSelected(serieA);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingActivity.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(NewUtils.SERIE_A, started.getStringArrayExtra(RankingActivity.PARAM_NAME));

        activity.onOptionsItemSelected(menu.findItem(R.id.action_privacy_policy));
        // The privacy entry starts an intent whose data is the policy URL.
        assertEquals(InfosWrapper.PRIVACY_POLICY_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_contact));
        // The contact entry starts a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
