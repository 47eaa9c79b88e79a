/*
 * Robolectric tests of reading: the grids that pick a section or a group of ten, the
 * single-section and group readers, page turning, saving and loading a page, and the bottom bar.
 * Pages are zero-based indices in the PAGE extra. Reader page 2 shows section 3 and page 100 the
 * closing prayer. Group page 3 shows sections 31-40 and group page 10 the closing prayer. The
 * static helpers open a reader at a page and read its title, rows and started intents, and
 * ListenTest and SettingsTest reuse them. Saved pages live in SharedPrefs under SAVE_PAGE and
 * SAVE_FROM.
 */
package air.Cevsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.Cevsen.activity.BapSelectActivity;
import air.Cevsen.activity.GroupBapSelectActivity;
import air.Cevsen.activity.GroupReaderActivity;
import air.Cevsen.activity.MainActivity;
import air.Cevsen.activity.ReaderActivity;
import air.Cevsen.data.SharedPrefs;
import air.Cevsen.helper.BottomNavigationBehavior;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @Before
    public void newProcess() {
        Views.newProcess();
    }

    /**
     * Like start, but returns the resumed activity itself instead of its controller.
     */
    static <T extends Activity> T open(Class<T> reader, int page) {
        return start(reader, page).get();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> reader, int page) {
        // The reader takes its page from the PAGE extra, and setup() brings it to the resumed
        // state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), reader).putExtra("PAGE", page);
        return Robolectric.buildActivity(reader, intent).setup();
    }

    static String title(Activity reader) {
        return ((TextView) reader.findViewById(R.id.title)).getText().toString();
    }

    static RecyclerView rows(Activity reader) {
        return reader.findViewById(R.id.recyclerView);
    }

    static TextView rowText(Activity reader, int row, int id) {
        return rows(reader).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /**
     * Clicks a bottom-bar item, then runs posted main-looper work, so page changes and dialogs
     * exist before the caller checks them.
     */
    static void nav(Activity reader, int item) {
        reader.findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The page that the activity started last opens, checking that it is the expected reader. */
    static int openedPage(Activity from, Class<?> reader) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts. A -1 means the intent carried no PAGE.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(reader.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("PAGE", -1);
    }

    @Test
    public void sectionSelectOpensTheReaderAtTheTappedSection() {
        BapSelectActivity select = Robolectric.setupActivity(BapSelectActivity.class);
        GridLayout grid = select.findViewById(R.id.grid_layout);
        // A grid of 100 cells in 5 columns. The cell labelled 3 opens page 2, and the closing
        // prayer cell opens page 100.
        assertEquals(100, grid.getChildCount());
        assertEquals(5, grid.getColumnCount());
        Views.tap(select, "3");
        assertEquals(2, openedPage(select, ReaderActivity.class));
        Views.tap(select, "Closing prayer");
        assertEquals(100, openedPage(select, ReaderActivity.class));
    }

    @Test
    public void groupSelectOpensTheGroupReaderAtTheTappedGroup() {
        GroupBapSelectActivity select = Robolectric.setupActivity(GroupBapSelectActivity.class);
        // Ten group cells: 31-40 opens group page 3, and the closing prayer opens page 10.
        assertEquals(10, ((GridLayout) select.findViewById(R.id.grid_layout)).getChildCount());
        Views.tap(select, "31-40");
        assertEquals(3, openedPage(select, GroupReaderActivity.class));
        Views.tap(select, "Closing prayer");
        assertEquals(10, openedPage(select, GroupReaderActivity.class));
    }

    @Test
    public void readerShowsTheSectionAndTurnsPages() {
        ReaderActivity reader = open(ReaderActivity.class, 2);
        assertEquals("3. Bap", title(reader));
        // A section here has two rows; the last shows the dua and carries the colorLast
        // background.
        assertEquals(2, rows(reader).getAdapter().getItemCount());
        assertEquals("الباب 3، السطر 1", rowText(reader, 0, R.id.arabic).getText().toString());
        assertEquals("Section 3, row 1", rowText(reader, 0, R.id.translate).getText().toString());
        View lastRow = rows(reader).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, lastRow.findViewById(R.id.dua).getVisibility());
        assertEquals(reader.getColor(R.color.colorLast), ((ColorDrawable) lastRow.findViewById(R.id.layout).getBackground()).getColor());

        nav(reader, R.id.navigation_next);
        assertEquals("4. Bap", title(reader));
        assertEquals("Section 4, row 1", rowText(reader, 0, R.id.translate).getText().toString());
        // Two steps back from section 4 land on section 2.
        nav(reader, R.id.navigation_before);
        nav(reader, R.id.navigation_before);
        assertEquals("2. Bap", title(reader));

        View bar = reader.findViewById(R.id.nav_view);
        // Moves the bar off screen by hand, then scrolls and idles a second so the smooth scroll
        // and the bar's behaviour both run. The behaviour must bring the bar back to 0 at the end
        // of the list.
        bar.setTranslationY(100);
        rows(reader).smoothScrollBy(0, 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior() instanceof BottomNavigationBehavior);
        assertEquals("the bar shows at the end of the list", 0, bar.getTranslationY(), 0);
    }

    @Test
    public void groupReaderShowsTenSectionsWithNumberedSeparators() {
        GroupReaderActivity reader = open(GroupReaderActivity.class, 3);
        assertEquals("31-40 Bap", title(reader));
        // Ten sections of two rows, each followed by one separator, give 30 rows. So position 2 is
        // the first separator, numbered 31.
        assertEquals(30, rows(reader).getAdapter().getItemCount());
        assertEquals("Section 31, row 1", rowText(reader, 0, R.id.translate).getText().toString());
        TextView separator = rowText(reader, 2, R.id.bap_sonu_seridi);
        assertEquals(View.VISIBLE, separator.getVisibility());
        assertEquals("31", separator.getText().toString());
        // Recycled: a separator's holder shows a dua row, then a plain row.
        RecyclerView.ViewHolder holder = rows(reader).findViewHolderForAdapterPosition(2);
        // Rebinding one holder to other positions checks that binding resets what an earlier row
        // changed. For the dua row the separator hides and the translation returns; for a plain
        // row the dua hides.
        rows(reader).getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.bap_sonu_seridi).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.translate).getVisibility());
        rows(reader).getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.dua).getVisibility());
        nav(reader, R.id.navigation_next);
        assertEquals("41-50 Bap", title(reader));
    }

    @Test
    public void savedPageReopensFromLoadAndFromTheHomeScreen() {
        ReaderActivity reader = open(ReaderActivity.class, 2);
        // Load with nothing saved shows a message instead of opening a page.
        nav(reader, R.id.navigation_load);
        assertEquals("Save a page in the reader first.", Views.dialogMessage());
        nav(reader, R.id.navigation_save);
        // Confirms the save dialog, storing page 2 from this reader.
        Views.answer(Views.YES);

        nav(reader, R.id.navigation_next);
        nav(reader, R.id.navigation_load);
        // Confirming load returns this same reader to the saved section 3.
        Views.answer(Views.YES);
        assertEquals("3. Bap", title(reader));

        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        Button lastPage = home.findViewById(R.id.last_page);
        // The home screen names the saved section, and its button reopens page 2 in
        // ReaderActivity.
        assertEquals("Last page\n3. Bap", lastPage.getText().toString());
        assertTrue(lastPage.isEnabled());
        lastPage.performClick();
        assertEquals(2, openedPage(home, ReaderActivity.class));
    }

    @Test
    public void pagesStopAtBothEndsWithAToast() {
        // Page 0 has no earlier page and page 100 no later one, so the reader stays put and shows
        // a toast.
        nav(open(ReaderActivity.class, 0), R.id.navigation_before);
        assertEquals("This is the first page", ShadowToast.getTextOfLatestToast());
        ReaderActivity prayer = open(ReaderActivity.class, 100);
        nav(prayer, R.id.navigation_next);
        assertEquals("This is the last page", ShadowToast.getTextOfLatestToast());
        assertEquals("Closing prayer", title(prayer));

        GroupReaderActivity first = open(GroupReaderActivity.class, 0);
        // Clears the last-page toast so the next check sees one raised by this tap.
        ShadowToast.reset();
        nav(first, R.id.navigation_before);
        assertEquals("This is the first page", ShadowToast.getTextOfLatestToast());
        assertEquals("1-10 Bap", title(first));
        GroupReaderActivity last = open(GroupReaderActivity.class, 10);
        nav(last, R.id.navigation_next);
        assertEquals("This is the last page", ShadowToast.getTextOfLatestToast());
        assertEquals("Closing prayer", title(last));
        // Group page 10 holds just two rows and no separator, unlike the 30 rows of a full group.
        assertEquals("only section 100, with no separator", 2, rows(last).getAdapter().getItemCount());
    }

    @Test
    public void loadOpensTheReaderThatSavedThePage() {
        // SAVE_FROM records which reader saved the page. Loading from the other reader starts the
        // saving one at the saved page and finishes itself.
        nav(open(GroupReaderActivity.class, 3), R.id.navigation_save);
        Views.answer(Views.YES);
        ReaderActivity reader = open(ReaderActivity.class, 0);
        nav(reader, R.id.navigation_load);
        Views.answer(Views.YES);
        assertEquals(3, openedPage(reader, GroupReaderActivity.class));
        assertTrue(reader.isFinishing());

        nav(open(ReaderActivity.class, 5), R.id.navigation_save);
        Views.answer(Views.YES);
        GroupReaderActivity group = open(GroupReaderActivity.class, 0);
        nav(group, R.id.navigation_load);
        Views.answer(Views.YES);
        assertEquals(5, openedPage(group, ReaderActivity.class));
    }

    @Test
    public void lastPageButtonNamesTheSavedGroupOrThePrayer() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        // Each row holds the saved page, the saving reader and the expected label. The loop writes
        // the two prefs directly, then checks the label and the reader the button opens.
        String[][] saves = {{"3", "GROUP_READER_ACTIVITY", "31-40 Bap"}, {"10", "GROUP_READER_ACTIVITY", "Closing prayer"},
                {"100", "READER_ACTIVITY", "Closing prayer"}};
        for (String[] save : saves) {
            prefs.saveInt("SAVE_PAGE", Integer.parseInt(save[0]));
            prefs.saveString("SAVE_FROM", save[1]);
            MainActivity home = Robolectric.setupActivity(MainActivity.class);
            Button lastPage = home.findViewById(R.id.last_page);
            assertEquals("Last page\n" + save[2], lastPage.getText().toString());
            lastPage.performClick();
            // Derives the expected reader from the stored name.
            Class<?> reader = save[1].startsWith("GROUP") ? GroupReaderActivity.class : ReaderActivity.class;
            assertEquals(Integer.parseInt(save[0]), openedPage(home, reader));
        }
    }
}
