/*
 * A settings popup that rebuilds its state from stored preferences each time it is shown.
 * showPopupWindow loads the text-visibility flags and the language, then uses the language to dim
 * all but one flag and to show the transcript toggle only for Turkish. Finally it presets the
 * transcript and translation checkboxes. readLanguagePrefs must run before setFlagViews and the
 * transcript check, because both read the lang field it sets.
 */
package air.Cevsen.helper;

import air.Cevsen.R;
import air.Cevsen.data.SharedPrefs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import razerdp.basepopup.BasePopupWindow;

public class SettingsPopup extends BasePopupWindow {
    /**
     * Lower-case two-letter language code, set by readLanguagePrefs; it is null until the popup is
     * first shown.
     */
    String lang;
    private ImageView trFlag, enFlag, frFlag, deFlag, azFlag;
    SharedPrefs sharedPrefs;
    public SettingsPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }
    public View onCreateContentView() {
        return createPopupById(R.layout.settings_popup);
    }
    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        sharedPrefs = new SharedPrefs(getContext());
        // Index 0 holds the transcript setting and index 1 the translation setting, matching the
        // two checkboxes below.
        boolean[] textVisibilities = sharedPrefs.loadTextVisibilities();
        readLanguagePrefs();
        setFlagViews();
        LinearLayout transcriptLayout = findViewById(R.id.transcript_layout);
        // The transcript option is only offered for Turkish
        if(!lang.equals("tr")){
            transcriptLayout.setVisibility(View.GONE);
        }else{
            transcriptLayout.setVisibility(View.VISIBLE);
        }
        CheckBox visibilityTranscript = findViewById(R.id.transcript_visibility);
        CheckBox visibilityTranslate = findViewById(R.id.translate_visibility);
        visibilityTranscript.setChecked(textVisibilities[0]);
        visibilityTranslate.setChecked(textVisibilities[1]);
    }
    // Falls back to the device language when no preference is stored
    private void readLanguagePrefs() {
        // The stored value is lower-cased first, so "TR" becomes "tr". Passing it through Locale
        // then gives "tr", which lights the Turkish flag and shows the transcript row.
        lang = sharedPrefs.loadString("PREFFERED_LANGUAGE").toLowerCase();
        if("".equals(lang))
            lang = Locale.getDefault().getLanguage().toLowerCase();
        lang = new Locale(lang).getLanguage();
    }
    // Dims all flags, then highlights the one for the current language
    private void setFlagViews() {
        trFlag = findViewById(R.id.flag_turkey);
        enFlag = findViewById(R.id.flag_uk);
        frFlag = findViewById(R.id.flag_france);
        deFlag = findViewById(R.id.flag_germany);
        azFlag = findViewById(R.id.flag_azerbaijan);
        // A white filter at alpha 128 of 255 washes each flag out to about half strength.
        trFlag.setColorFilter(Color.argb(128, 255, 255, 255));
        enFlag.setColorFilter(Color.argb(128, 255, 255, 255));
        frFlag.setColorFilter(Color.argb(128, 255, 255, 255));
        deFlag.setColorFilter(Color.argb(128, 255, 255, 255));
        azFlag.setColorFilter(Color.argb(128, 255, 255, 255));
        // A language outside these five cases, such as "es", leaves every flag dimmed.
        switch (lang) {
            case "tr":
                trFlag = findViewById(R.id.flag_turkey);
                // Clearing the filter shows the current language's flag in full colour.
                trFlag.setColorFilter(null);
                break;
            case "en":
                enFlag = findViewById(R.id.flag_uk);
                enFlag.setColorFilter(null);
                break;
            case "fr":
                frFlag = findViewById(R.id.flag_france);
                frFlag.setColorFilter(null);
                break;
            case "de":
                deFlag = findViewById(R.id.flag_germany);
                deFlag.setColorFilter(null);
                break;
            case "az":
                azFlag = findViewById(R.id.flag_azerbaijan);
                azFlag.setColorFilter(null);
                break;
        }
    }
}
