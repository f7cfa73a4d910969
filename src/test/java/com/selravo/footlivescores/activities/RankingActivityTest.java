/*
 * Robolectric tests of the standings screen against the local feed. The screen is opened with a
 * league's String[] extra, as the main menu passes it. The tests wait for the adapter and read
 * cells through RankingAdapter views. When offline, the header row is hidden and a toast appears.
 */
package com.selravo.footlivescores.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selravo.footlivescores.Feed;
import com.selravo.footlivescores.R;
import com.selravo.footlivescores.utils.NewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    private RankingActivity activity;
    private ListView list;

    @Before
    public void startFeed() throws Exception {
        Feed.start();
    }

    private void open(String[] league) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class);
        intent.putExtra(RankingActivity.PARAM_NAME, league);
        activity = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
    }

    private String cell(int position, int column) {
        // Passing a null convertView makes getView inflate a fresh line. column follows
        // RankingAdapter's field order.
        LinearLayout line = (LinearLayout) list.getAdapter().getView(position, null, list);
        return ((TextView) line.getChildAt(column)).getText().toString();
    }

    @Test
    public void showsTheChosenStageInRankOrder() throws Exception {
        open(NewUtils.PREMIER_LEAGUE);
        Feed.idleUntil(() -> list.getAdapter() != null);

        // The header row is shown once standings load.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.row).getVisibility());
        // Four teams, checked in rank order 1 to 4, with their names in column 1.
        assertEquals(4, list.getAdapter().getCount());
        String[] teams = { "Arsenal", "Manchester City", "Liverpool", "Chelsea" };
        for (int i = 0; i < teams.length; i++) {
            assertEquals("" + (i + 1), cell(i, 0));
            assertEquals(teams[i], cell(i, 1));
        }
        // Arsenal's points in column 9, matches played in column 2 and goal difference in column
        // 8.
        assertEquals("36", cell(0, 9));
        assertEquals("16", cell(0, 2));
        assertEquals("20", cell(0, 8));
    }

    @Test
    public void offlineHidesTheHeaderAndShowsAToast() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .setActiveNetworkInfo(null);
        open(NewUtils.SERIE_A);

        // Offline, the header row is GONE rather than INVISIBLE, and no adapter is set.
        assertEquals(View.GONE, activity.findViewById(R.id.row).getVisibility());
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }
}
