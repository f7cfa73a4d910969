/*
 * Base screen that carries one banner and a shared interstitial ad. addBanner builds the banner,
 * whose resume, pause and destroy follow the screen's own lifecycle callbacks. The interstitial
 * lives in the static UtilAds.INTERSTITIAL_AD, so every subclass screen shares a single ad object.
 * configureInterstitialAd must run first to store it; after that, manageInterstitialAd counts
 * calls, shows the ad when UtilAds allows it and requests reloads. Each screen supplies getContext
 * and getScreenName, and a null context makes the ad methods do nothing.
 */
package com.selravo.footlivescores.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.footlivescores.R;
import com.selravo.footlivescores.utils.UtilAds;

public abstract class AdActivity extends AppCompatActivity {

    // The screen's banner, from addBanner; null while the screen has none.
    private AdView adView;

    /**
     * The banner resumes only after the activity itself has resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Only the first ad passed in is kept and later ones are dropped, so the unit id of the first
     * screen that configures the ad serves all screens. Whichever ad is kept gets a load request
     * if it is not ready.
     */
    private void setInterstitialAd(InterstitialAd interstitialAd) {
        if (UtilAds.INTERSTITIAL_AD == null) {
            UtilAds.INTERSTITIAL_AD = interstitialAd;
        }

        if (!UtilAds.INTERSTITIAL_AD.isLoaded()) {
            loadInterstitialAd();
        }
    }

    private InterstitialAd getInterstitialAd() {
        return UtilAds.INTERSTITIAL_AD;
    }

    /**
     * Assumes configureInterstitialAd has already stored the shared ad, since getInterstitialAd
     * returns the static field as it is.
     */
    protected void loadInterstitialAd() {
        if (getContext() != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            getInterstitialAd().loadAd(adRequest);
        }
    }

    public void configureInterstitialAd() {
        Context context = getContext();

        if (context != null) {
            // Passes false here, where resetInterstitialAd passes true.
            UtilAds.init(getContext(), false);

            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            setInterstitialAd(interstitialAd);
        }
    }

    /**
     * Called right after a show: the UtilAds reset runs first, then a fresh request is made for
     * the next show.
     */
    protected void resetAndLoadInterstitialAd() {
        resetInterstitialAd();
        loadInterstitialAd();
    }

    protected void resetInterstitialAd() {
        UtilAds.init(getContext(), true);
    }

    public void manageInterstitialAd() {
        manageInterstitialAd(true);
    }

    /**
     * The counter advances on every call, even when canShow is false. The ad shows only when
     * UtilAds allows it, canShow is true and the device is online.
     */
    public void manageInterstitialAd(boolean canShow) {
        Context context = getContext();

        if (context != null) {
            UtilAds.incCounter(context);
            InterstitialAd interstitialAd = getInterstitialAd();

            if (UtilAds.mustBeDisplayed(context) && canShow && UtilAds.isConnected(context)) {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        resetAndLoadInterstitialAd();
                    } else {
                        loadInterstitialAd();
                    }
                }
            }

            // Runs whether or not showing was allowed, so a shared ad that is not ready gets a
            // load request on every call.
            if (interstitialAd != null && !interstitialAd.isLoaded()) {
                loadInterstitialAd();
            }
        }
    }

    /**
     * Puts a banner in the screen's R.id.adView container, resumed, paused and destroyed with the
     * screen. The banner is built only when the container exists and is not GONE, so adView may
     * stay null; every lifecycle call checks for that.
     */
    protected void addBanner() {
        RelativeLayout adLayout = findViewById(R.id.adView);
        if (adLayout != null && adLayout.getVisibility() != View.GONE) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.SMART_BANNER);
            adLayout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Logs an analytics event named after the screen, with an empty parameter bundle.
     */
    protected void sendScreenView(Activity activity) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(activity).logEvent(getScreenName(), bundle);
    }

    /**
     * Subclasses return themselves; a null return turns the ad methods into no-ops.
     */
    public abstract Context getContext();

    public abstract String getScreenName();
}
