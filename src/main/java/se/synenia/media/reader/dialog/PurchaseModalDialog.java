/*
 * Builds a purchase dialog for one issue. It inflates a layout, fills the title, message, login
 * prompt and instructions from locale-keyed custom content with string resources as defaults, and
 * loads the issue thumbnail. It then starts two billing queries, one for consumable products and
 * one for subscription offers; each result is sorted and turned into buttons on the view's thread.
 * A button click hands the chosen product, with an offer token for subscriptions, to the host
 * activity's purchase flow and dismisses the dialog. The host must implement
 * AuthorizationHostActivity, and dismissal clears its open-dialog flag.
 */
package se.synenia.media.reader.dialog;

import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.base.ui.dialog.ModalDialog;
import se.synenia.media.reader.billing.BillingExtKt;
import se.synenia.media.reader.billing.BillingManager;
import se.synenia.media.reader.billing.ConsumablePriceComparator;
import se.synenia.media.reader.billing.SubscriptionPeriodComparator;
import se.synenia.media.reader.billing.model.SubscriptionOffer;
import se.synenia.media.reader.net.GlideUtils;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.CustomContentCollectionUtil;

import timber.log.Timber;
import com.android.billingclient.api.ProductDetails;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.model.GlideUrl;
import io.reactivex.rxjava3.core.Single;
import autodispose2.AutoDisposeConverter;
import autodispose2.AutoDispose;
import autodispose2.SingleSubscribeProxy;

public class PurchaseModalDialog extends ModalDialog {

    private static final String TAG = PurchaseModalDialog.class.getSimpleName();

    /**
     * Set only by newInstance, not from an arguments bundle, so they hold values only on instances
     * built through that factory.
     */
    private IssueIdentifier issueIdentifier;
    private Media thumbnail;
    private String name;
    /**
     * Null until createView runs, so setMessage must not be called before the view exists.
     */
    private TextView messageLabel = null;
    private TextView loginLabel = null;
    /**
     * Optional; when null, doLogin starts a login without a completion callback.
     */
    private Runnable onLoggedIn = null;

    private final UserManager userManager = UserManager.INSTANCE;

    // region -------------------- Construction --------------------

    public static PurchaseModalDialog newInstance(IssueIdentifier identifier, Media thumbnail, String name, Runnable onLoggedInRunnable) {
        PurchaseModalDialog purchaseModalDialog = new PurchaseModalDialog();
        purchaseModalDialog.issueIdentifier = identifier;
        purchaseModalDialog.thumbnail = thumbnail;
        purchaseModalDialog.name = name;
        purchaseModalDialog.onLoggedIn = onLoggedInRunnable;
        return purchaseModalDialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Not attached to the container here; the base dialog decides where the returned view
        // goes.
        final View view = inflater.inflate(R.layout.dialog_purchase, container, false );
        // Labels and the login button are set up before the billing queries, so the holders the
        // buttons go into already exist when results arrive.
        initializeTitleLabel(view);
        initializeMessageLabel(view);
        initializeLoginLabel(view);
        initializeInstructionsLabel(view);
        initializeLoginButton(view);
        loadIssueThumbnail(view);

        try {
            // The cast throws if the activity does not implement AuthorizationHostActivity; the
            // catch below turns that into an IllegalStateException.
            AuthorizationHostActivity host = (AuthorizationHostActivity) getActivity();
            BillingManager billingManager = BillingManager.getInstance();

            Single consumableProducts = billingManager.queryAvailableConsumableDetails(issueIdentifier);
            // Ties the subscription to the inherited scope, so the callbacks are disposed with it
            // and do not touch a view that is gone.
            AutoDisposeConverter consumableConverter = AutoDispose.autoDisposable(scope);
            ((SingleSubscribeProxy<List<ProductDetails>>) consumableConverter.apply(consumableProducts)).subscribe(
                    detailsList -> doConsumablesLoaded(view, host, detailsList),
                    PurchaseModalDialog::logConsumableError
            );

            // Runs independently of the consumable query; either list can arrive first, and each
            // fills its own holder.
            Single subscriptionProducts = billingManager.queryAvailableSubscriptionDetails(issueIdentifier);
            AutoDisposeConverter subscriptionConverter = AutoDispose.autoDisposable(scope);
            ((SingleSubscribeProxy<List<SubscriptionOffer>>) subscriptionConverter.apply(subscriptionProducts)).subscribe(
                    detailsList -> doSubscriptionsLoaded(view, host, detailsList),
                    PurchaseModalDialog::logSubscriptionError
            );
        } catch (ClassCastException e) {
            throw new IllegalStateException("PurchaseModalDialog might be only displayed in Activities implementing PurchaseDialogHostActivity");
        }
        return view;
    }

    @Override
    public void dismiss() {
        // The instanceof test also guards against a detached dialog, where getActivity returns
        // null and the flag update is skipped.
        if (getActivity() instanceof AuthorizationHostActivity) {
            AuthorizationHostActivity activity = (AuthorizationHostActivity) getActivity();
            activity.setDialogIsOpen(false);
        }
        super.dismiss();
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    // endregion
    // region -------------------- User Interaction --------------------

    private static void logConsumableError(Throwable throwable) {
        // A failed query leaves its holder empty, so that category simply shows no buttons; the
        // throwable is not logged.
        Timber.e("");
    }

    private static void logSubscriptionError(Throwable throwable) {
        Timber.e("");
    }

    /**
     * The dialog closes right after login starts and does not wait for it to finish; the runnable,
     * if given, is passed on so the caller can resume afterwards.
     */
    private void doLogin(View view) {
        if (onLoggedIn == null) {
            AuthorityFactory.getAuthority().login();
        } else {
            AuthorityFactory.getAuthority().login(onLoggedIn);
        }
        dismiss();
    }

    private void doConsumablesLoaded(View view, AuthorizationHostActivity host, List<ProductDetails> buyDetails) {
        initializeBuyButtons(view, host, buyDetails);
    }

    private void doSubscriptionsLoaded(View view, AuthorizationHostActivity host, List<SubscriptionOffer> subscriptionOffers) {
        initializeSubscriptionButtons(view, host, subscriptionOffers);
    }

    private void buyIssue(AuthorizationHostActivity host, ProductDetails buyDetails, View view) {
        // One-time products carry no offer token, hence the null.
        host.initiatePurchaseFlow(buyDetails, null, issueIdentifier);
        this.dismiss();
    }

    private void buySubscription(AuthorizationHostActivity host, SubscriptionOffer subscriptionOffer, ProductDetails.SubscriptionOfferDetails offerDetails, View view) {
        // The offer token selects the specific offer within the subscription product that the user
        // clicked.
        host.initiatePurchaseFlow(subscriptionOffer.getProduct(), offerDetails.getOfferToken(), issueIdentifier);
        this.dismiss();
    }

    // endregion
    // region -------------------- Setup and view -----------------------

    private void loadIssueThumbnail(View view) {
        // Glide is bound to the activity's lifecycle, so nothing is loaded once the dialog is
        // detached.
        if (getActivity() != null) {
            // Load thumbnail in glide
            ImageView thumbnailView = view.findViewById(R.id.thumbnail_image);
            GlideUrl glideUrl = GlideUtils.getMediaThumbnailGlideUrl(issueIdentifier.getTitleId(), thumbnail);
            FragmentActivity activity = getActivity();
            Glide.with(activity)
                    .load(glideUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder_issue))
                    .into(thumbnailView);
        }
    }

    private void initializeTitleLabel(View view) {
        TextView label = view.findViewById(R.id.title_label);
        label.setMovementMethod(LinkMovementMethod.getInstance());
        if (getContext() != null) {
            Typeface typeface = Font.LATO.getTypeface(getContext(), FontWeight.REGULAR);
            label.setTypeface(typeface);
        }
        // The localized resource string is passed as the default text for the custom content key.
        String title = getString(se.synenia.media.reader.base.R.string.purchase);
        Locale locale = getResources().getConfiguration().locale;
        setTextViewHtmlText(label, CustomContentCollectionUtil.INSTANCE.getString("text_in_app_products_header", title, locale));
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    private void initializeMessageLabel(View view) {
        messageLabel = view.findViewById(R.id.message_label);
        if (getContext() != null) {
            Typeface typeface = Font.LATO.getTypeface(getContext(), FontWeight.REGULAR);
            messageLabel.setTypeface(typeface);
        }
        messageLabel.setMovementMethod(LinkMovementMethod.getInstance());
        // The issue name given to newInstance becomes the message text.
        setMessage(name);
    }

    private void initializeLoginLabel(View view) {
        loginLabel = view.findViewById(R.id.login_label);
        loginLabel.setMovementMethod(LinkMovementMethod.getInstance());
        Locale locale = getResources().getConfiguration().locale;
        URL loginUrl = CustomContentCollectionUtil.INSTANCE.getUrl("external_link_log_in", locale);
        // Without a configured login URL the whole prompt is hidden, not shown without a link.
        if (loginUrl != null) {
            String linkText = getString(se.synenia.media.reader.base.R.string.login);
            String link = wrapUrl(loginUrl, linkText);
            CustomContentCollectionUtil customContentCollectionUtil = CustomContentCollectionUtil.INSTANCE;
            String prefixText = customContentCollectionUtil.getString(
                    "text_purchase_login_prompt",
                    getString(se.synenia.media.reader.base.R.string.purchase_already_have_account),
                    locale
            );
            // Prefix, a space, then the anchor from wrapUrl, rendered as HTML; the
            // LinkMovementMethod set above makes the anchor clickable.
            String text = prefixText + " " + link;
            setTextViewHtmlText(loginLabel, text);
        } else {
            loginLabel.setVisibility(View.GONE);
        }
    }

    private void initializeInstructionsLabel(View view) {
        TextView instructionsLabel = view.findViewById(R.id.instructions_label);
        instructionsLabel.setMovementMethod(LinkMovementMethod.getInstance());
        if (getContext() != null) {
            Typeface typeface = Font.LATO.getTypeface(getContext(), FontWeight.REGULAR);
            instructionsLabel.setTypeface(typeface);
        }
        Locale locale = getResources().getConfiguration().locale;
        setTextViewHtmlText(instructionsLabel, CustomContentCollectionUtil.INSTANCE.getString(
                "text_in_app_products_lead",
                getString(se.synenia.media.reader.base.R.string.purchase_description),
                locale));
    }

    private void initializeLoginButton(View view) {
        Button loginButton = view.findViewById(R.id.login_button);
        // Without an activity, appConfig cannot reach the host, so the button keeps the visibility
        // the layout gives it.
        if (getActivity() == null) {
            return;
        }

        // Shown only when the app supports login and no user is logged in.
        if (appConfig().appHasLogin && !userManager.isLoggedIn()) {
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(this::doLogin);
        }
    }

    private void initializeSubscriptionButtons(View view, AuthorizationHostActivity host, List<SubscriptionOffer> buyDetails) {
        // Sort and add to layout on UI thread
        Collections.sort(buyDetails, new SubscriptionPeriodComparator(true));
        view.post(() -> populateSubscriptionButtons(view, buyDetails, host));
    }

    private void initializeBuyButtons(View view, AuthorizationHostActivity host, List<ProductDetails> buyDetails) {
        // Sort and add to layout on UI thread
        Collections.sort(buyDetails, new ConsumablePriceComparator(true));
        view.post(() -> populateConsumableButtons(view, buyDetails, host));
    }

    private void populateConsumableButtons(View view, List<ProductDetails> buyDetails, AuthorizationHostActivity host) {
        LinearLayout consumableHolder = view.findViewById(R.id.purchase_consumable_holder);
        LayoutInflater layoutInflater = getLayoutInflater();

        for (int i = 0; i < buyDetails.size(); i++) {
            ProductDetails oneBuyDetails = buyDetails.get(i);
            ProductDetails.OneTimePurchaseOfferDetails price = oneBuyDetails.getOneTimePurchaseOfferDetails();
            // Products without one-time offer details get no button, so the button count can be
            // smaller than the list size.
            if (price == null) {
                Timber.w("");
                continue;
            }

            // inflate with a root attaches the new view and returns the root, not the button,
            // which is why the button is then looked up by index.
            layoutInflater.inflate(R.layout.modal_button_secondary, consumableHolder);

            // The button just inflated is the last child of the holder
            Button button = (Button) consumableHolder.getChildAt(consumableHolder.getChildCount() - 1);
            // The formatted price from billing, for example a string like 2.99 with its currency,
            // fills the single placeholder in the localized pattern.
            String text = String.format(getString(se.synenia.media.reader.base.R.string.buy_with_price), price.getFormattedPrice());
            button.setText(text);
            button.setOnClickListener(btn -> buyIssue(host, oneBuyDetails, btn));
        }
    }

    private void populateSubscriptionButtons(View view, List<SubscriptionOffer> buyDetails, AuthorizationHostActivity host) {
        LinearLayout subscriptionHolder = view.findViewById(R.id.purchase_subscription_holder);
        LayoutInflater layoutInflater = getLayoutInflater();

        boolean loggedIn = userManager.isLoggedIn();
        for (int i = 0; i < buyDetails.size(); i++) {
            SubscriptionOffer oneBuyDetails = buyDetails.get(i);
            ProductDetails.SubscriptionOfferDetails offerDetails = oneBuyDetails.getOffer();
            // Logged-in users see subscription buttons in the primary style, others in the
            // secondary style.
            int layoutId = loggedIn ? R.layout.modal_button_primary : R.layout.modal_button_secondary;
            layoutInflater.inflate(layoutId, subscriptionHolder);

            // Relies on the holder having no other children and on every iteration adding exactly
            // one, so child i is the button inflated for offer i.
            Button button = (Button) subscriptionHolder.getChildAt(i);
            String readableSubscriptionPeriod = BillingExtKt.getSubscriptionReadablePeriod(offerDetails, view.getContext());
            String subscriptionPrice = BillingExtKt.getSubscriptionPrice(offerDetails);
            String text = String.format(
                    getString(se.synenia.media.reader.base.R.string.subscribe_with_period),
                    readableSubscriptionPeriod != null ? readableSubscriptionPeriod : "",
                    subscriptionPrice
            );
            button.setText(text);
            button.setOnClickListener(btn -> buySubscription(host, oneBuyDetails, offerDetails, btn));
        }
    }

    // endregion
    // region -------------------- Setters and getters --------------------

    @Override
    public void setTextViewFontDefault(View view) {
        // Applies the base default fonts first, then makes the title bold.
        super.setTextViewFontDefault(view);

        TextView label = view.findViewById(R.id.title_label);
        if (getContext() != null) {
            Typeface typeface = Font.LATO.getTypeface(getContext(), FontWeight.BOLD);
            label.setTypeface(typeface);
        }
    }

    private AppConfig appConfig() {
        // Uses the same host contract as createView; the cast assumes an AuthorizationHostActivity
        // host.
        AuthorizationHostActivity host = (AuthorizationHostActivity) getActivity();
        return host.appConfig();
    }

    // endregion
}
