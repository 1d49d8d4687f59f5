/*
 * Holds the app's single analytics tracker, so every screen reports through the same one.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Application class named in the manifest. Every screen reports to the one tracker it holds.
 */
public class MyetimsApplication extends Application {
    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this {@link Application}, made on first use from
     * res/xml/global_tracker.xml.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
