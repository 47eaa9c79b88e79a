/*
 * Robolectric tests of the reader's text settings popup: font sizes, the visibility toggles, the
 * translation language and reset. Each change is checked both in SharedPrefs and in the reader's
 * rows. A language change or a reset restarts the reader at the same page. Because the tests
 * change the JVM default locale, the device locale is captured when the test instance is built and
 * restored after each test.
 */
package air.Cevsen;

import static air.Cevsen.ReaderTest.nav;
import static air.Cevsen.ReaderTest.open;
import static air.Cevsen.ReaderTest.openedPage;
import static air.Cevsen.ReaderTest.rowText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.Cevsen.activity.GroupReaderActivity;
import air.Cevsen.activity.ReaderActivity;
import air.Cevsen.data.SharedPrefs;
import air.Cevsen.helper.SettingsPopup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Locale device = Locale.getDefault();
    private final SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());

    @Before
    public void newProcess() {
        Views.newProcess();
    }

    @After
    public void restoreDeviceLanguage() {
        Locale.setDefault(device);
    }

    /**
     * Opens the popup with its bottom-bar item and reaches it through the reader's private
     * settingsPopup field.
     */
    static SettingsPopup textSettings(Activity reader) {
        nav(reader, R.id.navigation_text_settings);
        SettingsPopup popup = ReflectionHelpers.getField(reader, "settingsPopup");
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * Runs posted main-looper work after the click so the reader has applied the change.
     */
    static void tap(SettingsPopup popup, int control) {
        popup.findViewById(control).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void textSettingsApplyAtOnceAndFlagsRestartOnTheSamePage() {
        ReaderActivity reader = open(ReaderActivity.class, 2);
        SettingsPopup popup = textSettings(reader);
        // Only the current language's flag has no colour filter; the other flags are dimmed.
        assertNull("the current language's flag is undimmed", ((ImageView) popup.findViewById(R.id.flag_uk)).getColorFilter());
        assertNotNull(((ImageView) popup.findViewById(R.id.flag_germany)).getColorFilter());

        // Sizes are stored in Arabic, transcript, translation order, starting from the defaults
        // 35, 20, 20 that reset restores below. One step moves a size by 1, giving Arabic 36 and
        // translation 19.
        tap(popup, R.id.increaseArabicFontSize);
        tap(popup, R.id.decreaseTranslateFontSize);
        tap(popup, R.id.translate_visibility);
        assertArrayEquals(new int[]{36, 20, 19}, prefs.loadFontSizes());
        assertEquals(36, rowText(reader, 0, R.id.arabic).getTextSize(), 0.01);
        assertEquals(View.GONE, rowText(reader, 0, R.id.translate).getVisibility());

        // Choosing German stores "de", finishes the reader and restarts it with the same PAGE.
        tap(popup, R.id.flag_germany);
        assertEquals("de", prefs.loadString("PREFFERED_LANGUAGE"));
        assertTrue(reader.isFinishing());
        Intent restart = shadowOf(reader).getNextStartedActivity();
        assertEquals(2, restart.getIntExtra("PAGE", -1));
        reader = Robolectric.buildActivity(ReaderActivity.class, restart).setup().get();
        // The hidden translation was stored, so it is toggled back on before its German text is
        // checked.
        tap(textSettings(reader), R.id.translate_visibility);
        assertEquals("Abschnitt 3, Zeile 1", rowText(reader, 0, R.id.translate).getText().toString());
        assertNull(((ImageView) textSettings(reader).findViewById(R.id.flag_germany)).getColorFilter());

        // Reset restores the default sizes and visibilities, clears the stored language to "" and
        // reopens page 2.
        tap(textSettings(reader), R.id.reset);
        assertArrayEquals(new int[]{35, 20, 20}, prefs.loadFontSizes());
        assertArrayEquals(new boolean[]{true, true}, prefs.loadTextVisibilities());
        assertEquals("", prefs.loadString("PREFFERED_LANGUAGE"));
        assertEquals(2, openedPage(reader, ReaderActivity.class));
    }

    @Test
    public void languageIsTheStoredOneElseTheDevicesAmongTheFiveElseEnglish() {
        ReaderActivity reader = open(ReaderActivity.class, 0);
        // French is among the offered languages and Japanese is not, so Japanese falls back to en.
        // A stored code wins over the device language and is lowercased: AZ gives az.
        Locale.setDefault(Locale.FRENCH);
        assertEquals("fr", reader.getLocale(reader).getLanguage());
        Locale.setDefault(Locale.JAPANESE);
        assertEquals("en", reader.getLocale(reader).getLanguage());
        reader.setLanguage(reader, "AZ");
        assertEquals("az", reader.getLocale(reader).getLanguage());

        // The transcript row and its popup controls show only for Turkish.
        assertEquals("transcript only in Turkish", View.GONE, rowText(reader, 0, R.id.transcript).getVisibility());
        assertEquals(View.GONE, textSettings(reader).findViewById(R.id.transcript_layout).getVisibility());
        reader.setLanguage(reader, "tr");
        // A reader opened after the change loads its title and rows in Turkish.
        GroupReaderActivity turkish = open(GroupReaderActivity.class, 0);
        assertEquals("the title is reloaded in the language", "On bap oku", turkish.getTitle().toString());
        assertEquals(View.VISIBLE, rowText(turkish, 0, R.id.transcript).getVisibility());
        assertEquals("1. Bap, 1. satır", rowText(turkish, 0, R.id.translate).getText().toString());
        assertEquals(View.VISIBLE, textSettings(turkish).findViewById(R.id.transcript_layout).getVisibility());
    }

    @Test
    public void fontSizesStayWithinTenAndFiftyAndOutOfRangeSizesNeverChange() {
        // 50 and 10 sit at the bounds and 51 lies outside them. No tap changes any of them, so an
        // out-of-range size can be neither raised nor lowered.
        prefs.saveFontSizes(new int[]{50, 10, 51});
        SettingsPopup popup = textSettings(open(ReaderActivity.class, 0));
        for (int control : new int[]{R.id.increaseArabicFontSize, R.id.decreaseTranscriptFontSize,
                R.id.increaseTranslateFontSize, R.id.decreaseTranslateFontSize})
            tap(popup, control);
        assertArrayEquals(new int[]{50, 10, 51}, prefs.loadFontSizes());

        // The mirror case: 10 cannot fall, 50 cannot rise, and 9 stays below the range in both
        // directions.
        prefs.saveFontSizes(new int[]{10, 50, 9});
        popup = textSettings(open(GroupReaderActivity.class, 0));
        for (int control : new int[]{R.id.decreaseArabicFontSize, R.id.increaseTranscriptFontSize,
                R.id.increaseTranslateFontSize, R.id.decreaseTranslateFontSize})
            tap(popup, control);
        assertArrayEquals(new int[]{10, 50, 9}, prefs.loadFontSizes());
    }
}
