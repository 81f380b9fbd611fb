/*
 * Settings screen for choosing which titles download automatically and whether that may use mobile
 * data. setupContent styles the views, tints both switches and wires their listeners, then loads
 * titles on a background thread. loadTitles sorts the cached titles, keeps the manager's offline
 * titles that are still cached, and hands over to the main thread. There onTitlesLoaded builds one
 * checkbox row per visible title. Checkbox changes edit titlesToRegister and refresh the counter.
 * When the screen is destroyed after loading, that set is registered with the manager, or
 * automatic download is unregistered if the set is empty.
 */
package se.synenia.media.reader.screens.settings.automaticdownload;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.R;
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManager;
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManagerImpl;
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.TitleUtils;

import androidx.core.graphics.drawable.DrawableCompat;

public class AutomaticDownloadsActivity extends AppCompatActivity {
    private LinearLayout titleListLayout;
    private SwitchCompat downloadSwitch;
    private TextView titleCounter;
    /**
     * Selection found at load time. It is used to pre-check boxes and to decide whether the main
     * switch starts on.
     */
    private Set<Integer> savedTitles;
    /**
     * Working selection that onDestroy hands to the manager. It starts empty and is replaced once
     * loading finishes.
     */
    private Set<Integer> titlesToRegister = new HashSet<>();
    private List<Title> titles;
    /**
     * Set only on the main thread in onTitlesLoaded. Until then onDestroy writes nothing.
     */
    private boolean titlesLoaded;
    private AutomaticDownloadManager automaticDownloadManager =
            new AutomaticDownloadManagerImpl(new AutomaticDownloadPreferenceStorage());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.automatic_downloads_layout);
        setupContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving before the background load finishes would otherwise see the empty initial set
        // and unregister the existing selection.
        if (!titlesLoaded) {
            return;
        }
        // An empty selection, for example after switching automatic download off, turns the
        // feature off instead of registering nothing.
        if (titlesToRegister.isEmpty()) {
            automaticDownloadManager.unregisterAutomaticDownload();
        } else {
            automaticDownloadManager.registerAutomaticDownload(titlesToRegister);
        }
    }

    private void setupContent() {
        Typeface regularFont = Font.LATO.getTypeface(this, FontWeight.REGULAR);
        Typeface boldFont = Font.LATO.getTypeface(this, FontWeight.BOLD);

        ((TextView) findViewById(R.id.automatic_downloads_header)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.automatic_downloads_sub)).setTypeface(regularFont);

        ((TextView) findViewById(R.id.mobile_data_header)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.mobile_data_sub)).setTypeface(regularFont);

        titleCounter = findViewById(R.id.title_count_textview);
        titleCounter.setTypeface(regularFont);

        setStatusBarColor();
        titleListLayout = findViewById(R.id.automatic_download_title_list);
        ConstraintLayout navBar = findViewById(R.id.download_top_bar);
        navBar.setBackgroundColor(Preferences.getTopbarColor());
        navBar.findViewById(R.id.download_home_button).setOnClickListener(v -> onBackPressed());

        downloadSwitch = findViewById(R.id.automatic_download_switch);
        int accentColor = DisplayMode.NORMAL.getColor(DisplayMode.ColorType.accentColor, this);
        DrawableCompat.setTintList(downloadSwitch.getThumbDrawable(),
                new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{accentColor,
                        Color.WHITE}));
        DrawableCompat.setTintList(downloadSwitch.getTrackDrawable(), new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{ColorUtils.setAlpha(accentColor, 0.85f), Color.rgb(176, 175, 175)}));

        SwitchCompat mobileDataSwitch = findViewById(R.id.mobile_data_switch);
        DrawableCompat.setTintList(mobileDataSwitch.getThumbDrawable(),
                new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{accentColor,
                        Color.WHITE}));
        DrawableCompat.setTintList(mobileDataSwitch.getTrackDrawable(), new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{ColorUtils.setAlpha(accentColor, 0.85f), Color.rgb(176, 175, 175)}));
        mobileDataSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            automaticDownloadManager.setSilentPushUseMobileData(isChecked);
        });

        setupAutomaticDownloadSwitchListener();

        // Reading and sorting the title cache happens off the main thread. The view work is posted
        // back from loadTitles.
        Dispatch.async.bg(() -> loadTitles());
    }

    // Runs in the background, then hands over to the main thread to build the list
    private void loadTitles() {
        titles = new ArrayList<>(TitleCache.getTitles().values());
        TitleUtils.sortTitles(titles);
        // Both fields point to the same set object. Edits through titlesToRegister, such as the
        // clear in hideTitleList, also change savedTitles.
        titlesToRegister = savedTitles = getSavedTitles();
        Dispatch.async.main(() -> onTitlesLoaded());
    }

    /**
     * Keeps only offline ids that are still in the title cache. For example, stored ids {3, 5, 9}
     * with cached titles 3 and 9 give {3, 9}. It needs the titles field loaded, and it does not
     * filter by isVisibleInAutomaticDownloads.
     */
    private Set<Integer> getSavedTitles() {
        Set<Integer> savedTitleIds = automaticDownloadManager.getOfflineTitles();
        Set<Integer> titlesToSync = new HashSet<>();
        for (Title title : titles) {
            if (savedTitleIds.contains(title.getId())) {
                titlesToSync.add(title.getId());
            }
        }
        return titlesToSync;
    }

    /**
     * The flag is set first, so a later onDestroy writes the selection.
     */
    private void onTitlesLoaded() {
        titlesLoaded = true;
        setupTitleList();
        titleCounter.setText(
                String.format(getString(se.synenia.media.reader.base.R.string.automatic_downloads_titles_selected),
                        titlesToRegister.size()));

        if (!savedTitles.isEmpty()) {
            // This fires onDownloadSwitchChanged(true). Because titlesToRegister is not empty,
            // that does not preselect; it shows the mobile-data switch, counter and list.
            downloadSwitch.setChecked(true);
            for (Integer id : savedTitles) {
                // Checkboxes carry their title id as view id (set in setupTitleList). Lookup
                // returns null for titles skipped as not visible in automatic downloads.
                CheckBox box = titleListLayout.findViewById(id);
                if (box != null) {
                    box.setChecked(true);
                }
            }

            showMobileDataSwitch();
            showTitleList();
        }
    }

    private void setupAutomaticDownloadSwitchListener() {
        downloadSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onDownloadSwitchChanged(buttonView, isChecked));
    }

    private void onDownloadSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Turning on with nothing selected asks the manager to preselect titles, then reloads
            // the selection from it.
            if (titlesToRegister.isEmpty()) {
                syncWithPreselected();
            }

            showMobileDataSwitch();
            showTitleCounter();
            showTitleList();
        } else {
            hideMobileDataSwitch();
            hideTitleCounter();
            hideTitleList();
        }
    }

    private void syncWithPreselected() {
        automaticDownloadManager.syncWithPreselected();
        // If the switch is turned on before the background load has filled titles, there are no
        // rows to update yet.
        if (titles == null) {
            return;
        }
        // Replaces both fields with one fresh shared set, then updates the rows to match it.
        titlesToRegister = savedTitles = getSavedTitles();
        syncTitleCheckboxes();
    }

    private void syncTitleCheckboxes() {
        // The loop visits every child of the list layout as a title row.
        for (int i = 0; i < titleListLayout.getChildCount(); i++) {
            LinearLayout titleContainer = (LinearLayout) titleListLayout.getChildAt(i);
            // Each row's tag is the title id as an Integer, set when the row is added.
            boolean shouldBeChecked = titlesToRegister.contains((Integer) titleContainer.getTag());
            CheckBox checkbox = (CheckBox) titleContainer.getChildAt(0);
            // setChecked fires the row listener, which adds or removes the same id in
            // titlesToRegister and refreshes the counter.
            checkbox.setChecked(shouldBeChecked);
            // Skips the checkbox animation so the box shows its new state at once.
            checkbox.jumpDrawablesToCurrentState();
        }
    }

    private void hideMobileDataSwitch() {
        findViewById(R.id.mobile_data_container).setVisibility(View.GONE);
        // Hiding the option also stores false. The setChecked(false) below fires the switch
        // listener, which stores false again.
        automaticDownloadManager.setSilentPushUseMobileData(false);
        SwitchCompat mobileDataSwitch = findViewById(R.id.mobile_data_switch);
        mobileDataSwitch.setChecked(false);
    }

    private void showMobileDataSwitch() {
        findViewById(R.id.mobile_data_container).setVisibility(View.VISIBLE);

        // Only turns the switch on. If the stored setting is false, the switch keeps its current
        // state.
        if (automaticDownloadManager.getSilentPushUseMobileData()) {
            SwitchCompat mobileDataSwitch = findViewById(R.id.mobile_data_switch);
            mobileDataSwitch.setChecked(true);
        }
    }

    private void showTitleCounter() {
        findViewById(R.id.titles_selected_container).setVisibility(View.VISIBLE);
    }

    private void hideTitleCounter() {
        findViewById(R.id.titles_selected_container).setVisibility(View.GONE);
    }

    private void showTitleList() {
        titleListLayout.setVisibility(View.VISIBLE);
    }

    private void hideTitleList() {
        titleListLayout.setVisibility(View.GONE);
        // Unchecking each box fires its listener, which removes the id and updates the counter.
        for (int i = 0; i < titleListLayout.getChildCount(); i++) {
            LinearLayout titleContainer = (LinearLayout) titleListLayout.getChildAt(i);
            CheckBox checkbox = (CheckBox) titleContainer.getChildAt(0);
            checkbox.setChecked(false);
            checkbox.jumpDrawablesToCurrentState();
        }
        // Also empties savedTitles, which shares this set, so onDestroy will unregister unless
        // titles are checked again.
        titlesToRegister.clear();
    }

    private void setStatusBarColor() {
        int newColor = ColorUtils.darken(Preferences.getTopbarColor(), 0.15);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(newColor);
    }

    private void setupTitleList() {
        if (titles.isEmpty()) {
            return;
        }
        for (Title title : titles) {
            // Hidden titles get no row. Their ids can still be in titlesToRegister and be counted,
            // since getSavedTitles does not filter by visibility.
            if (!title.isVisibleInAutomaticDownloads()) {
                continue;
            }
            LinearLayout titleLayout = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.download_title_container, titleListLayout, false);
            CheckBox titleBox = titleLayout.findViewById(R.id.checkbox);
            titleBox.setTypeface(Font.LATO.getTypeface(this, FontWeight.REGULAR));
            titleBox.setText(title.getName());
            // The title id becomes the view id so onTitlesLoaded can find the box. The box is
            // checked before its listener is attached, so building the list does not change
            // titlesToRegister.
            titleBox.setId(title.getId());
            if (savedTitles.contains(title.getId())) {
                titleBox.setChecked(true);
            }
            titleBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    titlesToRegister.add(title.getId());
                } else {
                    titlesToRegister.remove(title.getId());
                }
                titleCounter.setText(
                        String.format(getString(se.synenia.media.reader.base.R.string.automatic_downloads_titles_selected),
                                titlesToRegister.size()));
            });
            // syncTitleCheckboxes reads this tag to match the row with titlesToRegister.
            titleLayout.setTag(title.getId());
            titleListLayout.addView(titleLayout);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a slide-in-left and slide-out-right transition as the screen closes.
        overridePendingTransition(se.synenia.media.reader.base.R.anim.slide_in_left,
                se.synenia.media.reader.base.R.anim.slide_out_right);
    }
}
