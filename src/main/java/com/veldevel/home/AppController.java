/*
 * Process-wide singleton Application that lazily creates one Volley request queue and one
 * analytics tracker. mInstance is set in onCreate, so getInstance returns null until the
 * application has been created. Each queued request is tagged with the caller's string.
 */
package com.veldevel.home;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag, Context context) {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue holds no activity passed in by a
            // caller.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    public synchronized void sendGAEvent(String action, String label) {
        if (mTracker == null) {
            // Created on the first event; the method is synchronized so two threads cannot both
            // create a tracker.
            mTracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GA_TRACKING_ID");
        }
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getPackageName())
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
