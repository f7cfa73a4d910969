/*
 * Robolectric tests of ad pacing held in shared preferences: init sets a counter and a random
 * threshold, each incCounter or details-screen resume adds one, and mustBeDisplayed turns true
 * once the counter reaches the threshold. A last test checks that the application caches one
 * analytics tracker per name.
 */
package com.selravo.footlivescores.utils;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.selravo.footlivescores.activities.DetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads with a default of -1, so an unset preference shows up as -1 instead of a plausible
     * count.
     */
    private int counter() {
        return UtilAds.getPreferenceValue(UtilAds.AD_COUNTER_KEY, -1, context);
    }

    private int threshold() {
        return UtilAds.getPreferenceValue(UtilAds.AD_THRESOLD_KEY, -1, context);
    }

    @Test
    public void theCounterReachesARandomThresholdBetween15And30() {
        UtilAds.init(context);
        int threshold = threshold();
        assertTrue(threshold >= 15 && threshold <= 30);
        assertEquals(0, counter());

        // Stops one short of the threshold, so mustBeDisplayed stays false throughout; with a
        // threshold of 20 the counter ends at 19.
        for (int i = 1; i < threshold; i++) {
            assertEquals(i, UtilAds.incCounter(context));
            assertFalse(UtilAds.mustBeDisplayed(context));
        }
        // A second init keeps the stored counter and threshold instead of starting over, as the
        // next two checks show.
        UtilAds.init(context);
        assertEquals(threshold - 1, counter());
        assertEquals(threshold, threshold());
        UtilAds.incCounter(context);
        assertTrue(UtilAds.mustBeDisplayed(context));

        // renew resets the counter to zero and draws a new threshold in the same range.
        UtilAds.renew(context);
        assertEquals(0, counter());
        assertTrue(threshold() >= 15 && threshold() <= 30);
        assertFalse(UtilAds.mustBeDisplayed(context));
    }

    @Test
    public void eachScreenResumeCountsAVisitOnOneSharedInterstitial() {
        // Robolectric gives each test fresh preferences, so the first setup, which resumes the
        // activity, leaves the counter at 1.
        ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class).setup();
        assertEquals(1, counter());
        InterstitialAd shared = UtilAds.INTERSTITIAL_AD;
        assertNotNull(shared);

        details.pause().resume();
        assertEquals(2, counter());
        // A second activity instance keeps counting but reuses the same static interstitial.
        Robolectric.buildActivity(DetailsActivity.class).setup();
        assertEquals(3, counter());
        assertSame(shared, UtilAds.INTERSTITIAL_AD);
    }

    @Test
    public void theApplicationHandsOutOneTrackerPerName() {
        LiveScoresAnalytics application = (LiveScoresAnalytics) RuntimeEnvironment.getApplication();
        assertNotNull(application.getTracker(LiveScoresAnalytics.TrackerName.APP_TRACKER));
        assertSame(application.getTracker(LiveScoresAnalytics.TrackerName.APP_TRACKER),
            application.getTracker(LiveScoresAnalytics.TrackerName.APP_TRACKER));
    }
}
