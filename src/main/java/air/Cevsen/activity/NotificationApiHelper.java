/*
 * Wraps the constructors of NotificationChannel and AudioFocusRequest.Builder, both API 26
 * classes, in @RequiresApi static methods, so a caller such as ListenActivity.createNotification
 * reaches them only behind an SDK check.
 */
package air.Cevsen.activity;

import android.app.NotificationChannel;
import android.media.AudioFocusRequest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public final class NotificationApiHelper {

    @RequiresApi(Build.VERSION_CODES.O)
    @NonNull
    public static NotificationChannel createNotificationChannel(@NonNull String id, @NonNull CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @NonNull
    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
