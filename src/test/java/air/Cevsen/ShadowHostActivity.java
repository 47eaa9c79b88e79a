package air.Cevsen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part, named in robolectric.properties: Robolectric's activity task service is an
 * empty proxy, so Activity.startActivityIfNeeded would start nothing. Here the intent goes out as
 * a device sends it when a new instance is needed, like startActivityForResult.
 */
@Implements(Activity.class)
public class ShadowHostActivity extends ShadowActivity {
    /**
     * A device returns true when it launches a new instance, so callers act as if the activity
     * started.
     */
    @Implementation
    protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Sending the intent through realActivity records it as a started activity that the test
        // can read.
        realActivity.startActivityForResult(intent, requestCode, options);
        return true;
    }
}
