// Stand-in for the Play store behind com.android.billingclient.api.BillingClient: under Robolectric
// the billing library finds no store, so the client that BillingManager builds is this one (the
// tests' and the start command's shadow ShadowBillingClientBuilder hands it over). The store lists
// the products of its own catalogue (CATALOGUE: id, type, name, price, billing period) and answers
// unpaid: a purchase flow that a user starts ends without payment, and the only
// purchases it knows are those that a test records with recordPurchase(); those it reports like the
// store does, through the purchases listener and in purchase queries, and it keeps them until they
// are consumed. The store's records reach the content server stand-in as the system property
// standin.purchaseTokens (the recorded tokens, one a line), where its purchase check looks them up.
package se.synenia.stubs.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInBillingClient extends BillingClient {

    /** A purchase the store holds for the user. */
    private static final class Record {
        final String productId;
        final String productType;
        final String token;
        final long time;
        boolean acknowledged;

        Record(String productId, String productType, String token, long time) {
            this.productId = productId;
            this.productType = productType;
            this.token = token;
            this.time = time;
        }
    }

    /** The store's products: id, type, name, price in micros (SEK), billing period of a subscription. */
    private static final Object[][] CATALOGUE = {
            {"courier_issue", ProductType.INAPP, "Morning Courier, single issue", 29_000_000L, null},
            {"courier_monthly", ProductType.SUBS, "Morning Courier, monthly", 119_000_000L, "P1M"},
            {"courier_yearly", ProductType.SUBS, "Morning Courier, yearly", 1_190_000_000L, "P1Y"},
    };

    private static final List<Record> PURCHASES = new CopyOnWriteArrayList<>();
    private static final List<StandInBillingClient> CLIENTS = new CopyOnWriteArrayList<>();
    private static int counter;

    private final String packageName;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    public StandInBillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.purchasesUpdatedListener = listener;
        CLIENTS.add(this);
    }

    /**
     * Records a purchase of the product (type BillingClient.ProductType.INAPP or SUBS) as the store
     * would after a completed payment, and reports it to every connected client's purchases
     * listener. Returns the purchase as the app receives it.
     */
    public static Purchase recordPurchase(String productId, String productType) {
        Record record;
        synchronized (StandInBillingClient.class) {
            counter++;
            record = new Record(productId, productType, "stand-in-token-" + counter, System.currentTimeMillis());
            System.setProperty("standin.purchaseTokens", System.getProperty("standin.purchaseTokens", "") + record.token + "\n");
        }
        PURCHASES.add(record);
        Purchase recorded = null;
        for (StandInBillingClient client : CLIENTS) {
            Purchase purchase = client.toPurchase(record);
            recorded = purchase;
            if (client.connectionState == ConnectionState.CONNECTED) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                client.purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
            }
        }
        return recorded;
    }

    /** Whether the store holds the purchase as acknowledged, or no longer holds it (consumed). */
    public static boolean isSettled(Purchase purchase) {
        Record record = find(purchase.getPurchaseToken());
        return record == null || record.acknowledged;
    }

    /** Forgets every recorded purchase. */
    public static void clearPurchases() {
        PURCHASES.clear();
        System.clearProperty("standin.purchaseTokens");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static Record find(String token) {
        for (Record record : PURCHASES) {
            if (record.token.equals(token)) {
                return record;
            }
        }
        return null;
    }

    private Purchase toPurchase(Record record) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.stand-in." + record.token)
                    .put("packageName", packageName)
                    .put("productId", record.productId)
                    .put("purchaseTime", record.time)
                    .put("purchaseState", 0)
                    .put("purchaseToken", record.token)
                    .put("quantity", 1)
                    .put("acknowledged", record.acknowledged);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The product's details as the store sends them (the library's JSON; its constructor is not public). */
    private ProductDetails toProductDetails(Object[] product) {
        try {
            String id = (String) product[0];
            String price = String.format(Locale.ROOT, "SEK %.2f", (Long) product[3] / 1_000_000.0);
            JSONObject phase = new JSONObject().put("priceAmountMicros", product[3]).put("priceCurrencyCode", "SEK")
                    .put("formattedPrice", price);
            JSONObject json = new JSONObject().put("productId", id).put("type", product[1]).put("name", product[2])
                    .put("title", product[2] + " (" + packageName + ")").put("description", product[2])
                    .put("skuDetailsToken", "stand-in-details-" + id);
            if (product[4] == null) {
                json.put("oneTimePurchaseOfferDetails", phase);
            } else {
                phase.put("billingPeriod", product[4]).put("recurrenceMode", 1).put("billingCycleCount", 0);
                json.put("subscriptionOfferDetails", new JSONArray().put(new JSONObject().put("basePlanId", id + "-base")
                        .put("offerIdToken", "stand-in-offer-" + id).put("pricingPhases", new JSONArray().put(phase))
                        .put("offerTags", new JSONArray())));
            }
            Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(json.toString());
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Purchase> purchasesOfType(String productType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Record record : PURCHASES) {
            if (record.productType.equals(productType)) {
                purchases.add(toPurchase(record));
            }
        }
        return purchases;
    }

    private BillingResult connectionResult() {
        return connectionState == ConnectionState.CONNECTED ? null
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Stand-in store: client not connected");
    }

    @Override
    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    /**
     * Setup is reported to the listener before this returns, while the Play billing library
     * reports it later, asynchronously.
     */
    @Override
    public void startConnection(BillingClientStateListener listener) {
        if (connectionState == ConnectionState.CLOSED) {
            listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR, "Stand-in store: client is closed"));
            return;
        }
        connectionState = ConnectionState.CONNECTED;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    @Override
    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
        CLIENTS.remove(this);
    }

    /**
     * Every feature counts as supported once connected, whatever its name; the library answers per
     * feature.
     */
    @Override
    public BillingResult isFeatureSupported(String feature) {
        BillingResult error = connectionResult();
        return error != null ? error : result(BillingResponseCode.OK, "");
    }

    /** The flow starts, but no payment is made: it ends as a flow the buyer left, with no purchase. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult error = connectionResult();
        if (error != null) {
            return error;
        }
        new Handler(Looper.getMainLooper()).post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "Stand-in store: no payment made"), null));
        return result(BillingResponseCode.OK, "");
    }

    /** The details of the asked products that the catalogue holds with the asked type. */
    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult error = connectionResult();
        List<ProductDetails> details = new ArrayList<>();
        // zza() is the library's accessor of the product list; a product's zza() its id, zzb() its type.
        for (Object asked : error != null ? Collections.emptyList() : params.zza()) {
            QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) asked;
            for (Object[] entry : CATALOGUE) {
                if (entry[0].equals(product.zza()) && entry[1].equals(product.zzb())) {
                    details.add(toProductDetails(entry));
                }
            }
        }
        listener.onProductDetailsResponse(error != null ? error : result(BillingResponseCode.OK, ""), details);
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // zza() is the library's accessor of the product type given to the params builder.
        queryPurchasesAsync(params.zza(), listener);
    }

    /**
     * The listener is called before this returns; the library delivers the result later.
     */
    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        BillingResult error = connectionResult();
        if (error != null) {
            listener.onQueryPurchasesResponse(error, new ArrayList<>());
        } else {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchasesOfType(productType));
        }
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult error = connectionResult();
        if (error != null) {
            listener.onAcknowledgePurchaseResponse(error);
            return;
        }
        Record record = find(params.getPurchaseToken());
        if (record == null) {
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Stand-in store: unknown purchase"));
            return;
        }
        record.acknowledged = true;
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult error = connectionResult();
        if (error != null) {
            listener.onConsumeResponse(error, params.getPurchaseToken());
            return;
        }
        Record record = find(params.getPurchaseToken());
        if (record == null) {
            listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Stand-in store: unknown purchase"), params.getPurchaseToken());
            return;
        }
        PURCHASES.remove(record);
        listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.getPurchaseToken());
    }

    /**
     * History is refused with FEATURE_NOT_SUPPORTED and an empty list, where the library returns
     * the user's past purchases.
     */
    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Stand-in store: no history"), Collections.emptyList());
    }

    @Override
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Stand-in store: no history"), Collections.emptyList());
    }

    /**
     * Always OK with an empty list, where the library lists the details of the asked SKUs.
     */
    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Stand-in store: no in-app messages");
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
        listener.onPriceChangeConfirmationResult(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Stand-in store: no price changes"));
    }
}
