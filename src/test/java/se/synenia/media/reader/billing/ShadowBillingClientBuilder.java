package se.synenia.media.reader.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import se.synenia.stubs.billing.StandInBillingClient;

/**
 * The Play store behind the billing library's client as a device has it: Robolectric has no store
 * service, so the client that BillingClient.Builder builds talks to the store stand-in
 * (stubs/android StandInBillingClient), with the builder's context and purchases listener.
 */
@Implements(BillingClient.Builder.class)
public class ShadowBillingClientBuilder {
    @RealObject
    private BillingClient.Builder realBuilder;

    /**
     * Only the context and the purchases listener are passed to StandInBillingClient; any other
     * builder setting is dropped.
     */
    @Implementation
    protected BillingClient build() {
        // zzc and zzd are the library's fields of the context and the listener given to the builder.
        Context context = ReflectionHelpers.getField(realBuilder, "zzc");
        PurchasesUpdatedListener listener = ReflectionHelpers.getField(realBuilder, "zzd");
        return new StandInBillingClient(context, listener);
    }
}
