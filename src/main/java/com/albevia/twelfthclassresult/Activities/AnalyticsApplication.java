package com.albevia.twelfthclassresult.Activities;

import android.app.Application;

import com.beeducated.pk.twelfthclassresult.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application; holds the one analytics tracker that every screen reports its name to.
 */
public class AnalyticsApplication extends Application {

    /**
     * Null until getTracker first runs; read and written only under that method's lock.
     */
    private Tracker tracker;

    /**
     * Made on first use from the tracker configuration resource.
     */
    synchronized public Tracker getTracker() {
        // The lock makes screens that ask at the same moment share one tracker instead of each
        // building its own.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
