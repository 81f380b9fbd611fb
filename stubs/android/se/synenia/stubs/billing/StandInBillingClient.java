// Stand-in for the Play store behind com.android.billingclient.api.BillingClient: under Robolectric
// the billing library finds no store, so the app's BillingManager talks to this client instead. The
// store lists no products and answers unpaid: the only purchases it knows are those that a test
// records with recordPurchase(); those it reports like the store does, through the purchases
// listener and in purchase queries, and it keeps them until they are consumed.
package se.synenia.stubs.billing;

import android.app.Activity;
import android.content.Context;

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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

    /** Forgets every recorded purchase. */
    public static void clearPurchases() {
        PURCHASES.clear();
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

    @Override
    public BillingResult isFeatureSupported(String feature) {
        BillingResult error = connectionResult();
        return error != null ? error : result(BillingResponseCode.OK, "");
    }

    /** The store lists no products, so there is nothing to buy. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult error = connectionResult();
        return error != null ? error : result(BillingResponseCode.ITEM_UNAVAILABLE, "Stand-in store: no products for sale");
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult error = connectionResult();
        listener.onProductDetailsResponse(error != null ? error : result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // zza() is the library's accessor of the product type given to the params builder.
        queryPurchasesAsync(params.zza(), listener);
    }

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

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Stand-in store: no history"), Collections.emptyList());
    }

    @Override
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Stand-in store: no history"), Collections.emptyList());
    }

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
