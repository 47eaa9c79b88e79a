package air.Cevsen;

import air.Cevsen.ad.AppOpenManager;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for MediaPlayerHelper and starts the app-open tracking.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, so it stays null until the application object has been created.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        new AppOpenManager(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
