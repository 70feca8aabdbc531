// Stand-in for Google Analytics' Tracker (no analytics service here): logs each hit with the
// screen name it was sent for.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only logs here, unlike the real Tracker, which sends the hit to Google Analytics.
        Log.d("Tracker", screenName + " " + hit);
    }
}
