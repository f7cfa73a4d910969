/*
 * Robolectric tests of the match details screen against the local feed started by Feed. Each test
 * builds an Item the way the main screen does, with a link made of ENDPOINT_DETAILS plus a match
 * id, launches DetailsActivity with it, and waits until the card list has an adapter. Rows are
 * checked by creating and binding view holders directly, so no layout pass is needed. In the
 * sample feed, match 101-1001 has five incidents and 101-1002 has eleven.
 */
package com.selravo.footlivescores.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravo.footlivescores.Feed;
import com.selravo.footlivescores.R;
import com.selravo.footlivescores.helpers.PropertyAdapter;
import com.selravo.footlivescores.helpers.PropertyViewHolder;
import com.selravo.footlivescores.model.Action;
import com.selravo.footlivescores.model.Item;
import com.selravo.footlivescores.utils.NewUtils;
import com.selravo.footlivescores.views.FastScroller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private DetailsActivity activity;
    private RecyclerView list;

    @Before
    public void startFeed() throws Exception {
        // Feed.start returns at once after the first call in the JVM, because feed.host is already
        // set.
        Feed.start();
    }

    /** Opens the details of a match of the sample feed, with the Item as the main screen builds it. */
    private void open(String match) {
        // The arguments are the row text, the heading flag, the details link ending in a slash,
        // and the competition. The competition later becomes the action bar title.
        Item item = new Item("FT  Arsenal 2 - 1 Chelsea", false, NewUtils.ENDPOINT_DETAILS + match + "/", "Premier League");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
        intent.putExtra(Item.PARAM_NAME, item);
        activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.cardList);
    }

    private void awaitRows() throws Exception {
        // The adapter is only set once the load finishes, so a non-null adapter means the rows are
        // in. idleUntil fails with "timed out" after 20 seconds.
        Feed.idleUntil(() -> list.getAdapter() != null);
    }

    private View row(int position) {
        // Binding by hand reads a row's text and icon without depending on which rows the layout
        // has attached.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private void assertRow(int position, String text, int icon) {
        View row = row(position);
        assertEquals(text, ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The icon is identified by the drawable resource it was created from.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsOneRowPerIncidentOfTheMatch() throws Exception {
        open("101-1001");
        awaitRows();

        assertEquals("Premier League", activity.getSupportActionBar().getTitle());
        assertEquals("FT  Arsenal 2 - 1 Chelsea", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());
        // The expected icons: penalties, own goals and ordinary goals all use the goal icon, and
        // the cards use yellow or red.
        assertRow(0, " 12'   Bukayo Saka (pen.) (Ars) 1 - 0", R.drawable.goal);
        assertRow(1, " 30'   Reece James (Che) ", R.drawable.yellowcard);
        assertRow(2, " 41'  1 - 1 (o.g.)  Jorginho (Che) ", R.drawable.goal);
        assertRow(3, " 58'   Martin \u00d8degaard (Ars) 2 - 1", R.drawable.goal);
        assertRow(4, " 77'   Cole Palmer (Che) ", R.drawable.redcard);
        // With five rows, the fast scroller stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fastscroller).getVisibility());
    }

    @Test
    public void aHalfTimeRowBoundAfterAGoalShowsNoIcon() throws Exception {
        open("101-1001");
        awaitRows();
        PropertyViewHolder holder = (PropertyViewHolder) list.getAdapter().createViewHolder(list, 0);
        ((PropertyAdapter) list.getAdapter()).bindViewHolder(holder, 0);

        // The holder is first bound to a goal row and then rebound to a half-time action. The
        // title becomes three spaces and the image is cleared, which shows that a reused holder
        // does not keep the previous row's icon.
        new PropertyAdapter(activity, Arrays.asList(new Action(" Half-Time : 1 - 0"))).bindViewHolder(holder, 0);
        assertEquals("   ", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        assertNull(((ImageView) holder.itemView.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void theFastScrollerShowsAboveTenRows() throws Exception {
        open("101-1002");
        awaitRows();

        // Eleven rows, one more than ten, make the fast scroller visible.
        assertEquals(11, list.getAdapter().getItemCount());
        FastScroller scroller = (FastScroller) activity.findViewById(R.id.fastscroller);
        assertEquals(View.VISIBLE, scroller.getVisibility());

        // Dragging the handle to the bottom shows the last row; scrolling the list back moves it up.
        View handle = scroller.getChildAt(0);
        // A down event at the full track height gives a proportion of 1. That scrolls to the last
        // index, 10, and puts the handle at the bottom of the track.
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, scroller.getHeight(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(10, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals(scroller.getHeight() - handle.getHeight(), handle.getY(), 0.5);

        // Lifting the finger clears the handle's selection, so the list scroll that follows moves
        // the handle back to 0.
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, handle.getY(), 0.5);
    }

    @Test
    public void refreshLoadsAgain() throws Exception {
        open("101-1001");
        awaitRows();
        // Clearing the adapter makes the next wait depend on the refresh's own load, not on the
        // earlier one.
        list.setAdapter(null);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        awaitRows();
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutAnItemNothingLoads() throws Exception {
        // Without the Item extra, the layout still inflates, but after waiting and idling no
        // adapter ever appears.
        activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.findViewById(R.id.title));
        assertNull(((RecyclerView) activity.findViewById(R.id.cardList)).getAdapter());
    }

    @Test
    public void offlineShowsAToast() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the screen treat itself as offline. No wait is needed
        // because no load starts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .setActiveNetworkInfo(null);
        open("101-1001");

        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }
}
