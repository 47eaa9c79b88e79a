/*
 * Applies the stored or system language to the resources of every subclass before its layout
 * loads, then reloads the activity label in that language. getLocale reads "PREFFERED_LANGUAGE"
 * and falls back to the device language when it is empty. setLanguage only stores the choice; it
 * takes effect when the activity is created again, for example through restart.
 */
package air.Cevsen.activity;

import air.Cevsen.data.SharedPrefs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity{
    public Locale getLocale(Context context) {
        SharedPrefs sharedPrefs = new SharedPrefs(context);
        String language = sharedPrefs.loadString("PREFFERED_LANGUAGE").toLowerCase();
        if (language.equals(""))
            language = Locale.getDefault().getLanguage().toLowerCase();

        switch (language)
        {
            case "tr": case "de": case "fr": case "az": case "en":
                break;
            // Any language outside the five listed becomes English, so "es" yields "en".
            default: language = "en"; break;
        }

        return new Locale(language);
    }

    public void setLanguage(Context context, String language) {
        SharedPrefs sharedPrefs = new SharedPrefs(context);
        // Passing through Locale normalises the code, so "TR" is stored as "tr".
        sharedPrefs.saveLanguage("PREFFERED_LANGUAGE", new Locale(language).getLanguage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(getLocale(this));
        // Updates the shared Resources, so the subclass's later setContentView and getString calls
        // use the new locale.
        res.updateConfiguration(conf, dm);

        // reload the activity label with the updated locale
        resetTitle();
    }

    public void restart(int page) {
        Intent ourIntent = getIntent();
        ourIntent.putExtra("PAGE", page);
        // Reuses the current intent, so its other extras survive and only PAGE is replaced.
        this.finish();
        startActivity(ourIntent);
    }

    private void resetTitle() {
        try {
            // labelRes is 0 when the manifest label is not a resource, in which case the current
            // title is kept.
            int labelRes = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).labelRes;
            if (labelRes != 0) {
                setTitle(labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
