/*
 * Main menu screen: binds header views, runs a clock that refreshes the date text at each minute
 * boundary, and loads menu sections through a card request followed by a DefaultTask pass whose
 * result goes to DefaultFragmentLabel. Section state lives in static fields, with currentSection
 * driving back navigation and previousSection passed along when sections are drawn. onMenuSelected
 * either stores a category id in a target fragment's static field and opens a search or category
 * screen, or requests cards that open a section or content list screen. Update notifications from
 * an observable show an update dialog on the UI thread.
 */
package com.garvabex.tv.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.response.ContentItem;
import com.app.task.RetrieveCardsTask;
import com.garvabex.tv.task.DefaultTask;
import com.garvabex.tv.util.Sections.Section;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class DefaultActivity extends CommonActivity implements Observer {
    /**
     * Most recently created activity, used by callbacks and other screens to reach it.
     */
    public static DefaultActivity instance;
    public static boolean useResult = false;
    String TAG = DefaultActivity.class.getSimpleName();
    TextView versionText;
    ImageView posterView;
    TextView dateText;
    TextView titleText;
    TextView expirationText;
    Timer clockTimer;
    TimerTask clockTask;
    /**
     * Set true in onCreate and cleared on the first onResume, so the main section and user name
     * load once per creation rather than on every resume.
     */
    static boolean isFirstResume;
    static Section currentSection;
    static Section previousSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_default;
        phoneLayoutId = R.layout.activity_default_phone;
        super.onCreate(savedInstanceState);
        isFirstResume = true;
        // Null makes showSection fall back to MAIN on the first load.
        currentSection = null;
        instance = this;

        //UI elements binding
        versionText = (TextView) findViewById(R.id.version);
        versionText.setText("v" + Utils.getVersionName(this));
        posterView = (ImageView) findViewById(R.id.imgPoster);
        dateText = (TextView) findViewById(R.id.date);
        titleText = (TextView) findViewById(R.id.txtTitle);
        expirationText = (TextView) findViewById(R.id.txtExpiration);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 with RESULT_OK switches to Section.ADULTS with option type "300"; any
        // other result leaves the screen unchanged.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String type = "300";
                setTitle(getString(R.string.menu_adults));
                instance.setSection(Section.ADULTS, type);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        dateText.setText(Utils.getCurrentDateTime());
        // The clock starts on resume and stops on pause, so no timer runs while the screen is
        // hidden.
        startClock();

        if (isFirstResume) {
            isFirstResume = false;
            showSection("0");
            setTitle(Utils.getPreference(instance, "user_name"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopClock();
    }

    @Override
    public void onBackPressed() {
        // MAIN leaves the activity; MOVIES_YEAR returns to MOVIES with type "10" and SERIES_YEAR
        // to SERIES with type "20"; any other section is stored as previousSection before
        // returning to MAIN with type "0".
        if (currentSection == Section.MAIN)
            super.onBackPressed();
        else if (currentSection == Section.MOVIES_YEAR) {
            currentSection = Section.MOVIES;
            showSection("10");
        } else if (currentSection == Section.SERIES_YEAR) {
            currentSection = Section.SERIES;
            showSection("20");
        } else {
            previousSection = currentSection;
            currentSection = Section.MAIN;
            setTitle(Utils.getPreference(instance, "user_name"));
            showSection("0");
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // data is cast to String, so observers must be notified with strings; only the got-update
        // message opens the dialog, posted to the UI thread because views must be touched there.
        if (((String) data).equalsIgnoreCase("autoupdate_got_update")) {
            Log.i("AutoUpdateApkActivity", "Have just received update!");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showUpdateDialog(DefaultActivity.instance);
                }
            });
        }

        if (((String) data).equalsIgnoreCase("autoupdate_have_update")) {
            Log.i("AutoUpdateApkActivity", "There's an update available!");
        }
    }

    //region Timer
    private void stopClock() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer.purge();
            clockTimer = null;
        }
    }

    /**
     * Schedules a single tick at the next minute boundary; each tick updates the date and calls
     * startClock again, which cancels the old timer and schedules the next. With 25 seconds left
     * in the minute the first tick fires after 25000 ms, later ones about 60000 ms apart.
     */
    private void startClock() {
        stopClock();
        clockTimer = new Timer();
        clockTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // stopClock nulls the timer on pause, so a tick already queued on the
                            // UI thread does nothing afterwards.
                            if (clockTimer == null) return;
                            dateText.setText(Utils.getCurrentDateTime());
                            startClock();
                        } catch (Exception ex) {
                            Log.d(TAG, "Error: startTimer >> " + ex.getMessage());
                        }
                    }
                });
            }
        };
        // Timer.schedule takes milliseconds, hence the seconds are multiplied by 1000.
        clockTimer.schedule(clockTask, Utils.getSecondsToNextMinute() * 1000);
    }
    //endregion

    //region Content
    public void setSection(Section section, String type) {
        currentSection = section;
        showSection(type);
    }

    public void showSection(String type) {
        // With no section yet, both current and previous start at MAIN.
        if (currentSection == null) {
            currentSection = Section.MAIN;
            previousSection = Section.MAIN;
        }

        // The expiration date is shown only on the main section and cleared elsewhere.
        if (currentSection == Section.MAIN)
            expirationText.setText(Utils.getPreference(instance, "expiration_date"));
        else
            expirationText.setText("");

        loadSection(type, currentSection);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Shows the loading indicator, requests cards for option type, converts them with DefaultTask
     * (last argument false) and hands the result to DefaultFragmentLabel with section and
     * previousSection. Loading is hidden on success or DefaultTask failure; a card request error
     * opens the error dialog instead.
     */
    public void loadSection(final String type, final Section section) {
        showLoading();
        ContentInfo info = new ContentInfo();
        info.setOptionId(type);
        ContentInfoHolder holder = new ContentInfoHolder();
        holder.setInfo(info);

        final RetrieveCardsTask.CardsListener cardsListener = new RetrieveCardsTask.CardsListener() {
            @Override
            public void onCards(ContentItem[] cards) {
                final DefaultTask.DefaultTaskCallback callback = new DefaultTask.DefaultTaskCallback() {
                    @Override
                    public void onResult(Object categories) {
                        DefaultFragmentLabel.instance.selectCategory(categories, section, previousSection);
                        DefaultActivity.this.hideLoading();
                    }

                    @Override
                    public void onError(String message) {
                        DefaultActivity.this.hideLoading();
                    }
                };
                // DefaultTask receives currentSection as read when the cards arrive, while the
                // fragment gets the section captured when loadSection was called.
                new DefaultTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentSection, cards, false);
            }

            @Override
            public void onError(int code, String message) {
                showErrorDialog(code, message);
            }
        };

        new RetrieveCardsTask(cardsListener, instance).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder);
    }
    //endregion

    public void setPoster(Drawable drawable) {
        posterView.setImageDrawable(drawable);
    }

    //region onMenuSelected
    public void onMenuSelected(String type, final String rating, final String title) {
        if (type.equals("85")) {
            SearchFragment.setCategory("41");
            Intent searchActivity = new Intent(this, SearchActivity.class);
            startActivity(searchActivity);
            return;
        } else if (type.equals("90") || type.equals("70")) {
            String categoryId = "";
            if (type.equals("90"))
                categoryId = "42";
            else if (type.equals("70"))
                categoryId = "43";
            ContentCategoriesFragmentLabel.setCategory(categoryId);
            ContentCategoriesFragment.setCategory(categoryId);
            Intent categoriesActivity = new Intent(this, ContentCategoriesActivity.class);
            startActivity(categoriesActivity);
            return;
        } else if (type.equals("86")) {
            SearchFragment.setCategory("51");
            Intent searchActivity = new Intent(this, SearchActivity.class);
            startActivity(searchActivity);
            return;
        } else if (type.equals("190") || type.equals("170")) {
            String categoryId = "";
            if (type.equals("190"))
                categoryId = "52";
            else if (type.equals("170"))
                categoryId = "53";
            ContentCategoriesFragmentLabel.setCategory(categoryId);
            ContentCategoriesFragment.setCategory(categoryId);
            Intent categoriesActivity = new Intent(this, ContentCategoriesActivity.class);
            startActivity(categoriesActivity);
            return;
        }

        showLoading();

        ContentInfo info = new ContentInfo();
        info.setOptionId(type);
        // Only these three option codes send the rating, as token1.
        if (type.equals("110") || type.equals("210") || type.equals("310")) {
            info.setToken1(rating);
        }
        ContentInfoHolder holder = new ContentInfoHolder();
        holder.setInfo(info);

        final RetrieveCardsTask.CardsListener cardsListener = new RetrieveCardsTask.CardsListener() {
            @Override
            public void onCards(ContentItem[] cards) {
                if (type.equals("5")) {
                    openSection(cards, title);
                    DefaultActivity.this.hideLoading();
                } else {
                    final DefaultTask.DefaultTaskCallback callback = new DefaultTask.DefaultTaskCallback() {
                        @Override
                        public void onResult(Object categories) {
                            // Unchecked cast: when called with true, DefaultTask's result must be
                            // a List of ContentItem.
                            openContentList((List<ContentItem>) categories, title);
                            DefaultActivity.this.hideLoading();
                        }

                        @Override
                        public void onError(String message) {
                            DefaultActivity.this.hideLoading();
                        }
                    };
                    new DefaultTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentSection, cards, true);
                }
            }

            @Override
            public void onError(int code, String message) {
                showErrorDialog(code, message);
            }
        };

        new RetrieveCardsTask(cardsListener, instance).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder);
    }

    /**
     * Items and title reach the content screen through static fields set before the activity
     * starts; the intent itself carries no extras.
     */
    public void openContentList(List<ContentItem> items, String title) {
        DefaultContentFragment.setContentItems(items);
        DefaultContentActivity.setContentTitle(title);
        Intent contentActivity = new Intent(this, DefaultContentActivity.class);
        startActivity(contentActivity);
    }
    //endregion

    //region openSection
    public void openSection(ContentItem[] items, String title) {
        DefaultSectionFragment.setItems(items);
        DefaultSectionActivity.setPendingTitle(title);
        Intent sectionActivity = new Intent(this, DefaultSectionActivity.class);
        startActivity(sectionActivity);
    }
    //endregion
}
