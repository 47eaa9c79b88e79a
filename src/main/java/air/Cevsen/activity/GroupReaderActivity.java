/*
 * Shows the Cevsen text ten baps at a time (pages 0–10, page 10 being the closing prayer) and
 * plays the shared audio while highlighting the row being recited. onCreate loads prefs and the
 * full data.json array, then fillBap builds the flat row list for the current page and hands it to
 * MyRecyclerViewAdapter. The play button toggles startListen/pauseMediaPlayer, and a 500 ms
 * Handler ticker calls arkayiBoya, which marks rows with a "background" key, scrolls, and moves to
 * the next page when the audio passes the page's last row. Save/load share the "SAVE_PAGE" slot
 * with ReaderActivity, told apart by "SAVE_FROM".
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
import android.content.res.Resources;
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

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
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

public class GroupReaderActivity extends BaseActivity
{
    Button playPauseButton;

    RecyclerView recyclerView;
    MyRecyclerViewAdapter adapter;
    BottomNavigationBehavior navigationBehavior;
    SettingsPopup settingsPopup;
    SharedPrefs sharedPrefs;

    BottomNavigationView navView;
    Toolbar actionBar;
    CoordinatorLayout.LayoutParams params;

    /**
     * Page index, 0 to 10; page n covers baps n*10 to n*10+9 (shown as n*10+1 to n*10+10), and 10
     * is shown as the prayer page.
     */
    int current;

    /**
     * Font sizes indexed as [0] Arabic, [1] transcript, [2] translation; the same array is given
     * to the adapter, so edits show after notifyDataSetChanged.
     */
    private int[] sizes;
    /**
     * [0] is transcript visibility and [1] translation visibility, matching the checkbox cases in
     * onFontSizeButtonClicked.
     */
    private boolean[] text_visibilities;

    /**
     * Whole data set; each element is one bap's array of row objects, and those row objects are
     * shared with tenBaps, so marks put on them persist.
     */
    JSONArray jsonArray;
    /**
     * Flat list of the current page's rows plus one separator row after each bap, rebuilt by
     * fillBap and read by the adapter.
     */
    private JSONArray tenBaps;
    /**
     * Mirrors the play/pause toggle: true while the button shows pause; stopListen sets it back to
     * false.
     */
    boolean isGetTimeRunning = false;
    /**
     * Set by pause so playMediaPlayer resumes where it stopped instead of seeking back to the page
     * start; cleared only by stopListen.
     */
    boolean isPaused = false;

    Handler mHandler = new Handler();
    private Runnable getTime;

    /**
     * Shared player from MediaPlayerHelper, so HelperActivity can pause the same instance.
     */
    private MediaPlayer mediaPlayer = MediaPlayerHelper.getMediaPlayer();
    /**
     * Positions in MediaPlayer milliseconds taken from the page's first and last timed rows; used
     * as the seek target and the auto-advance threshold.
     */
    private int firstRowStartTime, lastRowEndTime;

    private boolean paidCustomer = false;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Order matters: initPrefs and initData must run before initAdapter, because its fillBap
        // needs sizes, text_visibilities and jsonArray.
        setContentView(R.layout.activity_reader);
        initNavBar();
        initPrefs();

        initData();
        initAdapter();

        initListenButtons();

        alwaysOnDisplay();
    }

    private void initPrefs()
    {
        sharedPrefs = new SharedPrefs(this);
        sizes = sharedPrefs.loadFontSizes();
        text_visibilities = sharedPrefs.loadTextVisibilities();
    }
    private void textSettings()
    {
        settingsPopup = new SettingsPopup(this);
        settingsPopup.showPopupWindow();
    }

    private void save()
    {
        String message = getString(R.string.save_page_message);
        // Example: current 3 gives "…41-50"; page 10 shows the prayer text instead of a range.
        if (current == 10)
            message += getString(R.string.pray);
        else
            message += getString(R.string.group_bap_no) + Integer.toString(current * 10 + 1) + "-" + Integer.toString(current * 10 + 10);

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.save_page_title))
                .setMessage(message)
                .setPositiveButton(getString(R.string.save), (dialog, which) ->
                {
                    // SAVE_PAGE here stores a page index (0–10); SAVE_FROM records that, since
                    // ReaderActivity stores a single bap index in the same key.
                    sharedPrefs.saveInt("SAVE_PAGE", current);
                    sharedPrefs.saveString("SAVE_FROM", "GROUP_READER_ACTIVITY");
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void load()
    {
        int savedPage = sharedPrefs.loadInt("SAVE_PAGE");

        // -1 is treated as "nothing saved yet".
        if (savedPage == -1)
        {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.no_save_yet_title))
                    .setMessage(getString(R.string.no_save_yet_message))
                    .show();
        }
        else if (sharedPrefs.loadString("SAVE_FROM").equals("READER_ACTIVITY"))
        {
            // The save came from ReaderActivity, so savedPage is a single bap index: 100 means the
            // prayer, otherwise it is shown one-based (e.g. 41 → "42").
            String message = getString(R.string.load_page_message) + '\n';
            if (savedPage == 100)
                message += getString(R.string.pray);
            else
                message += getString(R.string.bap_no) + (savedPage + 1);

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.load_page_title))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.go), (dialog, which) ->
                    {
                        // Opens the single-bap reader at that index and closes this page reader.
                        Intent intent = new Intent(this, ReaderActivity.class);
                        intent.putExtra("PAGE", savedPage);
                        finish();
                        startActivity(intent);
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
        else if (sharedPrefs.loadString("SAVE_FROM").equals("GROUP_READER_ACTIVITY"))
        {
            // A page saved by this activity; it is reopened in place by setting current and
            // rebuilding the list.
            String message = getString(R.string.load_page_message);
            if (savedPage == 10)
                message += getString(R.string.pray);
            else
                message += getString(R.string.group_bap_no) + Integer.toString(savedPage * 10 + 1) + "-" + Integer.toString(savedPage * 10 + 10);

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.load_page_title))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.go), (dialog, which) ->
                    {
                        current = savedPage;
                        fillBap();
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }

    private void next()
    {
        // Only moves up to page 10; past that a toast is shown and current is unchanged.
        if (current + 1 < 11)
        {
            current++;
            fillBap();
        }
        else
            Toast.makeText(this, R.string.already_last_page, Toast.LENGTH_SHORT).show();
    }
    private void before()
    {
        // Stops at page 0 with a toast instead of going negative.
        if (current - 1 > -1)
        {
            current--;
            fillBap();
        }
        else
            Toast.makeText(this, R.string.already_first_page, Toast.LENGTH_SHORT).show();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener()
    {
        @Override public boolean onNavigationItemSelected(@NonNull MenuItem item)
        {
            // Every tap restores hide-on-scroll, undoing the fixed BottomNavigationBehavior set by
            // the listen and end-of-list code.
            params.setBehavior(new HideBottomViewOnScrollBehavior<>());
            switch (item.getItemId())
            {
                case R.id.navigation_before:
                    // Playback is stopped before changing page, so highlighting and the ticker do
                    // not carry over to the new rows.
                    stopListen();
                    before();
                    return true;
                case R.id.navigation_next:
                    stopListen();
                    next();
                    return true;
                case R.id.navigation_text_settings:
                    textSettings();
                    return true;
                case R.id.navigation_save:
                    save();
                    return true;
                case R.id.navigation_load:
                    load();
                    return true;
            }
            return false;
        }
    };

    private boolean adIsShowing = false;
    @Override public void onBackPressed()
    {
        super.onBackPressed();

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void initNavBar()
    {
        navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        params = (CoordinatorLayout.LayoutParams) navView.getLayoutParams();

        actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // Resolves the theme's colour attribute so the toolbar title follows the active theme.
        theme.resolveAttribute(R.attr.theme_color, typedValue, true);
        @ColorInt int color = typedValue.data;
        actionBar.setTitleTextColor(color);

        actionBar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.title), PorterDuff.Mode.SRC_ATOP);
    }

    private void initAdapter()
    {
        recyclerView =  findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // fillBap needs recyclerView already found, so it runs after the layout manager is set.
        fillBap();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When the list cannot scroll down any further, the nav bar is pinned visible so
                // the page buttons can be reached at the end.
                if (!recyclerView.canScrollVertically(1)) // end of list
                {
                    navigationBehavior = new BottomNavigationBehavior();
                    params.setBehavior(navigationBehavior);
                    navigationBehavior.showBottomNavigationView(navView);
                }
            }
        });
    }

    private void initData()
    {
        Intent intent = getIntent();
        // Starts at the page passed in the intent, or page 0 when none is given.
        current = intent.getIntExtra("PAGE", 0);

        AssetManager assetManager = getAssets();
        try
        {
            InputStream inputStream = assetManager.open("data.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // Each line read replaces jsonArray, so the file is expected to hold the whole array
            // on one line (the last line wins).
            while((line = bufferedReader.readLine()) != null)
                jsonArray = new JSONArray(line);
            bufferedReader.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void fillBap()
    {
        tenBaps = new JSONArray();
        // Example: current 2 walks indexes 20 to 29 of jsonArray.
        for (int i = current * 10; i < (current * 10) + 10; i++)
        {
            try
            {
                // Rows are added by reference, so the "last" mark and later highlight marks change
                // the objects inside jsonArray as well.
                JSONArray selectedBap = (JSONArray) jsonArray.get(i);
                final int length = selectedBap.length();

                // identify the last row so styling can be applied.
                JSONObject lastRow = (JSONObject) selectedBap.get(length - 1);
                // This changes the shared row object in jsonArray, so the mark stays when the page
                // is shown again. arkayiBoya and stopListen put it back when they clear highlights.
                lastRow.put("background", "last");

                // loop through current bap's rows and add to tenBaps.
                for (int j = 0; j < length; j++)
                    tenBaps.put(selectedBap.get(j));

                // Add prayer row to separate prayers between bapnos
                if (i != 100) // don't add after last bap no
                {
                    // Separator row: every language key holds the next bap's number (bap 20 gives
                    // 21) and it has no timestart, so the timing code and isSectionEnd skip it.
                    JSONObject prayerRow = new JSONObject();
                    prayerRow.put("tr", i + 1);
                    prayerRow.put("en", i + 1);
                    prayerRow.put("fr", i + 1);
                    prayerRow.put("az", i + 1);
                    prayerRow.put("de",i + 1);
                    prayerRow.put("transcript", "");
                    prayerRow.put("arabic", "");
                    tenBaps.put(prayerRow);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        try
        {
            // Both reads sit in one try, so if either row lacks the timing key the old values
            // remain.
            firstRowStartTime = ((JSONObject) tenBaps.get(0)).getInt("timestart");
            // Uses length-2 because the final entry is normally a separator row, making the one
            // before it the last timed row.
            lastRowEndTime = ((JSONObject) tenBaps.get(tenBaps.length() - 2)).getInt("timeend");
        } catch (Exception ignored) { }

        String currentLanguage = getLocale(this).getLanguage();
        // A new adapter is built on every page change rather than swapping data in the old one.
        adapter = new MyRecyclerViewAdapter(this, tenBaps, sizes, text_visibilities, currentLanguage);
        recyclerView.setAdapter(adapter);

        setTitleAsPageNumber();
    }
    private void setTitleAsPageNumber()
    {
        TextView title = findViewById(R.id.title);
        // Example: current 4 gives the title "41-50" followed by the bap label.
        if (current == 10)
            title.setText(getString(R.string.pray));
        else
            title.setText(Integer.toString(current * 10 + 1) + "-" + Integer.toString(current * 10 + 10) + " " + getString(R.string.bap));
    }

    public void onFontSizeButtonClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.increaseArabicFontSize:
                // Increase only from 10–49, so sizes top out at 50; a size outside 10–50 is left
                // unchanged by both buttons.
                if (sizes[0] > 9 && sizes[0] < 50)
                    sizes[0]++;
                break;
            case R.id.increaseTranscriptFontSize:
                if (sizes[1] > 9 && sizes[1] < 50)
                    sizes[1]++;
                break;
            case R.id.increaseTranslateFontSize:
                if (sizes[2] > 9 && sizes[2] < 50)
                    sizes[2]++;
                break;

            case R.id.decreaseArabicFontSize:
                // Decrease only from 11–50, so sizes never go below 10.
                if (sizes[0] > 10 && sizes[0] < 51)
                    sizes[0]--;
                break;
            case R.id.decreaseTranscriptFontSize:
                if (sizes[1] > 10 && sizes[1] < 51)
                    sizes[1]--;
                break;
            case R.id.decreaseTranslateFontSize:
                if (sizes[2] > 10 && sizes[2] < 51)
                    sizes[2]--;
                break;

            // Reset restores default sizes, shows both texts, clears the chosen language and
            // reopens this page.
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

            case R.id.transcript_visibility:
                // The checkbox state is read after the click, so it is already the new value.
                CheckBox checkBox = (CheckBox) view;
                text_visibilities[0] = checkBox.isChecked();
                break;
            case R.id.translate_visibility:
                checkBox = (CheckBox) view;
                text_visibilities[1] = checkBox.isChecked();
                break;

            case R.id.flag_turkey:
                setLanguage(this, "tr");
                restart(current);
                break;
            case R.id.flag_uk:
                setLanguage(this, "en");
                restart(current);
                break;
            case R.id.flag_france:
                setLanguage(this, "fr");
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
        }

        // Runs after every branch, including the language and reset cases, so sizes and
        // visibilities are always persisted and the list redrawn.
        sharedPrefs.saveFontSizes(sizes);
        sharedPrefs.saveTextVisibilities(text_visibilities);
        adapter.notifyDataSetChanged();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Stops audio and clears the ticker so playback does not continue after the activity is
        // gone.
        stopListen();
    }

    private void startListen()
    {
        // Drops any queued ticker first, so repeated play taps do not stack several 500 ms loops.
        mHandler.removeCallbacks(getTime);

        navigationBehavior = new BottomNavigationBehavior();
        params.setBehavior(navigationBehavior);
        navigationBehavior.hideBottomNavigationView(navView);

        // Starts audio before the first tick so isPlaying is already true when the runnable runs.
        playMediaPlayer();

        // Runs the first tick right away on the UI thread, then the runnable reposts itself every
        // 500 ms.
        runOnUiThread(getTime = new Runnable() {
            public void run()
            {
                // Highlighting is only updated while audio plays; a paused or finished player
                // leaves the rows as they are.
                if (mediaPlayer.isPlaying())
                    arkayiBoya(mediaPlayer.getCurrentPosition());
                else
                    mHandler.removeCallbacks(getTime);
                mHandler.postDelayed(this, 500);
            }
        });
    }
    private void playMediaPlayer()
    {
        if (!isPaused)
        {
            // On API 26+ SEEK_CLOSEST lands on the exact row start rather than the nearest sync
            // frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mediaPlayer.seekTo(firstRowStartTime, MediaPlayer.SEEK_CLOSEST);
            else
                mediaPlayer.seekTo(firstRowStartTime);
        }

        mediaPlayer.start();
    }
    private void pauseMediaPlayer()
    {
        mediaPlayer.pause();
        // Marks the player as paused so the next play resumes instead of seeking to
        // firstRowStartTime.
        isPaused = true;

        mHandler.removeCallbacks(getTime);

        navigationBehavior = new BottomNavigationBehavior();
        params.setBehavior(navigationBehavior);
        navigationBehavior.showBottomNavigationView(navView);
    }
    private void stopListen()
    {
        navigationBehavior = new BottomNavigationBehavior();
        params.setBehavior(navigationBehavior);
        navigationBehavior.showBottomNavigationView(navView);

        playPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_arrow_black_24dp, 0, 0, 0);
        playPauseButton.setText(getString(R.string.listen));

        // The ticker is removed in every case, since it keeps queuing itself after the audio ends
        // on its own. The rest runs only if playback is active or paused, so a stop while idle
        // just resets the button and nav bar.
        mHandler.removeCallbacks(getTime);
        if (mediaPlayer.isPlaying() || isPaused)
        {
            // Rewinds and pauses rather than stopping, so the shared player stays reusable without
            // preparing it again.
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
            isPaused = false;
            isGetTimeRunning = false;

            // clean up after the mess of changing all these backgrounds...
            for (int i = 0; i < tenBaps.length(); i++)
            {
                try {
                    ((JSONObject) tenBaps.get(i)).remove("background");
                    // After clearing every highlight, each section's last row gets its "last" mark
                    // back so the styling from fillBap stays.
                    if (isSectionEnd(i))
                        ((JSONObject) tenBaps.get(i)).put("background", "last");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    private void initListenButtons()
    {
        playPauseButton = findViewById(R.id.playCurrentBap);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is a toggle: odd taps play, even taps pause.
                isGetTimeRunning = !isGetTimeRunning;

                if (isGetTimeRunning)
                {
                    playPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pause_black_24dp, 0, 0, 0);
                    playPauseButton.setText("");
                    startListen();
                }
                else
                {
                    playPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_arrow_black_24dp, 0, 0, 0);
                    playPauseButton.setText(getString(R.string.continue_listen));
                    pauseMediaPlayer();
                }
            }
        });

        Button stopButton = findViewById(R.id.stopCurrentBap);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopListen();
            }
        });
    }

    private void arkayiBoya(int time)
    {
        // Stays 0 when no row contains the current time, which scrolls to row 1.
        int rowToPaint = 0;

        for (int i = 0; i < tenBaps.length(); i++)
        {
            try
            {
                JSONObject row = (JSONObject) tenBaps.get(i);
                // Bounds are exclusive; separator rows have no timestart, so getInt throws and the
                // catch leaves them untouched.
                if (time > row.getInt("timestart") && time < row.getInt("timeend"))
                {
                    row.put("background", "yes");
                    rowToPaint = i;
                }
                else if (isSectionEnd(i))
                    row.put("background", "last");
                else
                    row.remove("background");
            }
            catch (Exception ignored) { }
        }
        adapter.notifyDataSetChanged();

        // On pages 0–9 the list follows the audio; on page 10 the ticker is removed instead.
        if (current + 1 < 11)
        {
            // Once the position passes the page's last timed row, the next page is loaded and
            // highlighting continues there with the same audio.
            if (time > lastRowEndTime)
                next();
            else if (rowToPaint >= tenBaps.length() - 1)
                recyclerView.scrollBy(1,100000);
            else
                recyclerView.scrollToPosition(rowToPaint + 1);
        }
        else // last page reached
        {
            mHandler.removeCallbacks(getTime);
        }

        // Example: highlighting row 24 gives 4, triggering showInterstitialAd once; row 25 gives 5
        // and clears adIsShowing so row 44 can trigger again.
        rowToPaint %= 20;

        if (rowToPaint == 4 && !adIsShowing && !paidCustomer) showInterstitialAd();
        else if (rowToPaint == 5) adIsShowing = false;
    }
    /** A section's last row is the timed row before a separator or at the page's end. */
    private boolean isSectionEnd(int i) throws JSONException
    {
        return ((JSONObject) tenBaps.get(i)).has("timestart")
                && (i + 1 == tenBaps.length() || !((JSONObject) tenBaps.get(i + 1)).has("timestart"));
    }
    private void showInterstitialAd()
    {
        // Only sets the flag that arkayiBoya checks, so it is not triggered twice in a row.
        adIsShowing = true;
    }

    private void alwaysOnDisplay()
    {
        // Keeps the screen on while this activity is in front, so it does not sleep during
        // listening.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
