package air.Cevsen;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import air.Cevsen.helper.MediaPlayerHelper;

import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: finds views by their text and taps them or a dialog's buttons as a user would. */
final class Views {
    /**
     * Depth-first, exact match; the first view in child order wins, and null means none.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void tap(Activity activity, String text) {
        // Throws NullPointerException when no view shows that text.
        withText(activity.getWindow().getDecorView(), text).performClick();
        // Runs the work the click posted, so the next check sees its result.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the latest dialog. */
    static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String dialogMessage() {
        // Assumes the latest dialog has a standard message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * As in a new process: no shared player yet, and the host told the recording's length (a
     * device decodes it; Robolectric's MediaPlayer.create gives null without it).
     */
    static void newProcess() {
        // Registers the raw recording's URI with duration RECORDING_MS and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://air.Cevsen/" + R.raw.ihsan_atasoy),
                new ShadowMediaPlayer.MediaInfo(RECORDING_MS, 0));
        // App statics can outlive one test, so each start clears them.
        MediaPlayerHelper.mediaPlayer = null;
        // Set by reflection because the field is not reachable from here.
        ReflectionHelpers.setStaticField(MediaPlayerHelper.class, "isPaused", false);
        // The billing library's AsyncTask runs on the main thread, so idling it delivers the result.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * 303000 ms is 5 minutes 3 seconds.
     */
    static final int RECORDING_MS = 303000;
    static final int YES = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;
}
