/*
 * Settings screen for automatic deletion, which stores the chosen retention as a day count through
 * Preferences. setupContent styles the headers, top bar and status bar, then branches on
 * ApplicationVariantConfiguration.shouldClearIssues. When that flag is set, the switch and the
 * thirty-day option are removed, so only two or seven days can be picked. Otherwise a switch
 * stores -1 when off and a day count when on, and it shows or hides the day list. Radio selections
 * go through onAutoDeleteDaysChecked, which reads the day count from the chosen button's tag.
 */
package se.synenia.media.reader.screens.settings.automaticdelete;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.ApplicationVariantConfiguration;
import se.synenia.media.reader.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.Preferences;

import androidx.core.graphics.drawable.DrawableCompat;

public class AutomaticDeleteActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.automatic_delete_layout);
        setupContent();
    }

    private void setupContent() {
        ((TextView) findViewById(R.id.automatic_delete_header)).setTypeface(Font.LATO.getTypeface(this, FontWeight.BOLD));
        ((TextView) findViewById(R.id.automatic_delete_sub)).setTypeface(Font.LATO.getTypeface(this, FontWeight.REGULAR));
        setStatusBarColor();
        ConstraintLayout navBar = findViewById(R.id.delete_top_bar);
        navBar.setBackgroundColor(Preferences.getTopbarColor());
        navBar.findViewById(R.id.delete_home_button).setOnClickListener(v -> onBackPressed());

        RadioGroup radioGroup = findViewById(R.id.radiogroup_days);
        SwitchCompat deleteSwitch = findViewById(R.id.automatic_delete_switch);

        if (ApplicationVariantConfiguration.shouldClearIssues) {
            deleteSwitch.setVisibility(View.GONE);
            ViewGroup parentView = (ViewGroup) findViewById(R.id.button_thirty_days).getParent();
            parentView.removeView(findViewById(R.id.button_thirty_days));

            // Any stored value other than 2 selects seven days, for example -1 or 30. The check
            // runs before the listener is attached on the next line, so this initial selection is
            // not written back.
            radioGroup.check(Preferences.getAutoDeleteDays() != 2 ? R.id.button_seven_days : R.id.button_two_days);
            radioGroup.setOnCheckedChangeListener(AutomaticDeleteActivity::onAutoDeleteDaysChecked);

        } else {
            // -1 is the stored value for automatic deletion turned off. The switch is unchecked
            // before its listener is attached below, so this does not store -1 again.
            if (Preferences.getAutoDeleteDays() == -1) {
                deleteSwitch.setChecked(false);
                hideDayslist();
            } else {
                int savedTitlesPeriod = Preferences.getAutoDeleteDays();

                // Maps 2 to two days, 7 to seven days and any other value, for example 14, to
                // thirty days. The listener is attached only afterwards, so showing the saved
                // value does not overwrite it.
                radioGroup.check(savedTitlesPeriod != 2 ? savedTitlesPeriod != 7 ? R.id.button_thirty_days : R.id.button_seven_days : R.id.button_two_days);
            }

            int accentColor = DisplayMode.NORMAL.getColor(DisplayMode.ColorType.accentColor, this);
            DrawableCompat.setTintList(deleteSwitch.getThumbDrawable(), new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{accentColor, Color.WHITE}));
            DrawableCompat.setTintList(deleteSwitch.getTrackDrawable(), new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{ColorUtils.setAlpha(accentColor, 0.85f), Color.rgb(176, 175, 175)}));

            radioGroup.setOnCheckedChangeListener(AutomaticDeleteActivity::onAutoDeleteDaysChecked);

            deleteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                int daysToSave;
                if (isChecked) {
                    showDaysList();
                    daysToSave = 7;
                } else {
                    hideDayslist();
                    daysToSave = -1;
                }

                // Runs after show or hide. Those call radioGroup.check(seven days), which can fire
                // the radio listener and store seven. Writing here last makes 7 or -1 the final
                // stored value.
                Preferences.setAutoDeleteDays(daysToSave);
            });

        }

    }

    // Each day option carries its number of days as a string tag
    private static void onAutoDeleteDaysChecked(RadioGroup radioGroup, int buttonId) {
        View selectedButton = radioGroup.findViewById(buttonId);
        // The tag must be a numeric string set in the layout; Integer.parseInt throws otherwise.
        int days = Integer.parseInt((String) selectedButton.getTag());

        Preferences.setAutoDeleteDays(days);
    }

    /**
     * Opening the list always resets the selection to seven days, matching the 7 stored by the
     * switch listener.
     */
    private void showDaysList() {
        findViewById(R.id.days_container).setVisibility(View.VISIBLE);
        RadioGroup radioGroup = findViewById(R.id.radiogroup_days);
        radioGroup.check(R.id.button_seven_days);
    }

    /**
     * Also selects seven days, so the list shows seven if it is reopened.
     */
    private void hideDayslist() {
        findViewById(R.id.days_container).setVisibility(View.GONE);
        RadioGroup radioGroup = findViewById(R.id.radiogroup_days);
        radioGroup.check(R.id.button_seven_days);
    }

    /**
     * The status bar gets the top bar colour darkened by 0.15. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * must be set and FLAG_TRANSLUCENT_STATUS cleared for setStatusBarColor to take effect.
     */
    private void setStatusBarColor() {
        int newColor = ColorUtils.darken(Preferences.getTopbarColor(), 0.15);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(newColor);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a slide-in-left and slide-out-right transition as the screen closes.
        overridePendingTransition(se.synenia.media.reader.base.R.anim.slide_in_left,
                se.synenia.media.reader.base.R.anim.slide_out_right);

    }
}
