/*
 * Robolectric tests of the home screen: the menu buttons, the last-page button, the what's-new
 * dialog, double back to exit, app-open logging, the no-ads purchase, sharing and the rating
 * prompt. Most tests build MainActivity through home(), then check the view state or the next
 * intent the shadow activity recorded. State that outlives one screen, such as NO_ADS and
 * PLAYSTORE_RATE, is read back through SharedPrefs. Private fields are reached with
 * ReflectionHelpers.
 */
package air.Cevsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.Cevsen.activity.BapSelectActivity;
import air.Cevsen.activity.GroupBapSelectActivity;
import air.Cevsen.activity.ListenActivity;
import air.Cevsen.activity.MainActivity;
import air.Cevsen.activity.ReaderActivity;
import air.Cevsen.ad.AppOpenManager;
import air.Cevsen.data.SharedPrefs;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void newProcess() {
        Views.newProcess();
    }

    /**
     * Builds a fresh MainActivity, runs it through create, start and resume, and returns it.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeScreenOpensEachMenuAndShowsNoSavedPage() {
        // Robolectric instantiates the manifest's application class, so MyApplication.onCreate has
        // already run and created an AppOpenManager.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity home = home();
        Button lastPage = home.findViewById(R.id.last_page);
        // With no saved page, the button shows "-" and is disabled.
        assertEquals("Last page\n-", lastPage.getText().toString());
        assertFalse(lastPage.isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Object[][] menu = {{"Read", ReaderActivity.class}, {"Listen", ListenActivity.class},
                {"Select a Bap", BapSelectActivity.class}, {"Select ten Baps", GroupBapSelectActivity.class}};
        // Each tap records a started intent, and getNextStartedActivity consumes it. So each round
        // checks only the activity its own tap opened.
        for (Object[] item : menu) {
            Views.tap(home, (String) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // Clearing the latest dialog lets the following null show that the second home screen
        // opened none.
        ShadowDialog.reset();
        home();
        assertEquals("the what's-new dialog shows once", null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void secondBackPressWithinTwoSecondsLeaves() {
        MainActivity home = home();
        // The first press only shows a toast and leaves the activity running; the second press
        // finishes it.
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void appOpenManagerKeepsTheActivityAndLogsEachReturnToForeground() {
        // A device creates the manifest's providers as the app starts; Robolectric leaves that to us.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "air.Cevsen.lifecycle-process");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Searches the Application's private list of registered lifecycle callbacks for the
        // manager MyApplication created, since the test holds no other reference to it.
        List<Object> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        Object manager = callbacks.stream().filter(c -> c instanceof AppOpenManager).findFirst().orElse(null);
        assertNotNull(manager);
        // After setup, the manager's currentActivity is the activity just started.
        assertSame(controller.get(), ReflectionHelpers.getField(manager, "currentActivity"));
        // Robolectric keeps the process owner, and the earlier tests' observers, across tests.
        int logged = ShadowLog.getLogsForTag("AppOpenManager").size();
        // At least one line must come from this start.
        assertTrue(logged > 0);

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // A second activity opening while the app is already in the foreground adds no log line.
        assertEquals("not per activity", logged, ShadowLog.getLogsForTag("AppOpenManager").size());

        second.pause().stop().destroy();
        // Pausing and stopping the last visible activity sends the app to the background.
        // ProcessLifecycleOwner dispatches that stop after a short delay, so the one-second idle
        // lets it arrive before the app returns.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.start().resume();
        // The return yields one more line per observer, doubling the count, and the manager again
        // points at the resumed activity.
        assertEquals("each observer logs the return", 2 * logged, ShadowLog.getLogsForTag("AppOpenManager").size());
        assertSame(controller.get(), ReflectionHelpers.getField(manager, "currentActivity"));
    }

    @Test
    public void noAdsShowsUnpaidBuyFailsAndOnlyAPurchaseSavesNoAds() {
        MainActivity home = home();
        // Lets billing initialisation run so the no-ads button reflects the unpurchased state.
        ShadowLooper.idleMainLooper();
        assertEquals("billing started, not purchased", View.VISIBLE, home.findViewById(R.id.no_ads).getVisibility());
        Views.tap(home, "Remove ads");
        assertEquals("Remove the ads with a one-time purchase.", Views.dialogMessage());
        Views.answer(Views.YES);
        // Under Robolectric no store app exists, so confirming starts no activity, and NO_ADS is
        // not set to 1.
        assertNull("no purchase flow without a store", shadowOf(home).getNextStartedActivity());
        SharedPrefs prefs = new SharedPrefs(home);
        assertEquals(-1, prefs.loadInt("NO_ADS"));

        // Calls the billing handler's purchase callback directly, as after a successful buy.
        home.onProductPurchased("no_ads", null);
        assertEquals("Thank you! Restart the app to remove the ads.", Views.dialogMessage());
        Views.answer(Views.YES);
        // Confirming the thank-you dialog finishes the home screen and starts a new MainActivity.
        assertTrue(home.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Replaces the private bp field with a BillingProcessor that reports no_ads as purchased.
        // onBillingInitialized then sees an owned purchase and writes 1 to NO_ADS.
        ReflectionHelpers.setField(home, "bp", new BillingProcessor(home, "test", home) {
            @Override
            public boolean isPurchased(String productId) {
                return productId.equals("no_ads");
            }
        });
        home.onBillingInitialized();
        assertEquals(1, prefs.loadInt("NO_ADS"));
    }

    @Test
    public void shareOffersTheMessageAndTheStoreLink() {
        MainActivity home = home();
        Views.tap(home, "Share");
        // The share tap wraps a plain-text intent in a chooser. The inner text starts with the
        // message and ends with the store link.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Read and listen to Cevşen with this app"));
        assertTrue(text, text.endsWith("http://play.google.com/store/apps/details?id=air.Cevsen"));
    }

    @Test
    public void ratingPromptOpensTheStoreOrHidesForGood() {
        MainActivity home = home();
        View rate = home.findViewById(R.id.voteOnPsButton);
        assertEquals(View.VISIBLE, rate.getVisibility());
        Views.tap(home, "Rate the app");
        Views.answer(Views.YES);
        // Yes opens the store page by its market URI, hides the button at once and stores the
        // answer.
        assertEquals("market://details?id=air.Cevsen", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(View.INVISIBLE, rate.getVisibility());
        assertTrue(new SharedPrefs(home).loadBoolean("PLAYSTORE_RATE"));
        // A new home screen reads PLAYSTORE_RATE and uses GONE rather than INVISIBLE.
        assertEquals("hidden on a new home screen", View.GONE, home().findViewById(R.id.voteOnPsButton).getVisibility());

        // Clears the stored answer so the prompt shows again. The No answer then opens nothing,
        // yet still hides the button and stores true.
        new SharedPrefs(home).saveBoolean("PLAYSTORE_RATE", false);
        home = home();
        Views.tap(home, "Rate the app");
        Views.answer(Views.NO);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.voteOnPsButton).getVisibility());
        assertTrue(new SharedPrefs(home).loadBoolean("PLAYSTORE_RATE"));
    }
}
