/*
 * Shows one page of the reading in a RecyclerView, from a JSON array of pages read out of the
 * app's assets. The bottom bar moves through 101 pages (indices 0 to 100, where 100 is titled as
 * the prayer), saves and loads a page, and opens text settings. onCreate has to wire the nav bar,
 * prefs and data before fillBap runs, because fillBap needs jsonArray, sizes and the nav params.
 * The play button drives a shared MediaPlayer, and a Runnable polls its position every 500 ms so
 * arkayiBoya can mark the row being recited and turn pages. Row highlighting is a "background" key
 * written straight into the page's JSONObjects, which are the same objects passed to the adapter.
 */
package air.Cevsen.activity;

import air.Cevsen.R;
import air.Cevsen.adapter.MyRecyclerViewAdapter;
import air.Cevsen.data.SharedPrefs;
import air.Cevsen.helper.BottomNavigationBehavior;
import air.Cevsen.helper.MediaPlayerHelper;
import air.Cevsen.helper.SettingsPopup;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderActivity extends BaseActivity {
    RecyclerView recyclerView;
    MyRecyclerViewAdapter adapter;
    JSONArray jsonArray;
    /**
     * Index into jsonArray of the page on screen, kept within 0..100 by next() and before().
     */
    int current;
    /**
     * Rows of the current page; these are the objects stored inside jsonArray, so "background"
     * edits stay on them after the page changes.
     */
    private JSONArray bap;
    Toolbar actionBar;
    /**
     * Both times are compared with MediaPlayer.getCurrentPosition(), so they are milliseconds into
     * the audio.
     */
    private int firstRowStartTime;
    private int lastRowEndTime;
    /**
     * Flipped by each play/pause click: true means playback was just started, and the next click
     * pauses.
     */
    boolean isGetTimeRunning = false;
    /**
     * Set by pauseMediaPlayer so that playMediaPlayer resumes from the current position instead of
     * seeking back to the first row.
     */
    boolean isPaused = false;
    /**
     * Built on the thread that creates the activity, so every posted polling run executes on the
     * UI thread.
     */
    Handler mHandler = new Handler();
    private Runnable getTime;
    private MediaPlayer mediaPlayer = MediaPlayerHelper.getMediaPlayer();
    Button playPauseButton;
    /**
     * Cleared on every page change and set at most once per page in arkayiBoya.
     */
    private boolean adShowedForThisPage = false;
    BottomNavigationView navView;
    BottomNavigationBehavior navigationBehavior;
    /**
     * Layout params of navView; its behavior is swapped to show or hide the bar.
     */
    CoordinatorLayout.LayoutParams params;
    SharedPrefs sharedPrefs;
    /**
     * Font sizes by button id: [0] Arabic, [1] transcript, [2] translation.
     */
    private int[] sizes;
    /**
     * [0] follows the transcript checkbox and [1] follows the translation checkbox.
     */
    private boolean[] text_visibilities;
    SettingsPopup settingsPopup;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Every selection first restores hide-on-scroll, which undoes any
            // BottomNavigationBehavior installed to force the bar visible.
            params.setBehavior(new HideBottomViewOnScrollBehavior<BottomNavigationView>());
            switch (item.getItemId()) {
                case R.id.navigation_before:
                    // Playback is stopped before a page change so the highlight loop does not keep
                    // running against the new page's rows.
                    stopListen();
                    before();
                    return true;
                case R.id.navigation_next:
                    stopListen();
                    next();
                    return true;
                case R.id.navigation_save:
                    save();
                    return true;
                case R.id.navigation_load:
                    load();
                    return true;
                case R.id.navigation_text_settings:
                    textSettings();
                    return true;
            }
            // Returning false leaves an unknown item unselected.
            return false;
        }
    };
    private boolean paidCustomer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        // initNavBar runs first because params and navView are used by the scroll listener and the
        // listen code.
        initNavBar();
        initTheme();
        initPrefs();
        // initData must come before initAdapter, whose fillBap reads jsonArray[current].
        initData();
        initAdapter();
        initListenButtons();
        alwaysOnDisplay();
    }

    private void initTheme() {
        setTheme(R.style.AppTheme);
    }

    private void initPrefs() {
        sharedPrefs = new SharedPrefs(this);
        sizes = sharedPrefs.loadFontSizes();
        text_visibilities = sharedPrefs.loadTextVisibilities();
    }

    private void textSettings() {
        settingsPopup = new SettingsPopup(this);
        settingsPopup.showPopupWindow();
    }

    /**
     * The page is stored as its 0-based index, while the dialog shows it 1-based: current 4 is
     * shown as number 5, and index 100 is shown as the prayer.
     */
    private void save() {
        String message = getString(R.string.save_page_message) + "\n";
        if (current == 100)
            message += getString(R.string.pray);
        else
            message += getString(R.string.bap_no) + (current + 1);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.save_page_title))
                .setMessage(message)
                .setPositiveButton(getString(R.string.save), (dialog, which) -> {
                    sharedPrefs.saveInt("SAVE_PAGE", current);
                    // SAVE_FROM records which screen saved, so load() can tell single pages from
                    // grouped ones.
                    sharedPrefs.saveString("SAVE_FROM", "READER_ACTIVITY");
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void load() {
        int pageToLoad = sharedPrefs.loadInt("SAVE_PAGE");
        // A value of -1 is treated as "nothing saved yet", so only an info dialog appears.
        if (pageToLoad == -1) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.no_save_yet_title))
                    .setMessage(getString(R.string.no_save_yet_message))
                    .show();
        } else if (sharedPrefs.loadString("SAVE_FROM").equals("READER_ACTIVITY")) {
            String message = getString(R.string.load_page_message) + "\n";
            if (pageToLoad == 100)
                message += getString(R.string.pray);
            else
                message += getString(R.string.bap_no) + (pageToLoad + 1);
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.load_page_title))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.go), (dialog, which) -> {
                        // Loading a page from this screen only swaps the rows in place; playback
                        // state is not touched here.
                        current = pageToLoad;
                        fillBap();
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        } else if (sharedPrefs.loadString("SAVE_FROM").equals("GROUP_READER_ACTIVITY")) {
            String message = getString(R.string.load_page_message);
            // In the grouped form each index covers ten pages: index 2 is shown as 21-30, and
            // index 10 is shown as the prayer.
            if (pageToLoad == 10)
                message += getString(R.string.pray);
            else
                message += getString(R.string.group_bap_no) + Integer.toString(pageToLoad * 10 + 1) + "-" + Integer.toString(pageToLoad * 10 + 10);
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.load_page_title))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.go), (dialog, which) -> {
                        Intent groupReaderActivity = new Intent(ReaderActivity.this, GroupReaderActivity.class);
                        groupReaderActivity.putExtra("PAGE", pageToLoad);
                        // The grouped page opens in GroupReaderActivity with the index as PAGE,
                        // and this screen is finished.
                        finish();
                        startActivity(groupReaderActivity);
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }

    private void next() {
        // 101 pages exist, so current can advance only up to 100.
        if (current + 1 < 101) {
            current++;
            fillBap();
            adShowedForThisPage = false;
        } else
            Toast.makeText(this, R.string.already_last_page, Toast.LENGTH_SHORT).show();
    }

    private void before() {
        // Stops at index 0; going below it only shows a toast.
        if (current - 1 > -1) {
            current--;
            fillBap();
            adShowedForThisPage = false;
        } else
            Toast.makeText(this, R.string.already_first_page, Toast.LENGTH_SHORT).show();
    }

    private void initNavBar() {
        navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        //set show, hide bottom nav params
        params = (CoordinatorLayout.LayoutParams) navView.getLayoutParams();

        actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        // Turning on the Up button gives the toolbar a navigation icon, which the tint call below
        // relies on being non-null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //change the title color of toolbar according to the theme applied
        TypedValue typedValue = new TypedValue();
        // The title colour comes from the theme's theme_color attribute, resolved as a raw colour
        // value.
        getTheme().resolveAttribute(R.attr.theme_color, typedValue, true);
        int color = typedValue.data;
        actionBar.setTitleTextColor(color);
        actionBar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.title), PorterDuff.Mode.SRC_ATOP);
    }

    private void initAdapter() {
        //initializing the recyclerview
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fillBap();
        //add scroll listener to show bottom navigation bar when user is on the bottom of the text
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down, so the
                // bar is forced visible at the bottom of the text.
                if (!recyclerView.canScrollVertically(1)) {
                    navigationBehavior = new BottomNavigationBehavior();
                    params.setBehavior(navigationBehavior);
                    navigationBehavior.showBottomNavigationView(navView);
                }
            }
        });
    }

    private void initData() {
        //initialize data
        current = getIntent().getIntExtra("PAGE", 0);
        AssetManager assetManager = getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open("data.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String myString;
            // Each line read replaces jsonArray, so the asset must hold the whole array on its
            // last line. A line that fails to parse leaves the previous value.
            while ((myString = bufferedReader.readLine()) != null)
                jsonArray = new JSONArray(myString);
            // Closing the BufferedReader also closes the wrapped reader and the asset stream.
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the adapter for jsonArray[current] and refreshes the first start time and last end
     * time that playback seeking and page turning rely on. The last row is marked "last" every
     * time a page is filled. The title is updated even if the JSON read fails.
     */
    private void fillBap() {
        try {
            bap = (JSONArray) jsonArray.get(current);
            String currentLanguage = getLocale(this).getLanguage();
            //setting the adapter for the reader activity
            adapter = new MyRecyclerViewAdapter(this, bap, sizes, text_visibilities, currentLanguage);
            recyclerView.setAdapter(adapter);
            //getting start time of the first row
            JSONObject firstRow = (JSONObject) bap.get(0);
            firstRowStartTime = firstRow.getInt("timestart");
            //getting end time of the last row
            JSONObject lastRow = (JSONObject) bap.get(bap.length() - 1);
            lastRow.put("background", "last");
            lastRowEndTime = lastRow.getInt("timeend");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setTitleAsPageNumber();
    }

    private void setTitleAsPageNumber() {
        TextView title = findViewById(R.id.title);
        // Addition runs left to right, so current 4 yields 5 and then the text "5. " followed by
        // the page word.
        title.setText(current == 100 ? getString(R.string.pray) : current + 1 + ". " + getString(R.string.bap));
    }

    /**
     * Handles every control in the settings popup, then saves both arrays and refreshes the list
     * whichever control was pressed. Increase acts only on sizes 10..49 and decrease only on
     * 11..50, so sizes stay within 10..50. For example, 50 cannot grow but can shrink to 49, and
     * 10 can only grow.
     */
    public void onFontSizeButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.increaseArabicFontSize:
                if (sizes[0] > 9 && sizes[0] < 50)
                    sizes[0]++;
                break;
            case R.id.increaseTranscriptFontSize:
                if (sizes[1] > 9 && sizes[1] < 50)
                    sizes[1]++;
                break;
            case R.id.decreaseArabicFontSize:
                if (sizes[0] > 10 && sizes[0] < 51)
                    sizes[0]--;
                break;
            case R.id.decreaseTranscriptFontSize:
                if (sizes[1] > 10 && sizes[1] < 51)
                    sizes[1]--;
                break;
            case R.id.increaseTranslateFontSize:
                if (sizes[2] > 9 && sizes[2] < 50)
                    sizes[2]++;
                break;
            case R.id.decreaseTranslateFontSize:
                if (sizes[2] > 10 && sizes[2] < 51)
                    sizes[2]--;
                break;
            // Reset restores the default sizes, shows both texts again, clears the language, and
            // recreates the screen on the same page.
            case R.id.reset:
                sizes[0] = SharedPrefs.ARABIC_SIZE_DEFAULT;
                sizes[1] = SharedPrefs.TRANSCRIPT_SIZE_DEFAULT;
                sizes[2] = SharedPrefs.TRANSLATE_SIZE_DEFAULT;
                text_visibilities[0] = true;
                text_visibilities[1] = true;
                settingsPopup.dismiss();
                setLanguage(this, "");
                restart(current);
                break;
            case R.id.translate_visibility:
                // Note the crossed indices: the translation box writes [1] and the transcript box
                // writes [0].
                text_visibilities[1] = ((CheckBox) view).isChecked();
                break;
            case R.id.transcript_visibility:
                text_visibilities[0] = ((CheckBox) view).isChecked();
                break;
            case R.id.flag_uk:
                // Each flag stores a language and restarts on the same page; the save and refresh
                // after the switch still run.
                setLanguage(this, "en");
                restart(current);
                break;
            case R.id.flag_turkey:
                setLanguage(this, "tr");
                restart(current);
                break;
            case R.id.flag_germany:
                setLanguage(this, "de");
                restart(current);
                break;
            case R.id.flag_azerbaijan:
                setLanguage(this, "az");
                restart(current);
                break;
            case R.id.flag_france:
                setLanguage(this, "fr");
                restart(current);
                break;
        }
        sharedPrefs.saveFontSizes(sizes);
        sharedPrefs.saveTextVisibilities(text_visibilities);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rewinds and pauses the shared player so audio does not go on after this screen is gone.
        stopListen();
    }

    /**
     * Hides the bar, starts audio and runs the polling loop at once on the UI thread. Any pending
     * run is removed first, so repeated starts do not stack two loops. Each run reposts itself 500
     * ms later, and while the player is playing it hands the position in milliseconds to
     * arkayiBoya.
     */
    private void startListen() {
        mHandler.removeCallbacks(getTime);
        navigationBehavior = new BottomNavigationBehavior();
        params.setBehavior(navigationBehavior);
        navigationBehavior.hideBottomNavigationView(navView);
        playMediaPlayer();
        runOnUiThread(getTime = new Runnable() {
            public void run() {
                if (mediaPlayer.isPlaying()) {
                    try {
                        int time = mediaPlayer.getCurrentPosition();
                        arkayiBoya(time);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.removeCallbacks(getTime);
                }
                mHandler.postDelayed(this, 500);
            }
        });
    }

    private void playMediaPlayer() {
        // A fresh start seeks to the page's first row. After a pause the player resumes from where
        // it stopped.
        if (!isPaused) {
            //seek first row
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mediaPlayer.seekTo(firstRowStartTime, MediaPlayer.SEEK_CLOSEST);
            else
                mediaPlayer.seekTo(firstRowStartTime);
        }
        mediaPlayer.start();
    }

    /**
     * Pausing stops the polling loop and forces the bar visible, so the page can be changed while
     * audio is held.
     */
    private void pauseMediaPlayer() {
        mediaPlayer.pause();
        isPaused = true;
        mHandler.removeCallbacks(getTime);
        navigationBehavior = new BottomNavigationBehavior();
        params.setBehavior(navigationBehavior);
        navigationBehavior.showBottomNavigationView(navView);
    }

    private void stopListen() {
        navigationBehavior = new BottomNavigationBehavior();
        params.setBehavior(navigationBehavior);
        navigationBehavior.showBottomNavigationView(navView);
        playPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_arrow_black_24dp, 0, 0, 0);
        playPauseButton.setText(getString(R.string.listen));
        // The polling runnable is removed in every case, since it keeps reposting itself after the
        // audio ends on its own. The reset runs only when audio is playing or paused, so a stop
        // while idle leaves the row backgrounds untouched. Rewinding to 0 and pausing keeps the
        // shared player from MediaPlayerHelper reusable instead of releasing it.
        mHandler.removeCallbacks(getTime);
        if (mediaPlayer.isPlaying() || isPaused) {
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
            isPaused = false;
            isGetTimeRunning = false;
            //remove background settings, keeping the last row's mark
            for (int i = 0; i < bap.length(); i++) {
                try {
                    JSONObject jsonObject = (JSONObject) bap.get(i);
                    jsonObject.remove("background");
                    if (i == bap.length() - 1) jsonObject.put("background", "last");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void initListenButtons() {
        playPauseButton = findViewById(R.id.playCurrentBap);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the branch, so the first click starts playback and
                // the second one pauses.
                isGetTimeRunning = !isGetTimeRunning;

                if (isGetTimeRunning) {
                    playPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pause_black_24dp, 0, 0, 0);
                    // While playing, the button shows only the pause icon; pausing brings back the
                    // "continue" label.
                    playPauseButton.setText("");
                    startListen();
                } else {
                    playPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_arrow_black_24dp, 0, 0, 0);
                    playPauseButton.setText(getString(R.string.continue_listen));
                    pauseMediaPlayer();
                }
            }
        });

        Button stopButton = findViewById(R.id.stopCurrentBap);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopListen();
            }
        });
    }

    /**
     * Highlights the row whose open interval (timestart, timeend) contains the playback position
     * and clears the highlight on every other row, putting back the last row's mark. A time
     * exactly equal to a boundary matches no row, and rowToPaint then stays 0. After painting, it
     * advances to the next page once playback passes the last row's end, and otherwise scrolls one
     * row ahead of the painted row.
     */
    private void arkayiBoya(int time) throws JSONException {
        // Example: with rows (1000, 4000) and (4000, 8000), a time of 5000 paints row 1, while
        // 4000 paints neither row and rowToPaint stays 0.
        int rowToPaint = 0;
        for (int i = 0; i < bap.length(); i++) {
            JSONObject json = (JSONObject) bap.get(i);

            if (time > json.getInt("timestart") && time < json.getInt("timeend")) {
                json.put("background", "yes");
                rowToPaint = i;
            } else if (i == bap.length() - 1) {
                json.put("background", "last");
            } else {
                json.remove("background");
            }
        }
        adapter.notifyDataSetChanged();
        // Auto-advance and scrolling happen only before the last page; on page 100 the pending run
        // is removed.
        if (current + 1 < 101) {
            if (time > lastRowEndTime) {
                next();
            } else if (rowToPaint >= bap.length() - 1) {
                // When the painted row is the last one, a very large vertical scroll brings the
                // list to its end.
                recyclerView.scrollBy(1, 100000);
            } else {
                // Scrolling to the row after the painted one keeps the upcoming line on screen.
                recyclerView.scrollToPosition(rowToPaint + 1);
            }
        } else {
            mHandler.removeCallbacks(getTime);
        }

        // The ad flag is set at most once per page, on even pages, when the painted row index ends
        // in 4 (4, 14, 24 and so on), and only when paidCustomer is false.
        if (current % 2 == 0 && rowToPaint % 10 == 4 && !adShowedForThisPage) {
            if (!paidCustomer) {
                adShowedForThisPage = true;
            }
        }
    }

    private void alwaysOnDisplay() {
        // The screen stays on while this window is visible, so reading and listening do not hit
        // the screen timeout.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it;
        // this screen is then finished.
        Intent home = new Intent(this, MainActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }
}
