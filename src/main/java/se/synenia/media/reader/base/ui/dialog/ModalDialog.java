package se.synenia.media.reader.base.ui.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.net.URL;

import se.synenia.media.reader.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.fragment.RxDialogFragment;

/**
 * Base of the app's modal dialogs: subclasses build the content in createView, which is then given
 * the default font, and are shown under their dialog tag.
 */
public abstract class ModalDialog extends RxDialogFragment {

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract String getDialogTag();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog window is built.
        setStyle(STYLE_NO_TITLE, se.synenia.media.reader.base.R.style.Theme_App_Dialog_Modal);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container);
        // createView may return null; the font pass is then skipped.
        if (view != null) {
            setTextViewFontDefault(view);
        }
        return view;
    }

    public void show(FragmentActivity activity) {
        // The tag lets the fragment manager find this dialog again by getDialogTag().
        show(activity.getSupportFragmentManager(), getDialogTag());
    }

    public void showNow(FragmentActivity activity) {
        // Unlike show, showNow commits the transaction at once, so the dialog is added before this
        // returns.
        showNow(activity.getSupportFragmentManager(), getDialogTag());
    }

    /**
     * Gives every TextView in the view tree the regular Lato font; subclasses override this to
     * set other fonts on single labels afterwards.
     */
    public void setTextViewFontDefault(View view) {
        setFontDefault(view);
    }

    private static void setFontDefault(View view) {
        // Buttons are TextViews too and get the font; the recursion stops at each TextView and
        // walks every ViewGroup.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Font.LATO.getTypeface(view.getContext(), FontWeight.REGULAR));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFontDefault(group.getChildAt(i));
            }
        }
    }

    /**
     * Shows the HTML text in the label; an empty or null text hides the label.
     */
    public void setTextViewHtmlText(TextView textView, String html) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(html)) {
            // Cleared as well as hidden so no earlier text remains.
            textView.setText(null);
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An HTML link to the URL with the given text, for labels that show HTML.
     */
    public String wrapUrl(URL url, String text) {
        // Returns markup only; it becomes a link once shown through setTextViewHtmlText.
        return "<a href=\"" + url + "\">" + text + "</a>";
    }

    /**
     * The close button of the dialog's top bar dismisses the dialog.
     */
    public void initializeCloseButton(View view) {
        View closeButton = view.findViewById(R.id.close_button);
        // Dialogs whose layout has no close_button are left as they are.
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> dismiss());
        }
    }
}
