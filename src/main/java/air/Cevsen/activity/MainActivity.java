/*
 * Serves as the home menu. Public handlers that take a View open the reader, listening,
 * BapSelectActivity and GroupBapSelectActivity screens, and each handler logs a MAIN_MENU
 * analytics event with a BUTTON value. The SAVE_PAGE and SAVE_FROM preferences label and drive a
 * resume button. A single ad-removal purchase runs through BillingProcessor: checkNoAds runs only
 * from the onBillingInitialized callback, and purchase results return through onActivityResult.
 * Stored flags decide whether the rating button and the new-release dialog are shown.
 */
package air.Cevsen.activity;

import air.Cevsen.R;
import air.Cevsen.data.SharedPrefs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    BillingProcessor bp;
    SharedPrefs sharedPrefs;
    private Button lastPage;
    private Toast backToast;
    private long backPressedTime;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Double press to exit. The first press shows a toast and records the time, and a second press
     * within 2000 ms cancels that toast and runs the default back handling. For example, presses
     * at 10000 and 11500 exit, since 10000 + 2000 > 11500. backPressedTime starts at 0, so the
     * first press never takes the exit branch, and backToast is therefore set before it is
     * cancelled.
     */
    @Override
    public void onBackPressed() {
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            backToast.cancel();
            super.onBackPressed();
        } else {
            backToast = Toast.makeText(getBaseContext(), getString(R.string.exit_toast), Toast.LENGTH_SHORT);
            backToast.show();
            backPressedTime = System.currentTimeMillis();
        }
    }

    /**
     * init must run first because it creates sharedPrefs, which checkPlayStoreVoted,
     * showNewRelease and the billing callback all use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        initBilling();
        checkPlayStoreVoted();
        showNewRelease();
    }

    /**
     * checkNoAds is not called here. It runs from onBillingInitialized once the processor reports
     * that it is ready.
     */
    private void initBilling() {
        bp = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
        bp.initialize();
    }

    /**
     * Refreshes the resume label after returning from a reader screen that may have saved a newer
     * page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateLastPageButton();
    }

    private void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        lastPage = findViewById(R.id.last_page);
        lastPage.setOnClickListener(view -> navigateLastPage());

        sharedPrefs = new SharedPrefs(this);
        updateLastPageButton();
    }

    public void navigateReaderActivity(View view) {
        final Bundle bundle = new Bundle();
        bundle.putString("BUTTON", "READ");
        startActivity(new Intent(MainActivity.this, ReaderActivity.class));
        mFirebaseAnalytics.logEvent("MAIN_MENU", bundle);
    }

    public void navigateListenActivity(View view) {
        final Bundle bundle = new Bundle();
        bundle.putString("BUTTON", "Listen");
        Intent listenActivityIntent = new Intent(MainActivity.this, ListenActivity.class);
        // REORDER_TO_FRONT brings an existing ListenActivity forward instead of creating another,
        // so a screen left playing keeps its player. startActivityIfNeeded launches only when
        // another activity instance must handle the intent.
        listenActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityIfNeeded(listenActivityIntent, 0);
        mFirebaseAnalytics.logEvent("MAIN_MENU", bundle);
    }

    public void navigateBapSelectActivity(View view) {
        final Bundle bundle = new Bundle();
        bundle.putString("BUTTON", "BAP_SELECT");
        startActivity(new Intent(MainActivity.this, BapSelectActivity.class));
        mFirebaseAnalytics.logEvent("MAIN_MENU", bundle);
    }

    public void navigateGroupBapSelectActivity(View view) {
        final Bundle bundle = new Bundle();
        bundle.putString("BUTTON", "GROUP_BAP_SELECT");
        startActivity(new Intent(MainActivity.this, GroupBapSelectActivity.class));
        mFirebaseAnalytics.logEvent("MAIN_MENU", bundle);
    }

    /**
     * A SAVE_PAGE of -1 means nothing is saved, and the button is disabled. For READER_ACTIVITY
     * the page is shown plus one, so page 4 reads 5, and page 100 shows the pray string. For
     * GROUP_READER_ACTIVITY each page covers ten, so page 2 reads 21-30, and page 10 shows the
     * pray string. Any other SAVE_FROM leaves the label unchanged.
     */
    private void updateLastPageButton() {
        int page = sharedPrefs.loadInt("SAVE_PAGE");

        if (page == -1) {
            lastPage.setText(String.format("%s\n%s", getString(R.string.navigate_last_page), "-"));
            lastPage.setEnabled(false);
        } else if (sharedPrefs.loadString("SAVE_FROM").equals("READER_ACTIVITY")) {
            if (page == 100) {
                lastPage.setText(String.format("%s\n%s", getString(R.string.navigate_last_page), getString(R.string.pray)));
            } else {
                lastPage.setText(String.format("%s\n%s. " + getString(R.string.bap), getString(R.string.navigate_last_page), Integer.toString(page + 1)));
            }
        } else if (sharedPrefs.loadString("SAVE_FROM").equals("GROUP_READER_ACTIVITY")) {
            if (page == 10) {
                lastPage.setText(String.format("%s\n%s", getString(R.string.navigate_last_page), getString(R.string.pray)));
            } else {
                lastPage.setText(String.format("%s\n%s-%s " + getString(R.string.group_bap), getString(R.string.navigate_last_page), Integer.toString(page * 10 + 1), Integer.toString(page * 10 + 10)));
            }
        }
    }

    /**
     * Uses the same branching as updateLastPageButton and passes the raw saved page as the PAGE
     * extra. The target screen interprets the value.
     */
    private void navigateLastPage(){
        int page = sharedPrefs.loadInt("SAVE_PAGE");
        if (page == -1) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.no_save_yet_title)).setMessage(getString(R.string.no_save_yet_message)).show();
        } else if (sharedPrefs.loadString("SAVE_FROM").equals("READER_ACTIVITY")) {
            Intent intent = new Intent(MainActivity.this, ReaderActivity.class);
            intent.putExtra("PAGE", page);
            startActivity(intent);
        } else if (sharedPrefs.loadString("SAVE_FROM").equals("GROUP_READER_ACTIVITY")) {
            Intent intent = new Intent(MainActivity.this, GroupReaderActivity.class);
            intent.putExtra("PAGE", page);
            startActivity(intent);
        }
    }

    /**
     * Both the restart button and a dismissal relaunch this screen with its own intent. onCreate
     * then runs again, billing reinitializes, and checkNoAds stores NO_ADS=1.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.no_ads));
        builder.setMessage(getString(R.string.after_purchase_message));
        builder.setOnDismissListener(dialog -> {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        });
        builder.setPositiveButton(getString(R.string.restart), (dialog, i) -> {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        });
        builder.show();
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        checkNoAds();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Writes NO_ADS=1 only when the product is owned. When it is not owned, it shows the
     * remove-ads button and leaves any stored value unchanged.
     */
    private void checkNoAds() {
        if (bp.isPurchased("no_ads")) {
            sharedPrefs.saveInt("NO_ADS", 1);
        } else {
            Button button = findViewById(R.id.no_ads);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * bp is null-checked because teardown can happen before initBilling assigned it. The billing
     * connection is released before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    public void removeAds(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.no_ads));
        builder.setMessage(getString(R.string.before_purchase_message));
        builder.setNegativeButton(getString(R.string.cancel), null);
        // The purchase result returns through onActivityResult, which passes it to bp.
        builder.setPositiveButton(R.string.buy, (dialogInterface, i) -> bp.purchase(MainActivity.this, "no_ads"));
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when it consumed a billing result. Only results it
        // does not consume reach the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends a plain-text share that appends a store link built from this package name, and opens
     * the system chooser.
     */
    public void shareApp(View view) {
        final Bundle bundle = new Bundle();
        bundle.putString("BUTTON", "SHARE_CLICKED");
        mFirebaseAnalytics.logEvent("MAIN_MENU", bundle);
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle(R.string.share_app)
                .setText(getString(R.string.share_app_message) + " \ud83d\ude0a \n http://play.google.com/store/apps/details?id=" + this.getPackageName())
                .startChooser();
    }

    /**
     * Either button sets PLAYSTORE_RATE and hides the rating button, so checkPlayStoreVoted keeps
     * it hidden on later launches. Dismissing without a choice changes nothing. If no app handles
     * the market URI, the exception is printed and the flag is still saved.
     */
    public void voteOnPS(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.vote_on_playstore));
        builder.setMessage(getResources().getString(R.string.vote_is_important));
        builder.setOnDismissListener(dialog -> {
        });

        builder.setPositiveButton(getString(R.string.go_playstore), (dialog, i) -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            sharedPrefs.saveBoolean("PLAYSTORE_RATE", true);
            findViewById(R.id.voteOnPsButton).setVisibility(View.INVISIBLE);
        });

        builder.setNegativeButton(getString(R.string.do_not_show), (dialog, i) -> {
            sharedPrefs.saveBoolean("PLAYSTORE_RATE", true);
            findViewById(R.id.voteOnPsButton).setVisibility(View.INVISIBLE);
        });

        builder.show();

    }

    private void checkPlayStoreVoted(){
        // The rating button is shown only while PLAYSTORE_RATE has not been saved as true.
        if (!sharedPrefs.loadBoolean("PLAYSTORE_RATE")) {
            findViewById(R.id.voteOnPsButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any stored CURRENT_RELEASE other than 1 shows the new-release dialog, and the value is then
     * set to 1, so the dialog appears once. requestFeature must come before setContentView, since
     * the platform rejects it after content is set.
     */
    private void showNewRelease() {
        if (sharedPrefs.loadInt("CURRENT_RELEASE") != 1) {
            Dialog myDialog = new Dialog(MainActivity.this);
            myDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View v = getLayoutInflater().inflate(R.layout.new_release_info, null);
            myDialog.setContentView(v);
            myDialog.show();
            sharedPrefs.saveInt("CURRENT_RELEASE", 1);
        }
    }
}
