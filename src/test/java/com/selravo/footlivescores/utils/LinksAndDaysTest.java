/*
 * Each test drives the helpers on the Robolectric application and reads back what they did.
 * Started intents are drained from the shadow application and compared by data string. The package
 * manager is given a browser to force the web fallback, the connectivity shadow drops the active
 * network, and a stored day-count preference reshapes the tab range.
 */
package com.selravo.footlivescores.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.selravo.footlivescores.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calls that need a context: store, mail and web links, the connection, and the day tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksAndDaysTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadow = shadowOf(context);

    /**
     * Intents come back newest first, so each link is inserted at the front to rebuild call order;
     * the loop also empties the queue for the next check.
     */
    private List<String> startedLinks() {
        List<String> links = new ArrayList<>();
        Intent intent;
        while ((intent = shadow.getNextStartedActivity()) != null) {
            links.add(0, intent.getDataString());
        }
        return links;
    }

    @Test
    public void eachLinkStartsTheIntentItBuilds() {
        Utils.launchUrl(context, InfosWrapper.PRIVACY_POLICY_URL);
        // The blank address starts nothing, so the twelve calls below yield eleven links.
        Utils.launchUrl(context, " ");
        Utils.launchMarketLink(context, "com.example.app");
        Utils.searchMarketLink(context);
        Utils.launchSamsungLink(context, "com.example.app");
        Utils.searchSamsungLink(context);
        Utils.launchSlideme(context, "com.example.app");
        Utils.searchSlideme(context);
        Utils.launchAmazon(context, "com.example.app");
        Utils.searchAmazon(context);
        // As the last two expected links show, rate opens a fixed store details link and otherApps
        // repeats searchMarketLink's search.
        InfosWrapper.rate(context);
        InfosWrapper.otherApps(context);

        assertEquals(Arrays.asList(InfosWrapper.PRIVACY_POLICY_URL, "market://details?id=com.example.app",
            "market://search?q=Jane+Doe&c=apps", "samsungapps://ProductDetail/com.example.app",
            "samsungapps://SellerDetail/SELLER_ID", "sam://details?bundleId=BUNDLE_ID", "sam://search?q=pub:jdoe",
            "amzn://apps/android?p=com.example.app", "amzn://apps/android?s=Jane Doe",
            "market://details?id=com.example.footlivescores", "market://search?q=Jane+Doe&c=apps"), startedLinks());

        Utils.contact(context, R.string.app_name);
        // The started intent carries the mail intent in its EXTRA_INTENT extra, so the address and
        // subject are read from that inner intent.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { context.getString(R.string.email) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(context.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withoutAStoreAppTheWebAddressOpens() {
        // Only a browser answering http view intents is installed, and checkActivities(true) makes
        // starting an unresolvable intent throw. The store-scheme intents therefore fail, and each
        // helper falls back to its http address.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadow.checkActivities(true);

        Utils.launchMarketLink(context, "com.example.app");
        Utils.launchAmazon(context, "com.example.app");

        assertEquals(Arrays.asList("http://play.google.com/store/apps/details?id=com.example.app",
            "http://www.amazon.com/gp/mas/dl/android?p=com.example.app"), startedLinks());
    }

    @Test
    public void isConnectedFollowsTheActiveNetwork() {
        // Robolectric starts with a connected active network; clearing it makes isConnected report
        // false.
        assertTrue(Utils.isConnected(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Utils.isConnected(context));
    }

    /**
     * Turns the tab's date into whole days from now by dividing the millisecond gap by the length
     * of a day and rounding, so a gap of a few hours still counts as the same day.
     */
    private int daysFromToday(int position) {
        Calendar day = Calendar.getInstance();
        day.setTime(Utils.dateForPosition(context, position));
        Calendar today = Calendar.getInstance();
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    @Test
    public void theTabsSurroundToday() {
        // Seven tabs by default put today in the middle, three days on each side: positions 0, 3
        // and 6 are -3, 0 and +3.
        assertEquals(7, Utils.nbTabs(context));
        assertEquals(3, Utils.nbTabsSide(context));
        assertEquals(-3, daysFromToday(0));
        assertEquals(0, daysFromToday(3));
        assertEquals(3, daysFromToday(6));

        // The day count is stored as a string and committed synchronously so the next reads see
        // it. With 6 tabs the side count is 2, but the first tab stays three days back: positions
        // 0 to 5 span -3 to +2, and today sits at position 3.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Utils.NB_DAYS_KEY, "6").commit();
        assertEquals(6, Utils.nbTabs(context));
        assertEquals(2, Utils.nbTabsSide(context));
        assertEquals(-3, daysFromToday(0));
        assertEquals(2, daysFromToday(5));
    }
}
