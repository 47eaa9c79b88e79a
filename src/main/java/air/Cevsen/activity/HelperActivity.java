/*
 * Opens with no UI just to pause the shared MediaPlayer if it exists, cancel ListenActivity's
 * notification, and then finish at once.
 */
package air.Cevsen.activity;

import air.Cevsen.helper.MediaPlayerHelper;

import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

public class HelperActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (MediaPlayerHelper.mediaPlayer != null)
            MediaPlayerHelper.mediaPlayer.pause();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(ListenActivity.NOTIFICATION_ID);

        finish();
    }
}
