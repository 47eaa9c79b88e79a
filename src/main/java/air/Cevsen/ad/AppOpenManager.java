/*
 * Keeps a reference to whichever activity was most recently started or resumed, and observes the
 * whole app process moving to the foreground. The constructor registers the instance with the
 * application for per-activity callbacks and with ProcessLifecycleOwner for process events, so one
 * instance hears about every activity in the app. The ad unit id is read from a string resource
 * into a static field. A private helper checks whether loadTime lies within a given number of
 * hours of now.
 */
package air.Cevsen.ad;

import air.Cevsen.MyApplication;
import air.Cevsen.R;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

/** Tracks the current activity and observes the process lifecycle. */
public class AppOpenManager
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static boolean isShowingAd = false;
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Epoch milliseconds of the last load; while it stays 0, the elapsed time equals the current
     * epoch time, so the hours check is false for any realistic hour count.
     */
    private long loadTime = 0;
    private static String AD_UNIT_ID;
    private boolean immediateShow = true;

    private Activity currentActivity;

    private final MyApplication myApplication;
    private static AppOpenManager appOpenManager = null;

    /**
     * Constructor.
     *
     * @param myApplication - pass the application to the contructor
     */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        // Static, so every new instance overwrites the id seen by all instances.
        AppOpenManager.AD_UNIT_ID = myApplication.getString(R.string.admob_app_open);
        // Activity callbacks arrive for every activity in the application, not just one screen.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // Only the process-wide ON_START reaches onStart, once per return to the foreground, not
        // once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** LifecycleObserver method that logs when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(LOG_TAG, "onStart");
    }

    /** Utility method to check if ad was loaded more than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: with numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms; a load 3 hours ago
        // gives 10,800,000, which is below the limit, so the method returns true.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        Log.d(LOG_TAG, "dateDifference: "+ dateDifference);
        long numMilliSecondsPerHour = 3600000;
        Log.d(LOG_TAG, "dateDifference < (numMilliSecondsPerHour * numHours): "+ (dateDifference < (numMilliSecondsPerHour * numHours)));
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Set on both start and resume, so it follows the activity that most recently came
        // forward.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity is destroyed, so currentActivity can be null while another
        // activity is still showing; readers must check for null.
        currentActivity = null;
    }
}
