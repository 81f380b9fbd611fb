/*
 * A reading-settings dialog that lets the user change text size, line spacing, line width, article
 * font, colour display mode and text-to-speech, and saves each choice in the default
 * SharedPreferences. onCreateView inflates the layout, caches the preferences, places the window
 * and calls setUpView, which wires the handlers, fills the indicators, builds the font buttons and
 * colours everything for the stored display mode. Each handler reads the stored value, writes a
 * stepped or clamped new one through a setter that refreshes its indicator, then posts a change
 * event through Dispatch. postChangedEventNow reads all values back from preferences and posts
 * them on the EventBus. The static getters give other code the same values without an open dialog.
 */
package se.synenia.media.reader.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;

import java.util.Arrays;
import java.util.List;

import se.synenia.media.reader.ApplicationVariantConfiguration;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.event.ReaderTextSettingsChangedEvent;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.screens.voiceselect.VoiceSelectActivity;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.ttsmanager.TtsConfig;
import se.synenia.media.reader.utils.ArticleFonts;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.tts.TtsService;
import se.synenia.tts.Voice;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.content.ContextCompat;
import io.reactivex.rxjava3.core.Observable;
import androidx.core.content.res.ResourcesCompat;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import com.google.android.material.color.MaterialColors;
import unnamed.TtsVoiceEvents;
import unnamed.VoiceChangedEvent;

public class ReaderSettingsDialog extends DialogFragment {

    /**
     * Class simple name, exposed as a tag for callers that show this dialog.
     */
    public static final String TAG = ReaderSettingsDialog.class.getSimpleName();

    /**
     * Preference keys shared by the static getters and the instance setters, so a value written
     * here is what getValues later reads.
     */
    private static final String SETTING_DISPLAY_MODE_INDEX = "display_mode_index";
    private static final String SETTING_TEXT_SIZE = "text_size";
    private static final String SETTING_LINE_WIDTH = "line_width";
    private static final String SETTING_LINE_SPACING = "line_spacing";
    private static final String SETTING_FONT = "font";
    private static final String SETTING_TTSENABLED = "tts_enabled";
    /**
     * Index of the default text size in textSizes, which is 22. It is also the 100% reference for
     * the text size indicator.
     */
    private static final int TEXT_SIZE_DEFAULT_INDEX = 9;
    /**
     * Line spacing is kept between 1.0 and 3.0 and moves in steps of 0.1 per tap.
     */
    private static final float LINESPACING_MIN = 1f;
    private static final float LINESPACING_MAX = 3f;
    private static final float LINESPACING_STEP = 0.1f;

    /**
     * Text sizes in dp, strictly ascending. getClosestTextSizeIndex relies on the ascending order
     * for its binary search. The increase and decrease buttons only ever store values from this
     * table.
     */
    private static final int[] textSizes = new int[] {
        8,
        9,
        10,
        11,
        12,
        14,
        16,
        18,
        20,
        22,
        24,
        28,
        32,
        36,
        40,
        46,
        52,
        58,
        64,
        72,
        80,
        90,
        100,
        110,
        120,
        140,
        160,
        180,
        200,
    };

    /**
     * Root of the inflated layout, set in onCreateView. Every findViewById in this class goes
     * through it, so none of the view helpers may run before onCreateView.
     */
    private View dialogView;
    /**
     * Cached default preferences, set in onCreateView. The setters write through it, while the
     * static getters fetch their own instance from a Context.
     */
    private SharedPreferences prefs;
    /**
     * Lifecycle scope used by AutoDispose to end the voice-change subscription that onResume
     * starts.
     */
    protected AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(this);
    /**
     * Voice button, assigned in setUpView and dereferenced by updateCurrentVoice.
     */
    private Button ttsButton;

    private void onVoiceChanged(VoiceChangedEvent event) {
        updateCurrentVoice(event.voice);
    }

    /**
     * Tints through a DrawableCompat wrapper and then returns the unwrapped drawable, so callers
     * get back the same kind of drawable they passed in. A null drawable passes through as null.
     */
    private Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, color);
        return DrawableCompat.unwrap(wrapDrawable);
    }

    private static void applyTypeface(Typeface typeface, TextView textView) {
        textView.setTypeface(typeface);
    }

    /**
     * Recolours the dialog background, tab bar, tab indicators, stepper buttons, labels and the
     * TTS switch for the given mode. It then refreshes the display-mode and font buttons, which
     * read the mode back from preferences rather than from this parameter.
     */
    private void updateAppearance(DisplayMode displayMode) {
        dialogView
            .findViewById(R.id.setting_dialog_container)
            .setBackgroundColor(displayMode.getColor(DisplayMode.ColorType.dialogBackgroundColor, getContext()));
        TextView textTab = (TextView) dialogView.findViewById(R.id.setting_tab_button_text);
        int barBackgroundColor = displayMode.getColor(DisplayMode.ColorType.barBackgroundColor, getContext());
        textTab.setBackgroundColor(barBackgroundColor);
        int foreGroundColor = displayMode.getColor(DisplayMode.ColorType.foregroundColor, getContext());
        textTab.setTextColor(foreGroundColor);
        TextView themeTab = (TextView) dialogView.findViewById(R.id.setting_tab_button_theme);
        themeTab.setBackgroundColor(barBackgroundColor);
        themeTab.setTextColor(foreGroundColor);
        int accentColor = displayMode.getColor(DisplayMode.ColorType.accentColor, getContext());
        dialogView.findViewById(R.id.setting_tab_indicator_text).setBackgroundColor(accentColor);
        dialogView.findViewById(R.id.setting_tab_indicator_theme).setBackgroundColor(accentColor);
        updateButtonColors((ImageButton) dialogView.findViewById(R.id.text_size_decrease), displayMode);
        updateButtonColors((ImageButton) dialogView.findViewById(R.id.text_size_increase), displayMode);
        updateButtonColors((ImageButton) dialogView.findViewById(R.id.line_height_decrease), displayMode);
        updateButtonColors((ImageButton) dialogView.findViewById(R.id.line_height_increase), displayMode);
        updateButtonColors((ImageButton) dialogView.findViewById(R.id.line_width_decrease), displayMode);
        updateButtonColors((ImageButton) dialogView.findViewById(R.id.line_width_increase), displayMode);
        ((TextView) dialogView.findViewById(R.id.text_size_indicator)).setTextColor(foreGroundColor);
        ((TextView) dialogView.findViewById(R.id.line_height_indicator)).setTextColor(foreGroundColor);
        ((TextView) dialogView.findViewById(R.id.line_width_indicator)).setTextColor(foreGroundColor);
        ((TextView) dialogView.findViewById(R.id.tts_label)).setTextColor(foreGroundColor);
        ((TextView) dialogView.findViewById(R.id.tts_voice_label)).setTextColor(foreGroundColor);
        ((Button) dialogView.findViewById(R.id.tts_voice_button)).setTextColor(accentColor);
        // ColorStateList returns the first entry whose state spec matches. The checked entry must
        // therefore come before the empty spec, which matches every state. Checked thumbs get the
        // accent colour and all others white.
        Drawable thumbDrawable = ((SwitchCompat) dialogView.findViewById(R.id.tts_switch)).getThumbDrawable();
        int[] color = {accentColor, Color.WHITE};
        int[][] states = new int[][] {
            new int[] {android.R.attr.state_checked}, // Checked state
            new int[] {} // Default state
        };
        ColorStateList colorStateList = new ColorStateList(states, color);
        DrawableCompat.setTintList(thumbDrawable, colorStateList);
        Drawable trackDrawable = ((SwitchCompat) dialogView.findViewById(R.id.tts_switch)).getTrackDrawable();
        // The checked track uses the accent at 85% of its alpha. For an opaque accent that is
        // round(255 × 0.85) = 217. Unchecked tracks use a fixed grey.
        int[] trackColors = {
            adjustAlpha(accentColor, 0.85f),
            Color.rgb(176, 175, 175)
        };
        int[][] trackStates = new int[][] {
            new int[] {android.R.attr.state_checked}, // Checked state
            new int[] {} // Default state
        };
        ColorStateList trackColorStateList = new ColorStateList(trackStates, trackColors);
        DrawableCompat.setTintList(trackDrawable, trackColorStateList);
        updateDisplayModeButtons();
        updateFontButtons(Preferences.getFontIndex());
    }

    /**
     * Because && binds tighter than ||, the button is clickable and coloured with the theme
     * primary when no voice is known, or when the voice is a system voice and an activity is
     * attached. Otherwise it is greyed out with no listener. The label shows the voice name, or
     * the default string when there is no voice.
     */
    private void updateCurrentVoice(Voice voice) {
        FragmentActivity activity = getActivity();

        if (voice == null || voice.isSystemVoice() && activity != null) {
            ttsButton.setOnClickListener(view -> showTtsModal(activity, view));
            // Takes colorPrimary from the button's theme, falling back to the primary_color
            // resource when the attribute is missing.
            ttsButton.setTextColor(MaterialColors.getColor(
                    ttsButton.getContext(),
                    androidx.appcompat.R.attr.colorPrimary,
                    ContextCompat.getColor(ttsButton.getContext(), se.synenia.media.reader.base.R.color.primary_color)
            ));
            ttsButton.setClickable(true);
            ttsButton.setFocusable(true);
        } else {
            ttsButton.setOnClickListener(null);
            ttsButton.setTextColor(ContextCompat.getColor(ttsButton.getContext(), R.color.menu_item_textcolor_light));
            ttsButton.setClickable(false);
            ttsButton.setFocusable(false);
        }

        if (voice != null) {
            ttsButton.setText(voice.getName());
        } else {
            ttsButton.setText(se.synenia.media.reader.base.R.string.tts_voice_button);
        }
    }

    private static void showTtsModal(FragmentActivity activity, View view) {
        new TtsModalDialog().show(activity);
    }

    /**
     * Callback used by forAllTextViews for each TextView it finds.
     */
    public interface OnTextView {
        void onTextView(TextView textView);
    }

    /**
     * Subscribes on every resume. The AutoDispose scope ends the subscription at the matching
     * lifecycle event (pause for a resume), so repeated resumes do not stack subscriptions. Events
     * are observed on the main thread because the handler touches views.
     */
    @Override
    public void onResume() {
        super.onResume();

        Observable<VoiceChangedEvent> eventObservable =
                TtsVoiceEvents.getInstance().voiceChanges.observeOn(AndroidSchedulers.mainThread());
        eventObservable.to(AutoDispose.autoDisposable(scope)).subscribe(this::onVoiceChanged);
    }

    /**
     * Wires the whole dialog once per inflated view. Later steps depend on earlier ones: ttsButton
     * is assigned before anything uses it, and the font buttons exist before updateAppearance
     * colours them.
     */
    public void setUpView() {
        // Applies Lato to every TextView, buttons included since they extend TextView. The TTS
        // labels and voice button are set to the app font further down, which overrides this.
        final Typeface latoFont = Font.LATO.getTypeface(dialogView.getContext(), FontWeight.REGULAR);
        forAllTextViews(
            (ViewGroup) dialogView,
            textView -> {
                applyTypeface(latoFont, textView);
            }
        );

        final Context context = getContext();
        final FragmentActivity activity = getActivity();
        SwitchCompat ttsSwitch = (SwitchCompat) dialogView.findViewById(R.id.tts_switch);
        // Inside the article reader, the switch is shown unchecked and disabled when the TTS
        // service reports no voices, whatever the stored preference says. setChecked runs before
        // the change listener is attached, so this initial state neither writes a preference nor
        // posts an event.
        if (activity instanceof ArticleReaderActivity) {
            boolean voicesExist = TtsService.getVoices().length != 0;
            ttsSwitch.setChecked(voicesExist && isTtsEnabled(context));
            ttsSwitch.setEnabled(voicesExist);
        } else {
            ttsSwitch.setChecked(isTtsEnabled(context));
        }

        dialogView.findViewById(R.id.text_size_decrease).setOnClickListener((View view) -> {
            decreaseTextSize(context, view);
        });

        dialogView.findViewById(R.id.text_size_increase).setOnClickListener((View view) -> {
            increaseTextSize(context, view);
        });

        dialogView.findViewById(R.id.line_height_decrease).setOnClickListener((View view) -> {
            decreaseLineSpacing(context, view);
        });

        dialogView.findViewById(R.id.line_height_increase).setOnClickListener((View view) -> {
            increaseLineSpacing(context, view);
        });

        dialogView.findViewById(R.id.line_width_decrease).setOnClickListener((View view) -> {
            decreaseLineWidth(context, view);
        });

        dialogView.findViewById(R.id.line_width_increase).setOnClickListener((View view) -> {
            increaseLineWidth(context, view);
        });

        dialogView.findViewById(R.id.setting_tab_button_text).setOnClickListener((View view) -> {
            showTextTab(view);
        });
        dialogView.findViewById(R.id.setting_tab_button_theme).setOnClickListener((View view) -> {
            showThemeTab(view);
        });
        // The change event is built later by postChangedEventNow from preferences, so the new flag
        // must be stored by the time it runs. setTtsEnabled writes it in this same callback.
        ttsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Dispatch.async.main(this::onPostChangedRequest);
            setTtsEnabled(isChecked);
        });

        // Set up the display mode buttons
        int currentDisplayMode = getDisplayModeIndex(dialogView.getContext());
        // Each display-mode button is painted in its own mode's background and foreground, so it
        // previews that theme. A click stores the mode and recolours the dialog.
        for (DisplayMode displayMode : DisplayMode.values()) {
            MaterialButton button = (MaterialButton) dialogView.findViewById(displayMode.getButtonId());
            button.setBackgroundColor(displayMode.getColor(DisplayMode.ColorType.backgroundColor, context));
            button.setTypeface(latoFont);
            button.setTextColor(displayMode.getColor(DisplayMode.ColorType.foregroundColor, getContext()));
            button.setOnClickListener(v -> {
                selectDisplayMode(displayMode, v);
            });
        }

        Typeface qrialFont = Font.app.getTypeface(dialogView.getContext(), FontWeight.REGULAR);
        ((TextView) dialogView.findViewById(R.id.tts_label)).setTypeface(qrialFont);
        ((TextView) dialogView.findViewById(R.id.tts_voice_label)).setTypeface(qrialFont);

        ttsButton = (Button) dialogView.findViewById(R.id.tts_voice_button);

        TextView changeVoiceButton = ((TextView) dialogView.findViewById(R.id.change_voice_button));
        // The hint that opens voice selection is shown only when the voice-select page is enabled
        // in the TTS configuration.
        if (TtsConfig.isVoiceSelectPageEnabled()) {
            changeVoiceButton.setVisibility(View.VISIBLE);
        } else {
            changeVoiceButton.setVisibility(View.GONE);
        }

        // Masks off the alpha byte and formats the colour as six uppercase hex digits for the HTML
        // string resource. For example, 0xFF1A73E8 becomes "#1A73E8".
        String colorHex = String.format(
            "#%06X",
            0xFFFFFF & MaterialColors.getColor(
                    changeVoiceButton.getContext(),
                    androidx.appcompat.R.attr.colorPrimary,
                    ContextCompat.getColor(changeVoiceButton.getContext(), se.synenia.media.reader.base.R.color.primary_color)
            )
        );

        changeVoiceButton.setText(
            HtmlKt.fromHtml(getString(se.synenia.media.reader.base.R.string.open_settings_to_change_voice, colorHex))
        );
        changeVoiceButton.setOnClickListener(this::onTtsSettingsClick);

        ttsButton.setTypeface(qrialFont);

        // Fills the three percentage indicators from the stored values before any button is
        // pressed.
        updateIndicators();

        // Must run before updateAppearance, which colours the font buttons this creates.
        setUpFontButtons();

        updateAppearance(DisplayMode.fromIndex(currentDisplayMode));
    }

    /**
     * Scales only the alpha channel and keeps RGB. For example, alpha 200 with factor 0.85 gives
     * round(170.0) = 170.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Returns min for values below it and max for values above it. Callers must pass min <= max.
     */
    private int clamp(int v, int min, int max) {
        if (v < min) {
            return min;
        }
        if (v > max) {
            return max;
        }
        return v;
    }

    /**
     * Depth-first walk over the view tree. TextViews are handed to the callback, other ViewGroups
     * are searched recursively, and other views are ignored. The root itself is never passed to
     * the callback.
     */
    private void forAllTextViews(ViewGroup vg, OnTextView callback) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View view = vg.getChildAt(i);
            if (view instanceof TextView) {
                callback.onTextView((TextView) view);
            } else if (view instanceof ViewGroup) {
                forAllTextViews((ViewGroup) view, callback);
            }
        }
    }

    /**
     * Maps a size to the nearest table index. Sizes below 8 give 0 and sizes above 200 give the
     * last index. The search narrows i1 and i2 to neighbours that bracket the value, and ties go
     * to the larger entry. Trace for 23: the bounds move 0..28 to 0..14, 7..14, 7..10, 8..10, then
     * 9..10. Both entries 22 and 24 are 1 away, so the result is index 10 (24).
     */
    private static int getClosestTextSizeIndex(Float currentTextSizePx) {
        int i1 = 0;
        int i2 = textSizes.length - 1;

        // Binary search for the neighbouring entries in textSizes
        while (i1 < (i2 - 1)) {
            int i = (i1 + i2) / 2;
            if (currentTextSizePx < textSizes[i]) {
                i2 = i;
            } else if (currentTextSizePx > textSizes[i]) {
                i1 = i;
            } else {
                // On an exact match i1 holds the matching index. Its distance is 0, which the
                // final comparison always prefers.
                i1 = i;
                break;
            }
        }

        // Check which one is closest
        if (Math.abs(currentTextSizePx - textSizes[i1]) < Math.abs(currentTextSizePx - textSizes[i2])) {
            return i1;
        }
        return i2;
    }

    /**
     * Static so other code can read the stored mode without an open dialog.
     */
    public static DisplayMode getDisplayMode(Context context) {
        int index = getDisplayModeIndex(context);
        return DisplayMode.fromIndex(index);
    }

    /**
     * Returns the NORMAL mode's index when nothing has been stored yet.
     */
    private static int getDisplayModeIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getInt(SETTING_DISPLAY_MODE_INDEX, DisplayMode.NORMAL.getIndex());
    }

    private TypedArray getFontFamilyIds() {
        return getContext().getResources().obtainTypedArray(R.array.article_fonts_id);
    }

    /**
     * Display names, index-aligned with the font resource ids from getFontFamilyIds. Position i in
     * both arrays describes the same font.
     */
    private List<String> getFontFamilyNames() {
        return Arrays.asList(getContext().getResources().getStringArray(R.array.article_fonts_display_name));
    }

    /**
     * Returns 1.0 as the default line spacing when none is stored.
     */
    private static float getLineSpacing(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(SETTING_LINE_SPACING, 1.0f);
    }

    /**
     * Returns the line width as a percentage, 80 by default.
     */
    private static int getLineWidth(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SETTING_LINE_WIDTH, 80);
    }

    /**
     * Stored as a float but returned rounded to an int dp. The default is textSizes[9], which is
     * 22.
     */
    private static int getTextSize(Context context) {
        return Math.round(
            PreferenceManager.getDefaultSharedPreferences(context)
                .getFloat(SETTING_TEXT_SIZE, textSizes[TEXT_SIZE_DEFAULT_INDEX])
        );
    }

    /**
     * Builds the values listeners receive. Text size is converted from dp to pixels, and line
     * width goes from percent to a fraction, so 80 becomes 0.8. Everything is read fresh from
     * preferences, or from ArticleFonts for the typeface.
     */
    public static ReaderSettingsValues getValues(Context context) {
        DisplayMode displayMode = getDisplayMode(context);
        return new ReaderSettingsValues(
            ViewUtils.dpToPx(getTextSize(context)),
            getLineSpacing(context),
            getLineWidth(context) / 100f,
            displayMode,
            isTtsEnabled(context),
            ArticleFonts.getCurrentTypeface()
        );
    }

    /**
     * The default comes from the build variant configuration when the user has never toggled the
     * switch.
     */
    private static boolean isTtsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(SETTING_TTSENABLED, ApplicationVariantConfiguration.isTtsEnabledByDefault);
    }

    /**
     * Stores the chosen font index, then updateFontButtons repaints every button, including the
     * clicked one, so only the chosen button stays highlighted. The change event follows.
     */
    private void onFontButtonClick(int fontButtonIndex, MaterialButton fontButton, View view) {
        DisplayMode displayMode = getDisplayMode(getContext());
        Preferences.setFontIndex(fontButtonIndex);

        fontButton.setBackgroundColor(displayMode.getColor(DisplayMode.ColorType.accentColor, getContext()));
        fontButton.setTextColor(displayMode.getColor(DisplayMode.ColorType.accentComplementaryColor, getContext()));
        updateFontButtons(fontButtonIndex);
        postChangedEvent();
    }

    /**
     * Reads every value back from preferences. SharedPreferences.apply updates the in-memory copy
     * at once, so values saved just before are already visible here.
     */
    private void postChangedEventNow() {
        ReaderSettingsValues values = getValues(getContext());
        EventBus.getDefault().post(new ReaderTextSettingsChangedEvent(values));
    }

    /**
     * Snaps the stored size to its nearest table entry and steps one entry down, stopping at 8.
     * For example, a stored 23 snaps to 24 and is saved as 22.
     */
    private void decreaseTextSize(Context context, View view) {
        int currentIndex = getClosestTextSizeIndex((float) getTextSize(context));
        int newIndex = Math.max(0, currentIndex - 1);
        setTextSize(textSizes[newIndex]);
        postChangedEvent();
    }

    private void selectDisplayMode(DisplayMode displayMode, View view) {
        setDisplayModeIndex(displayMode.getIndex());
        postChangedEvent();
    }

    private void onTtsSettingsClick(View view) {
        openTtsSettings();
    }

    /**
     * Steps one table entry up from the nearest match, stopping at 200. For example, 22 becomes
     * 24.
     */
    private void increaseTextSize(Context context, View view) {
        int currentIndex = getClosestTextSizeIndex((float) getTextSize(context));
        int newIndex = Math.min(textSizes.length - 1, currentIndex + 1);
        setTextSize(textSizes[newIndex]);
        postChangedEvent();
    }

    /**
     * Steps by 0.1 from the stored float, so small binary rounding errors can build up. The
     * indicator rounds them away, and setLineSpacing keeps the value at or above 1.0, so 1.0 minus
     * 0.1 is saved as 1.0.
     */
    private void decreaseLineSpacing(Context context, View view) {
        float lineSpacing = getLineSpacing(context);
        setLineSpacing(lineSpacing - LINESPACING_STEP);
        postChangedEvent();
    }

    private void increaseLineSpacing(Context context, View view) {
        float lineSpacing = getLineSpacing(context);
        setLineSpacing(lineSpacing + LINESPACING_STEP);
        postChangedEvent();
    }

    /**
     * Moves the width by 5 percentage points, for example 80 to 75. setLineWidth keeps it within
     * 10..100.
     */
    private void decreaseLineWidth(Context context, View view) {
        int lineWidth = getLineWidth(context);
        setLineWidth(lineWidth - 5);
        postChangedEvent();
    }

    private void increaseLineWidth(Context context, View view) {
        int lineWidth = getLineWidth(context);
        setLineWidth(lineWidth + 5);
        postChangedEvent();
    }

    /**
     * Fades the indicators over 150 ms while switching the visible container at once. showThemeTab
     * does the mirror image.
     */
    private void showTextTab(View view) {
        dialogView.findViewById(R.id.setting_tab_indicator_text).animate().alpha(1.0f).setDuration(150);
        dialogView.findViewById(R.id.setting_tab_indicator_theme).animate().alpha(0.0f).setDuration(150);
        dialogView.findViewById(R.id.setting_tab_container_theme).setVisibility(View.GONE);
        dialogView.findViewById(R.id.setting_tab_container_text).setVisibility(View.VISIBLE);
    }

    private void showThemeTab(View view) {
        dialogView.findViewById(R.id.setting_tab_indicator_text).animate().alpha(0.0f).setDuration(150);
        dialogView.findViewById(R.id.setting_tab_indicator_theme).animate().alpha(1.0f).setDuration(150);
        dialogView.findViewById(R.id.setting_tab_container_text).setVisibility(View.GONE);
        dialogView.findViewById(R.id.setting_tab_container_theme).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog style before the dialog and its views are created, which is why it
        // runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.ReaderSettingStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in dialogView, and prefs is cached before setUpView. Everything that
        // follows depends on both.
        dialogView = inflater.inflate(R.layout.dialog_reader_text_settings, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Uses getDialog(), which DialogFragment creates before onCreateView when the fragment is
        // shown as a dialog.
        setDialogPosition();

        setUpView();

        return dialogView;
    }

    private void onPostChangedRequest() {
        postChangedEvent();
    }

    private void openTtsSettings() {
        // Opens the voice selection screen as a separate activity.
        startActivity(new Intent(getContext(), VoiceSelectActivity.class));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Every settings change posts its event through Dispatch's main-thread path rather than
     * calling postChangedEventNow directly.
     */
    private void postChangedEvent() {
        Dispatch.async.main(this::postChangedEventNow);
    }

    /**
     * A touch outside closes the dialog. The window is anchored top-centre and uses the slide
     * animation from the base module.
     */
    private void setDialogPosition() {
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = se.synenia.media.reader.base.R.style.DialogSlideAnimationDownToUp;
        window.setAttributes(attributes);
    }

    /**
     * Saves the mode, then recolours the whole dialog at once. updateAppearance's helpers read the
     * mode back from preferences, which apply has already updated in memory.
     */
    private void setDisplayModeIndex(int displayModeIndex) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SETTING_DISPLAY_MODE_INDEX, displayModeIndex);
        editor.apply();
        updateAppearance(DisplayMode.fromIndex(displayModeIndex));
    }

    /**
     * Clamps to 1.0..3.0 before saving and shows the clamped value, so the indicator always
     * matches what was stored.
     */
    private void setLineSpacing(float lineSpacing) {
        SharedPreferences.Editor editor = prefs.edit();
        if (lineSpacing < LINESPACING_MIN) {
            lineSpacing = LINESPACING_MIN;
        }
        if (lineSpacing > LINESPACING_MAX) {
            lineSpacing = LINESPACING_MAX;
        }
        editor.putFloat(SETTING_LINE_SPACING, lineSpacing);
        editor.apply();
        updateLineSpacingIndicator(lineSpacing);
    }

    /**
     * Clamps to 10..100 percent before saving and shows the clamped value.
     */
    private void setLineWidth(int lineWidth) {
        SharedPreferences.Editor editor = prefs.edit();
        int width = clamp(lineWidth, 10, 100);
        editor.putInt(SETTING_LINE_WIDTH, width);
        editor.apply();
        updateLineWidthIndicator(width);
    }

    /**
     * Saves the value without clamping. The only callers pass entries from textSizes.
     */
    private void setTextSize(float textSize) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(SETTING_TEXT_SIZE, textSize);
        editor.apply();
        updateTextSizeIndicator(textSize);
    }

    /**
     * Only saves the flag. The switch listener posts the change event.
     */
    private void setTtsEnabled(final boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SETTING_TTSENABLED, enabled);
        editor.apply();
    }

    /**
     * Inflates one row per font name, tagged with its index, and sets the button's typeface from
     * the id at the same index. A missing id gives resource 0. Clicks report the row's index,
     * which Preferences stores as the font index.
     */
    private void setUpFontButtons() {
        LinearLayout buttonContainer = dialogView.findViewById(R.id.font_buttons_container);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<String> fonts = getFontFamilyNames();

        TypedArray fontIdArray = getFontFamilyIds();
        for (int i = 0; i < fonts.size(); i++) {
            ViewGroup containerView = (ViewGroup) inflater.inflate(R.layout.font_button_layout, buttonContainer, false);
            containerView.setTag(i);

            TextView fontText = containerView.findViewById(R.id.font_select_text);
            fontText.setText(fonts.get(i));

            MaterialButton fontButton = containerView.findViewById(R.id.font_select_button);
            fontButton.setTypeface(ResourcesCompat.getFont(fontText.getContext(), fontIdArray.getResourceId(i, 0)));
            final int fontButtonIndex = i;

            fontButton.setOnClickListener(v -> {
                onFontButtonClick(fontButtonIndex, fontButton, v);
            });

            buttonContainer.addView(containerView);
        }

        HorizontalScrollView hsv = dialogView.findViewById(R.id.font_buttons_scrollview);
        if (hsv.getWidth() > buttonContainer.getWidth()) {
            hsv.setLayoutParams((LinearLayout.LayoutParams) buttonContainer.getLayoutParams());
        }
    }

    /**
     * Multiplies the button background by the bar colour and tints its icon with the foreground
     * colour.
     */
    private void updateButtonColors(ImageButton button, DisplayMode displayMode) {
        button.getBackground().setColorFilter(displayMode.getColor(DisplayMode.ColorType.barBackgroundColor, getContext()), PorterDuff.Mode.MULTIPLY);

        button.setImageDrawable(tintDrawable(button.getDrawable(), displayMode.getColor(DisplayMode.ColorType.foregroundColor, getContext())));
    }

    /**
     * Compares each mode with the one stored in preferences, so the selection follows whatever
     * setDisplayModeIndex saved last.
     */
    private void updateDisplayModeButtons() {
        DisplayMode currentDisplayMode = getDisplayMode(getContext());
        for (DisplayMode displayMode : DisplayMode.values()) {
            boolean selected = currentDisplayMode == displayMode;
            updateDisplayModeView(displayMode, selected);
        }
    }

    /**
     * Highlights the button at fontButtonIndex with the accent and accent-complement colours. The
     * others get the bar background and foreground, and every font label gets the foreground
     * colour.
     */
    private void updateFontButtons(int fontButtonIndex) {
        ViewGroup buttonContainer = dialogView.findViewById(R.id.font_buttons_container);

        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            DisplayMode displayMode = getDisplayMode(getContext());

            MaterialButton fontButton = buttonContainer.getChildAt(i).findViewById(R.id.font_select_button);
            TextView fontName = buttonContainer.getChildAt(i).findViewById(R.id.font_select_text);
            if (i == fontButtonIndex) {
                fontButton.setBackgroundColor(displayMode.getColor(DisplayMode.ColorType.accentColor, getContext()));
                fontButton.setTextColor(
                    displayMode.getColor(DisplayMode.ColorType.accentComplementaryColor, getContext())
                );
            } else {
                fontButton.setBackgroundColor(displayMode.getColor(DisplayMode.ColorType.barBackgroundColor, getContext()));
                fontButton.setTextColor(displayMode.getColor(DisplayMode.ColorType.foregroundColor, getContext()));
            }
            fontName.setTextColor(displayMode.getColor(DisplayMode.ColorType.foregroundColor, getContext()));
        }
    }

    private void updateIndicators() {
        Context context = getContext();
        updateTextSizeIndicator(getTextSize(context));
        updateLineSpacingIndicator(getLineSpacing(context));
        updateLineWidthIndicator(getLineWidth(context));
    }

    /**
     * Rounds to one decimal and shows it as a percentage. For example, 1.3 (stored as 1.2999…)
     * gives round(12.999) = 13, which is shown as 130%.
     */
    private void updateLineSpacingIndicator(float lineSpacing) {
        int lineSpacingPercentage = (int) (Math.round(10.0 * lineSpacing) * 10);
        ((TextView) dialogView.findViewById(R.id.line_height_indicator)).setText(
                lineSpacingPercentage + "%"
        );
    }

    private void updateLineWidthIndicator(int lineWidth) {
        ((TextView) dialogView.findViewById(R.id.line_width_indicator)).setText(lineWidth + "%");
    }

    /**
     * Shows the size relative to 22 dp, rounded to the nearest 10%. For example, 28 dp gives
     * 127.27, then round(12.727) = 13, shown as 130%. 8 dp gives 36.36, shown as 40%.
     */
    private void updateTextSizeIndicator(float textSize) {
        float textSizePercentage = (textSize / textSizes[TEXT_SIZE_DEFAULT_INDEX]) * 100f;
        int roundedTextSizePercentage = (int) (Math.round(textSizePercentage / 10.0) * 10);

        ((TextView) dialogView.findViewById(R.id.text_size_indicator)).setText(
                roundedTextSizePercentage + "%"
        );
    }

    /**
     * The selected mode's button is disabled so it cannot be chosen again, and it gets an accent
     * stroke. Unselected buttons get a transparent stroke.
     */
    public void updateDisplayModeView(DisplayMode displayMode, boolean selected) {
        MaterialButton displayModeButton = (MaterialButton) dialogView.findViewById(displayMode.getButtonId());
        displayModeButton.setEnabled(!selected);
        ColorStateList theColorStateList = ColorStateList.valueOf(
            selected ? displayMode.getColor(DisplayMode.ColorType.accentColor, getContext()) : Color.TRANSPARENT
        );
        displayModeButton.setStrokeColor(theColorStateList);
    }
}
