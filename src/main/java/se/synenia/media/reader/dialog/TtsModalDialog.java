/*
 * Explains how to get text-to-speech working. It shows four HTML instruction texts in the regular
 * Lato font and two buttons: one opens the store page of the Google text-to-speech app, the other
 * opens the system text-to-speech settings. Neither button dismisses the dialog, so the user can
 * return to it after each step.
 */
package se.synenia.media.reader.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.base.ui.dialog.ModalDialog;

public class TtsModalDialog extends ModalDialog {

    private static final String TAG = TtsModalDialog.class.getSimpleName();

    private TextView titleText = null;
    private TextView googleTtsText = null;
    private TextView settingsText = null;
    private TextView closeAppText = null;

    private Button googleTtsButton = null;
    private Button settingsButton = null;

    /**
     * This creates a new instance of the view, inflated without a parent container
     * @param inflater the inflater that vends view from the XML definitions
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.dialog_tts_model, null);

        // The close control is set up by the base dialog before the content views are bound.
        initializeCloseButton(view);

        // Grab the different views and set their font
        Typeface regularFont = Font.LATO.getTypeface(getContext(), FontWeight.REGULAR);
        // The typeface is looked up once and shared by all four texts.
        titleText = view.findViewById(R.id.title_text);
        googleTtsText = view.findViewById(R.id.google_tts_text);
        settingsText = view.findViewById(R.id.settings_text);
        closeAppText = view.findViewById(R.id.close_app_text);

        googleTtsButton = view.findViewById(R.id.google_tts_button);
        settingsButton = view.findViewById(R.id.settings_button);

        titleText.setTypeface(regularFont);
        googleTtsText.setTypeface(regularFont);
        settingsText.setTypeface(regularFont);
        closeAppText.setTypeface(regularFont);

        // Each text is rendered as HTML, so markup inside the string resources takes effect.
        setTextViewHtmlText(titleText, getString(se.synenia.media.reader.base.R.string.tts_modal_dialog_title));
        setTextViewHtmlText(googleTtsText, getString(se.synenia.media.reader.base.R.string.tts_modal_dialog_download));
        setTextViewHtmlText(settingsText, getString(se.synenia.media.reader.base.R.string.tts_modal_dialog_select));
        setTextViewHtmlText(closeAppText, getString(se.synenia.media.reader.base.R.string.tts_modal_dialog_start));

        // Method references keep the click handlers in this class; the clicked view is passed but
        // not used.
        googleTtsButton.setOnClickListener(this::openGoogleTtsStore);
        settingsButton.setOnClickListener(this::openTtsSettings);

        return view;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    /**
     * Send a browser to Google TTS store
     * @param view The clicked button
     */
    private void openGoogleTtsStore(View view) {
        Intent googleStore = new Intent(Intent.ACTION_VIEW);
        // An https store URL with ACTION_VIEW can be handled by the store app or by a browser.
        googleStore.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts"));
        // The dialog stays open after the store is launched.
        startActivity(googleStore);
    }

    /**
     * Open the TTS settings
     * @param view The clicked button
     */
    private void openTtsSettings(View view) {
        Intent ttsSettings = new Intent();
        // An implicit intent carrying only the action string, which the system settings app
        // resolves to its text-to-speech screen.
        ttsSettings.setAction("com.android.settings.TTS_SETTINGS");
        // Throws ActivityNotFoundException on devices where no activity handles this action.
        startActivity(ttsSettings);
    }
}
