/*
 * Keeps one process-wide MediaPlayer for a bundled raw audio track, created lazily by
 * getMediaPlayer, which also requests audio focus each time it creates the player. Focus losses
 * pause the player if it is playing, and a focus gain resumes it only when this helper did the
 * pausing. The shared isPaused flag links these two steps. Callers start and stop playback through
 * the returned player.
 */
package air.Cevsen.helper;

import air.Cevsen.MyApplication;
import air.Cevsen.R;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

public class MediaPlayerHelper {
    public static MediaPlayer mediaPlayer;
    private static boolean isPaused = false;
    public static MediaPlayer getMediaPlayer() {
        // The field is public, so other code may set it to null; the next call then builds a new
        // player and requests focus again.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(MyApplication.getAppContext(), R.raw.ihsan_atasoy);
            audioFocusListener();
        }

        return mediaPlayer;
    }
    // Pauses playback when audio focus is lost and resumes it when focus is regained
    private static void audioFocusListener() {
        AudioManager audioManager = (AudioManager) MyApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

        AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
            // All three loss kinds, the duckable one included, pause playback rather than lowering
            // the volume.
            if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                play();
            }
        };
        AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // API 26 and above need an AudioFocusRequest. Accepting delayed gain means focus may be
        // granted later, arriving as AUDIOFOCUS_GAIN in the listener, which then resumes only a
        // player this helper paused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A Handler built without arguments uses the calling thread's Looper, so the listener
            // runs on the thread that first created the player.
            Handler mainHandler = new Handler();
            AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(afChangeListener, mainHandler)
                    .build();
            audioManager.requestAudioFocus(focusRequest);
        } else {
            // Older releases use the stream-based request with the same listener.
            audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
    private static void play() {
        // The flag keeps a focus gain from starting a player that was never playing or was paused
        // by the user.
        if(isPaused){
            mediaPlayer.start();
            isPaused = false;
        }
    }

    private static void pause() {
        // Pausing only while playing leaves isPaused false if the player was already paused, so a
        // later focus gain will not restart it.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            isPaused = true;
        }
    }
}
