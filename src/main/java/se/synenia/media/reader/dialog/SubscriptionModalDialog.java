/*
 * Shows a notice that an active subscription is required. createView binds the labels and the
 * button, then loadCustomContent fills them from locale-keyed custom content with string resources
 * as defaults. The subscribe button starts as a plain dismiss; when a destination URL is
 * configured, its listener is replaced with one that opens the URL and dismisses, and otherwise
 * its text becomes the platform OK string. An activation link is added only when both its URL and
 * its link text exist.
 */
package se.synenia.media.reader.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.net.URL;
import java.util.Locale;

import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.base.ui.dialog.ModalDialog;
import se.synenia.media.reader.utils.CustomContentCollectionUtil;


public class SubscriptionModalDialog extends ModalDialog {

    private TextView titleLabel;
    private TextView messageLabel;
    private TextView activateLabel;
    private Button subscribeButton;

    /**
     * Android fragments need a public no-argument constructor to be recreated.
     */
    public SubscriptionModalDialog() {
    }

    public static SubscriptionModalDialog newInstance() {
        return new SubscriptionModalDialog();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(se.synenia.media.reader.R.layout.dialog_subscription_notice, container, false );

        initializeTitleLabel(view);
        initializeMessageLabel(view);
        initializeActivateLabel(view);
        initializeSubscribeButton(view);

        // Must run after the initializers because it writes into the fields they assign.
        loadCustomContent();

        return view;
    }

    private void initializeTitleLabel(View view) {
        titleLabel = view.findViewById(se.synenia.media.reader.R.id.title_label);
        titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initializeMessageLabel(View view) {
        messageLabel = view.findViewById(se.synenia.media.reader.R.id.message_label);
        messageLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initializeActivateLabel(View view) {
        activateLabel = view.findViewById(se.synenia.media.reader.R.id.activate_suscription_label);
        activateLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initializeSubscribeButton(View view) {
        subscribeButton = view.findViewById(se.synenia.media.reader.R.id.subscribe_button);
        // Default action; setSubscribeButtonDestinationUrl replaces it when a destination URL
        // exists.
        subscribeButton.setOnClickListener(this::dismissFromButton);
    }

    private void loadCustomContent() {
        Locale locale = getResources().getConfiguration().locale;
        CustomContentCollectionUtil cc = CustomContentCollectionUtil.INSTANCE;

        String titleText = cc.getString("text_needs_subscription_header", getString(R.string.no_access), locale);
        setTitleHtml(titleText);

        String message = cc.getString("text_needs_subscription_lead", getString(R.string.no_active_subscription), locale);
        setMessageHtml(message);

        String buttonText = cc.getString("text_needs_subscription_button", getString(R.string.subscription_action), locale);
        // Text is set before the destination is applied, because a null URL overwrites this text
        // with OK.
        subscribeButton.setText(buttonText);

        URL buttonDestination = cc.getUrl("external_link_needs_subscription", locale);
        setSubscribeButtonDestinationUrl(buttonDestination);

        URL activateUrl = cc.getUrl("external_link_activate", locale);
        // No default is given for the link text, so a missing entry yields null and suppresses the
        // activation link below.
        String activateUrlText = cc.getString("text_activate_here", locale);
        String activationText = cc.getString(
                "text_already_have_subscription",
                getString(R.string.already_have_subscription),
                locale
        );
        // Both the URL and a non-empty link text are required; in every other case null is handed
        // to the HTML setter.
        if (activateUrl == null || activateUrlText == null || activateUrlText.isEmpty()) {
            setActivateSubscriptionHtml(null);
        } else {
            // Activation prompt, an HTML line break, then the anchor built by wrapUrl.
            String text = new StringBuilder().append(activationText).append("<br>")
                    .append(wrapUrl(activateUrl, activateUrlText))
                    .toString();
            setActivateSubscriptionHtml(text);
        }

    }

    @Override
    public String getDialogTag() {
        return "SubscriptionModalDialog";
    }

    // region -------------------- User Interaction --------------------

    private void dismissFromButton(View view) {
        dismiss();
    }

    private void openDestinationUrl(URL url, View view) {
        Intent purchaseIssue = new Intent(Intent.ACTION_VIEW);
        // The java.net.URL is converted through its string form into an Android Uri for the
        // intent.
        purchaseIssue.setData(Uri.parse(url.toString()));
        // startActivity throws ActivityNotFoundException when no installed app handles the URL.
        startActivity(purchaseIssue);
        // Dismisses only after the viewer is launched.
        this.dismiss();
    }

    // endregion
    // region -------------------- Setters and getters --------------------

    public void setMessageHtml(String message) {
        setTextViewHtmlText(messageLabel, message);
    }

    public void setTitleHtml(String title) {
        setTextViewHtmlText(titleLabel, title);
    }

    public void setActivateSubscriptionHtml(String activateLabel) {
        setTextViewHtmlText(this.activateLabel, activateLabel);
    }

    public void setSubscribeButtonDestinationUrl(URL destinationUrl) {
        if (destinationUrl != null) {
            // Replaces the dismiss listener, so this button now opens the URL first and then
            // dismisses.
            subscribeButton.setOnClickListener(view -> openDestinationUrl(destinationUrl, view));
        } else {
            // Only the text changes; the listener stays the plain dismiss from
            // initializeSubscribeButton.
            subscribeButton.setText(android.R.string.ok);
        }
    }

    @Override
    public void setTextViewFontDefault(View view) {
        super.setTextViewFontDefault(view);

        // Runs after the base defaults so that the title ends up bold.
        TextView label = view.findViewById(se.synenia.media.reader.R.id.title_label);
        Typeface typeface = Font.LATO.getTypeface(getContext(), FontWeight.BOLD);
        label.setTypeface(typeface);
    }

    // endregion
}
