/*
 * Drives the audio playback screen. It takes a player from MediaPlayerHelper, restores the last
 * saved position from SharedPrefs, and connects the play, pause, stop and seek-bar controls to
 * that player. While ticking, a self-reposting Runnable on a static Handler refreshes the seek bar
 * and the time labels once a second. Each refresh writes the current position back under
 * CEVSEN_SOUND_SAVE, so the next onCreate can resume from there. The init steps in onCreate must
 * keep their order, because player setup reads the views that initViews assigns. Leaving the
 * screen while audio plays posts an ongoing notification whose action opens HelperActivity.
 */
package air.Cevsen.activity;

import air.Cevsen.R;
import air.Cevsen.data.SharedPrefs;
import air.Cevsen.helper.MediaPlayerHelper;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.concurrent.TimeUnit;

public class ListenActivity extends BaseActivity {

    Toolbar actionBar;
    SeekBar seekBar;
    ImageButton btnPlay;
    ImageButton btnStop;
    ImageButton btnPause;
    TextView tvCurrentPosition;
    TextView tvMaxPosition;
    SharedPrefs sharedPrefs;
    public MediaPlayer mediaPlayer;
    /**
     * Track length in milliseconds. It is static, so all instances share it.
     * refreshCurrentPosition subtracts the position from it for the remaining-time label.
     */
    private static int finalTime;
    /**
     * Shared by all instances and paired with seekBarRunnable. Removing callbacks by that
     * reference is the only way the once-a-second loop is ended.
     */
    private static Handler mHandler = new Handler();
    static Runnable seekBarRunnable;
    /**
     * Serves as both the notification id and the PendingIntent request code, so cancel in
     * removeNotification targets the notification that createNotification posts.
     */
    static int NOTIFICATION_ID = 101;
    String NOTIFICATION_CHANNEL_ID = "channel_id";
    String CHANNEL_NAME = "Notification Channel";
    int importance = NotificationManager.IMPORTANCE_DEFAULT;
    NotificationManagerCompat notificationManagerCompat;
    /**
     * Static, so the chosen label mode (remaining time when true, total length when false) carries
     * over to new instances.
     */
    private static boolean formatIsLeft = true;


    /**
     * initViews must run before initMediaPlayer, which sets the seek-bar max and fills the labels.
     * initListeners needs both the views and the player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);
        sharedPrefs = new SharedPrefs(this);
        initNotificationManager();
        initToolbar();
        initViews();
        initMediaPlayer();
        initListeners();
        new SharedPrefs(this).loadInt("NO_ADS");
        refreshCurrentPosition();
    }

    private void initNotificationManager() {
        notificationManagerCompat = NotificationManagerCompat.from(this);
    }

    private void initToolbar() {
        actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.theme_color, typedValue, true);
        int color = typedValue.data;
        actionBar.setTitleTextColor(color);
        actionBar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.title), PorterDuff.Mode.SRC_ATOP);
    }

    private void initViews() {
        seekBar = findViewById(R.id.seekBar);
        btnPlay = findViewById(R.id.ibPlay);
        btnStop = findViewById(R.id.ibStop);
        btnPause = findViewById(R.id.ibPause);
        tvCurrentPosition = findViewById(R.id.currentPosition);
        tvMaxPosition = findViewById(R.id.maxPosition);
    }

    /**
     * A player that is not playing resumes from the saved millisecond position. A player that is
     * playing keeps its position, so returning mid-playback does not jump. The seek bar counts
     * whole seconds, so a 185000 ms track gives a max of 185.
     */
    private void initMediaPlayer() {

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayerHelper.getMediaPlayer();
        } else {
            seekBarProgressHandler();
        }

        if (mediaPlayer.isPlaying() == false) {
            mediaPlayer.seekTo(sharedPrefs.loadInt("CEVSEN_SOUND_SAVE"));
        }
        finalTime = mediaPlayer.getDuration();
        seekBar.setMax(mediaPlayer.getDuration() / 1000);

        refreshCurrentPosition();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void initListeners() {

        btnPlay.setOnClickListener(view -> play());

        btnStop.setOnClickListener(view -> stop());

        btnPause.setOnClickListener(view -> pause());

        // Only flips the flag. The label changes on the next refresh, which comes within a second
        // while the loop is ticking.
        tvMaxPosition.setOnClickListener(view -> formatIsLeft = !formatIsLeft);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check ignores the setProgress calls made by refreshCurrentPosition,
                // which would otherwise seek the player on every tick. Progress is in seconds, so
                // 42 seeks to 42000 ms, and playback starts at once.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress * 1000);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb calls play, which restarts the refresh loop and disables the
                // Play button.
                play();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen while the shared player plays posts the notification with its Pause action.
        if (mediaPlayer.isPlaying()) createNotification();
    }

    /**
     * Stops the refresh loop and cancels any notification. The saved position keeps the last value
     * refreshCurrentPosition wrote, so the next onCreate resumes near this point.
     */
    private void pause() {
        mediaPlayer.pause();
        btnPlay.setEnabled(true);
        mHandler.removeCallbacks(seekBarRunnable);
        removeNotification();
    }

    /**
     * Pausing and seeking to 0 leaves the player able to start again without re-preparing.
     * Resetting the saved position to 0 makes the next onCreate start from the beginning.
     */
    void stop() {
        mediaPlayer.pause();
        mediaPlayer.seekTo(0);
        seekBar.setProgress(0);
        tvCurrentPosition.setText("00:00");
        mHandler.removeCallbacks(seekBarRunnable);
        sharedPrefs.saveInt("CEVSEN_SOUND_SAVE", 0);
        btnPlay.setEnabled(true);
        removeNotification();
    }

    private void removeNotification() {
        notificationManagerCompat.cancel(NOTIFICATION_ID);
    }

    /**
     * start must come before the loop begins, because a tick updates the labels only while
     * isPlaying is true and otherwise re-enables Play. Duration is read again so that finalTime
     * and the seek-bar max match the player.
     */
    private void play() {
        mediaPlayer.start();
        seekBarProgressHandler();
        finalTime = mediaPlayer.getDuration();
        seekBar.setMax(mediaPlayer.getDuration() / 1000);
        btnPlay.setEnabled(false);
    }

    /**
     * On API 26 and above the channel must exist before notify, so it is registered on each call;
     * registering the same id again is allowed. The single action carries the pause label, but its
     * PendingIntent opens HelperActivity. FLAG_UPDATE_CURRENT updates an existing PendingIntent
     * with the same request code.
     */
    private void createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = NotificationApiHelper.createNotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(this, HelperActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        builder.setContentTitle(getString(R.string.cevsen_playing_background));
        builder.setSmallIcon(R.drawable.cevsen);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon));
        builder.addAction(R.drawable.ic_stop_black_24dp, getString(R.string.pause), pendingIntent);

        Notification notification = builder.build();
        // Set before the permission check, so it has no effect when notify is skipped.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // No permission request is made here. If the permission is not held, the notification is
        // simply not posted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        notificationManagerCompat.notify(NOTIFICATION_ID, notification);
    }


    /**
     * The old runnable is removed before a new one is assigned, so repeated calls from play still
     * leave only one loop. runOnUiThread runs the first tick right away when called on the UI
     * thread. Each tick reposts itself after 1000 ms whether or not the player is playing.
     */
    private void seekBarProgressHandler() {
        mHandler.removeCallbacks(seekBarRunnable);

        this.runOnUiThread(seekBarRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        refreshCurrentPosition();
                    } else {
                        // Playback has stopped without pause or stop, for example at the end of
                        // the track, so Play is offered again.
                        btnPlay.setEnabled(true);
                    }
                }
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Each call persists the millisecond position, so while the loop is ticking the save happens
     * once a second. Example: finalTime 185000 and position 62500 give diff 122500. toMinutes is
     * 2, and toSeconds 122 minus 120 is 2, so the label shows -02:02. The total-length mode shows
     * 03:05, and the current label shows 01:02.
     */
    private void refreshCurrentPosition() {
        final int currentPosition = mediaPlayer.getCurrentPosition();
        seekBar.setProgress(currentPosition / 1000);
        sharedPrefs.saveInt("CEVSEN_SOUND_SAVE", currentPosition);

        int diff = finalTime - currentPosition;

        if (formatIsLeft) {
            tvMaxPosition.setText(String.format("-%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(diff),
                    TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))
            ));
        } else {
            tvMaxPosition.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(finalTime),
                    TimeUnit.MILLISECONDS.toSeconds(finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(finalTime))
            ));
        }

        tvCurrentPosition.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()),
                TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()))
        ));
    }
}
