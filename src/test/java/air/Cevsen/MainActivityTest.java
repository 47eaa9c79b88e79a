package air.Cevsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.Cevsen.activity.BapSelectActivity;
import air.Cevsen.activity.GroupBapSelectActivity;
import air.Cevsen.activity.ListenActivity;
import air.Cevsen.activity.MainActivity;
import air.Cevsen.activity.ReaderActivity;
import air.Cevsen.ad.AppOpenManager;

import android.widget.Button;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.util.List;
import java.util.concurrent.TimeUnit;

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
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeScreenOpensEachMenuAndShowsNoSavedPage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity home = home();
        Button lastPage = home.findViewById(R.id.last_page);
        assertEquals("Last page\n-", lastPage.getText().toString());
        assertFalse(lastPage.isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Object[][] menu = {{"Read", ReaderActivity.class}, {"Listen", ListenActivity.class},
                {"Select a Bap", BapSelectActivity.class}, {"Select ten Baps", GroupBapSelectActivity.class}};
        for (Object[] item : menu) {
            Views.tap(home, (String) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        ShadowDialog.reset();
        home();
        assertEquals("the what's-new dialog shows once", null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void secondBackPressWithinTwoSecondsLeaves() {
        MainActivity home = home();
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
        List<Object> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        Object manager = callbacks.stream().filter(c -> c instanceof AppOpenManager).findFirst().orElse(null);
        assertNotNull(manager);
        assertSame(controller.get(), ReflectionHelpers.getField(manager, "currentActivity"));
        // Robolectric keeps the process owner, and the earlier tests' observers, across tests.
        int logged = ShadowLog.getLogsForTag("AppOpenManager").size();
        assertTrue(logged > 0);

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("not per activity", logged, ShadowLog.getLogsForTag("AppOpenManager").size());

        second.pause().stop().destroy();
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.start().resume();
        assertEquals("each observer logs the return", 2 * logged, ShadowLog.getLogsForTag("AppOpenManager").size());
        assertSame(controller.get(), ReflectionHelpers.getField(manager, "currentActivity"));
    }
}
