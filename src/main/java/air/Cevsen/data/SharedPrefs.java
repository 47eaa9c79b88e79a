/*
 * Wraps the single private preference file "sharedPref" with key constants, typed save and load
 * helpers with fixed defaults, and array helpers for font sizes and text visibilities. The array
 * order is Arabic, transcript, translation for sizes and transcript, translation for visibilities,
 * the same indices MyRecyclerViewAdapter reads. Every saver except saveLanguage writes with apply.
 */
package air.Cevsen.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {


    /**
     * Public, so callers can also read and edit the file directly without going through the
     * helpers.
     */
    public final SharedPreferences sharedPrefs;
    public static final String CEVSEN_SOUND_SAVE = "CEVSEN_SOUND_SAVE";
    public static final String SAVE_PAGE = "SAVE_PAGE";
    public static final String SAVE_FROM = "SAVE_FROM";
    public static final int NO_ADS_VALUE = 0;
    public static final String NO_ADS = "NO_ADS";
    private final Context context;

    /**
     * The stored key is the string value, so changing that value would orphan languages already
     * saved.
     */
    public static final String PREFERRED_LANGUAGE = "PREFFERED_LANGUAGE";
    public static final String CURRENT_RELEASE = "CURRENT_RELEASE";
    public static final String ARABIC_SIZE = "ARABIC_SIZE";
    public static final String TRANSCRIPT_SIZE = "TRANSCRIPT_SIZE";
    public static final String TRANSLATE_SIZE = "TRANSLATE_SIZE";
    public static final String TRANSCRIPT_VISIBILITY = "TRANSCRIPT_VISIBILITY";
    public static final String TRANSLATE_VISIBILITY = "TRANSLATE_VISIBILITY";


    public static final String PLAYSTORE_RATE = "PLAYSTORE_RATE";

    public static final String DO_NOT_SHOW_READ_LISTEN_WARNING = "DO_NOT_SHOW_READ_LISTEN_WARNING";
    public static final String SYSTEM_LANGUAGE = "SYSTEM_LANGUAGE";


    //sizes
    public static final int ARABIC_SIZE_DEFAULT = 35;
    public static final int TRANSCRIPT_SIZE_DEFAULT = 20;
    public static final int TRANSLATE_SIZE_DEFAULT = 20;

    public SharedPrefs(Context context) {
        this.context = context;
        sharedPrefs = context.getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
    }

    /**
     * apply updates memory at once and writes to disk in the background.
     */
    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * commit blocks until the value is on disk; its boolean result is dropped here.
     */
    public void saveLanguage(String key, String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String loadString(String key) {
        // A missing key reads as "", the same as a saved empty string.
        return sharedPrefs.getString(key, "");
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int loadInt(String key) {
        // A missing key gives -1; reading a key stored as another type throws ClassCastException.
        return sharedPrefs.getInt(key, -1);
    }

    public void saveBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public Boolean loadBoolean(String key) {
        // A missing key reads as false.
        return sharedPrefs.getBoolean(key, false);
    }




    //**********font sizes**********
    public int[] loadFontSizes() {
        // Read straight from the file so unset sizes fall back to 35, 20 and 20 rather than
        // loadInt's -1.
        int arabic = sharedPrefs.getInt(ARABIC_SIZE, ARABIC_SIZE_DEFAULT);
        int transcript = sharedPrefs.getInt(TRANSCRIPT_SIZE, TRANSCRIPT_SIZE_DEFAULT);
        int translate = sharedPrefs.getInt(TRANSLATE_SIZE, TRANSLATE_SIZE_DEFAULT);

        return new int[]{arabic, transcript, translate};

    }

    /**
     * Needs at least three entries; each value is a separate edit and apply.
     */
    public void saveFontSizes(int[] sizes) {
        saveInt(ARABIC_SIZE, sizes[0]);
        saveInt(TRANSCRIPT_SIZE, sizes[1]);
        saveInt(TRANSLATE_SIZE, sizes[2]);
    }
//**************************************************************

    //**********text visibilities**********
    public boolean[] loadTextVisibilities() {
        // Both settings default to visible, so a fresh install returns {true, true}.
        boolean visible = true;
        Boolean transcript_visibility = sharedPrefs.getBoolean(TRANSCRIPT_VISIBILITY, visible);
        Boolean translate_visibility = sharedPrefs.getBoolean(TRANSLATE_VISIBILITY, visible);

        return new boolean[]{transcript_visibility, translate_visibility};

    }

    /**
     * Needs at least two entries: transcript first, then translation.
     */
    public void saveTextVisibilities(boolean[] visibilities) {
        saveBoolean(TRANSCRIPT_VISIBILITY,visibilities[0]);
        saveBoolean(TRANSLATE_VISIBILITY, visibilities[1]);
    }
    //***********************************************************



}
