/*
 * Stand-in for Google Analytics v4's Tracker, which can't be had from the registries here: only
 * the member that utils.LiveScoresAnalytics calls. It sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
