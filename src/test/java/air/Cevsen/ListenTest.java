/*
 * Robolectric tests of audio playback in the two readers, the listen screen, the background
 * notification and audio focus. Each test drives the shared player in
 * MediaPlayerHelper.mediaPlayer through clicks, then checks its position, its playing state and
 * the views that follow it. Playing time is simulated by advancing the main looper clock. The
 * reader's periodic tick, the highlighted row and the page turns all move with that clock. The
 * saved listening position passes between screens through SharedPrefs under CEVSEN_SOUND_SAVE.
 */
package air.Cevsen;

import static air.Cevsen.ReaderTest.rows;
import static air.Cevsen.ReaderTest.start;
import static air.Cevsen.ReaderTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.Cevsen.activity.GroupReaderActivity;
import air.Cevsen.activity.HelperActivity;
import air.Cevsen.activity.ListenActivity;
import air.Cevsen.activity.ReaderActivity;
import air.Cevsen.data.SharedPrefs;
import air.Cevsen.helper.MediaPlayerHelper;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        Views.newProcess();
    }

    /**
     * Advances the main looper clock by ms and runs every task that falls due. This is how these
     * tests move the player's position and the screens' scheduled updates forward.
     */
    private static void play(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads a row's background colour. findViewHolderForAdapterPosition returns null for a row
     * that is not laid out, so the row must be on screen or the chain throws.
     */
    private static int rowColor(Activity reader, int row) {
        return ((ColorDrawable) rows(reader).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout).getBackground()).getColor();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readersPlayFromThePageHighlightTheRowHeardAndTurnThePage() {
        // Pages are zero-based, so page 2 opens section 3.
        ActivityController<ReaderActivity> single = start(ReaderActivity.class, 2);
        ReaderActivity reader = single.get();
        int highlight = reader.getColor(R.color.colorDarkYellow);
        Button play = reader.findViewById(R.id.playCurrentBap);
        play.performClick();
        MediaPlayer player = MediaPlayerHelper.mediaPlayer;
        assertTrue(player.isPlaying());
        // Runs the posted start-up work so the seek to the section's start has happened before the
        // position is read. The 1000 ms tolerance allows for drift.
        ShadowLooper.idleMainLooper();
        assertEquals("in section 3's first row, from 6 s", 6000, player.getCurrentPosition(), 1000);
        // Cumulative timeline from the 6 s start: at 0.7 s row 0 is lit, at 1.9 s row 1, at 3.4 s
        // the reader has passed the page's last row and turned to section 4, and at 3.9 s that
        // page's row 0 is lit.
        play(700);
        assertEquals(highlight, rowColor(reader, 0));
        assertTrue("the bottom bar hides", reader.findViewById(R.id.nav_view).getTranslationY() > 0);
        play(1200);
        assertEquals(highlight, rowColor(reader, 1));
        play(1500);
        assertEquals("past the page's last row", "4. Bap", title(reader));
        play(500);
        assertEquals(highlight, rowColor(reader, 0));

        // A second click on the same button pauses and relabels it. Stop then rewinds to 0, clears
        // the highlight and restores the Listen label.
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals("Continue", play.getText().toString());
        reader.findViewById(R.id.stopCurrentBap).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, player.getCurrentPosition());
        assertEquals(Color.TRANSPARENT, rowColor(reader, 0));
        assertEquals("Listen", play.getText().toString());

        // Group page 3 covers sections 31-40, whose audio is expected near 90 s. The same static
        // player is reused, and it was stopped at 0 before this seek.
        ActivityController<GroupReaderActivity> groups = start(GroupReaderActivity.class, 3);
        GroupReaderActivity group = groups.get();
        group.findViewById(R.id.playCurrentBap).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("in section 31's first row, from 90 s", 90000, player.getCurrentPosition(), 1000);
        play(700);
        assertEquals(group.getColor(R.color.colorDarkYellow), rowColor(group, 0));

        // Both readers listen as the recording ends by itself; leaving them leaves no tick behind.
        play.performClick();
        // 302500 ms is half a second before the 303 s end shown on the listen screen, so one more
        // second of clock runs the recording out.
        player.seekTo(302500);
        play(1000);
        assertFalse("the recording ended by itself", player.isPlaying());
        single.pause().stop().destroy();
        groups.pause().stop().destroy();
        play(1000);
        // A Duration.ZERO from getNextScheduledTaskTime means the main looper has nothing queued.
        // So destroying both readers must have removed their periodic tasks.
        assertEquals("no reader's tick is left", Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
    }

    @Test
    public void listenScreenPlaysPausesStopsAndKeepsThePosition() {
        // setup() runs create, start and resume. Before any play, the remaining time is the whole
        // 303 s recording, shown as -05:03, and the seek bar's maximum counts seconds.
        ActivityController<ListenActivity> controller = Robolectric.buildActivity(ListenActivity.class).setup();
        ListenActivity listen = controller.get();
        assertEquals("00:00", text(listen, R.id.currentPosition));
        assertEquals("-05:03", text(listen, R.id.maxPosition));
        SeekBar seekBar = listen.findViewById(R.id.seekBar);
        assertEquals(303, seekBar.getMax());

        listen.findViewById(R.id.ibPlay).performClick();
        // Play stays disabled while the recording plays and is enabled again by Pause.
        assertFalse(listen.findViewById(R.id.ibPlay).isEnabled());
        // After 2.1 s the elapsed label rounds down to 00:02, and the remaining 300.9 s shows as
        // -05:00.
        play(2100);
        assertEquals("00:02", text(listen, R.id.currentPosition));
        assertEquals("-05:00", text(listen, R.id.maxPosition));
        assertEquals(2, seekBar.getProgress());
        // Tapping the remaining-time label makes it show the total length. The extra second lets
        // the next update redraw the label.
        listen.findViewById(R.id.maxPosition).performClick();
        play(1000);
        assertEquals("the total time", "05:03", text(listen, R.id.maxPosition));
        listen.findViewById(R.id.maxPosition).performClick();

        listen.findViewById(R.id.ibPause).performClick();
        MediaPlayer player = MediaPlayerHelper.mediaPlayer;
        assertFalse(player.isPlaying());
        assertTrue(listen.findViewById(R.id.ibPlay).isEnabled());
        // About 3.1 s were played (2.1 + 1), and Pause stores the position in ms, hence 3000
        // within 200.
        int saved = new SharedPrefs(app).loadInt("CEVSEN_SOUND_SAVE");
        assertEquals(3000, saved, 200);
        controller.pause().stop().destroy();

        // Rewinding the shared player shows that the next screen takes its position from the saved
        // value, not from the player.
        player.seekTo(0);
        listen = Robolectric.buildActivity(ListenActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("restored", saved, player.getCurrentPosition());
        assertEquals("00:03", text(listen, R.id.currentPosition));
        // Stop rewinds the player and also overwrites the saved position with 0.
        listen.findViewById(R.id.ibStop).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, player.getCurrentPosition());
        assertEquals(0, new SharedPrefs(app).loadInt("CEVSEN_SOUND_SAVE"));
        assertEquals("00:00", text(listen, R.id.currentPosition));

        // Looks up the seek bar of the new screen and calls its listener with fromUser true, as if
        // dragged to 100. That seeks to 100 s and starts playback.
        shadowOf(seekBar = listen.findViewById(R.id.seekBar)).getOnSeekBarChangeListener().onProgressChanged(seekBar, 100, true);
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        assertEquals("the seek bar counts seconds", 100000, player.getCurrentPosition(), 100);
    }

    @Test
    public void leavingTheListenScreenWhilePlayingPostsANotificationThatPauses() {
        // Granted so the app may post its background notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityController<ListenActivity> controller = Robolectric.buildActivity(ListenActivity.class).setup();
        controller.get().findViewById(R.id.ibPlay).performClick();
        // Leaving the screen while playing posts notification id 101.
        controller.pause().stop();
        Notification notification = shadowOf(notifications).getNotification(101);
        assertEquals("Cevşen is playing in the background", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent unwraps the PendingIntent of the first action. Launching HelperActivity
        // with it stands in for tapping Pause.
        Intent pause = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("Pause", notification.actions[0].title.toString());

        HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, pause).setup().get();
        assertFalse(MediaPlayerHelper.mediaPlayer.isPlaying());
        assertNull(shadowOf(notifications).getNotification(101));
        assertTrue(helper.isFinishing());

        // Returning and leaving again with the player paused must post nothing.
        controller.start().resume().pause().stop();
        assertNull("none while paused", shadowOf(notifications).getNotification(101));
    }

    @Test
    public void focusLossPausesAndGainResumesOnlyWhatItPaused() {
        // getMediaPlayer is called first so that a focus request exists. The listener is taken
        // from the last request the shadow AudioManager recorded.
        MediaPlayer player = MediaPlayerHelper.getMediaPlayer();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        player.start();
        // A transient loss pauses a playing player, and the later gain resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());

        // This player was paused by the user before the loss, not by the loss, so the gain leaves
        // it paused.
        player.pause();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse("the user's pause stays", player.isPlaying());
    }
}
