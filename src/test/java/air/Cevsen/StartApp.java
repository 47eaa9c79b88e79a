/*
 * Launches the app under Robolectric the way a device launcher would, then records what its home
 * screen shows. start resets process-wide state, registers the lifecycle provider, resolves the
 * package's launcher activity from the manifest and takes it through full setup. It then idles the
 * main looper, so posted UI work has run, before print walks the window's views and any latest
 * dialog, and before the decor view is drawn into a PNG.
 */
package air.Cevsen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as the launcher would: the manifest's application, then its
 * launcher activity. Prints the texts of the home screen and saves target/home-screen.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Must come before the activity is built, so the recording's length is known and no shared
        // player is left from an earlier test.
        Views.newProcess();
        // A device creates the manifest's providers as the app starts; Robolectric leaves that to us.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "air.Cevsen.lifecycle-process");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("air.Cevsen");
        // Takes the first match; get(0) throws if no launcher activity is declared.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName() + " and " + launcher.getName());
        print(activity.getWindow().getDecorView());
        if (ShadowDialog.getLatestDialog() != null) {
            System.out.println("Dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }

        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home-screen.png");
    }

    private static void print(View view) {
        // A hidden view is skipped with all its children, so nothing inside it prints.
        if (view.getVisibility() != View.VISIBLE) return;
        // Newlines become spaces so each text stays on one bracketed line.
        if (view instanceof TextView) System.out.println("  [" + ((TextView) view).getText().toString().replace('\n', ' ') + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
