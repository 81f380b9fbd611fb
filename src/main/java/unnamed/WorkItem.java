/*
 * Packages one of four device JSON-RPC 2.0 calls as a no-argument function. The constructor stores
 * a selector and two captured values. invoke runs callDeviceApi, which switches on $arity, builds
 * a parameter map, wraps it in a request with id 0, and returns what the repository client's
 * execute(request, false) gives back. In every case p0 must be a DefaultRepository. The type of p1
 * depends on the case: a title-id List, a device-info Map, a String instance id, or
 * PurchaseValidationParams.
 */
package unnamed;

import android.os.Build;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import se.synenia.domain.model.PurchaseValidationParams;
import se.synenia.media.reader.utils.DefaultRepository;
import se.synenia.media.reader.utils.RepositoryApiClient;

/**
 * Merged function object: {@code $arity} selects which body runs, {@code p0} and {@code p1} are its captured values.
 */
public final class WorkItem extends Lambda<Object> implements Function0<Object> {
    /**
     * Selects the body to run. 24 to 26 are device calls, and any other value runs the
     * purchase-validation request.
     */
    public final int $arity;
    /**
     * p0 is the repository whose client sends the request, and p1 is the case-specific payload.
     */
    public final Object p0;
    public final Object p1;

    public WorkItem(int arity, Object p0, Object p1) {
        // Passes 0 to Lambda as the function's arity, matching Function0.
        super(0);
        this.$arity = arity;
        this.p0 = p0;
        this.p1 = p1;
    }

    public final JSONRPC2Response callDeviceApi() {
        // Every request built here uses id 0.
        Integer id = 0;

        switch ($arity) {
            case 24: {
                final RepositoryApiClient client = ((DefaultRepository) p0).restApiFactory;

                // A wrong p1 type fails at the cast, and a null fails this check before any
                // request is built.
                Intrinsics.checkNotNullParameter((List) p1, "titleIds");

                HashMap list = new HashMap();

                list.put("title_ids", (List) p1);

                // Sends params {"title_ids": p1}.
                JSONRPC2Request browserRegistration = new JSONRPC2Request("Device.registerSilentPush", list, id);

                JSONRPC2Response descriptor = client.execute(browserRegistration, false);

                return descriptor;
            }
            case 25: {
                final RepositoryApiClient client = ((DefaultRepository) p0).restApiFactory;

                Intrinsics.checkNotNullParameter((Map) p1, "deviceInfo");

                HashMap map = new HashMap();

                map.put("data", (Map) p1);

                // Sends params {"data": p1} with the device-info map nested as-is.
                JSONRPC2Request bundle = new JSONRPC2Request("Device.supportCode", map, id);
                JSONRPC2Response descriptor2 = client.execute(bundle, false);

                return descriptor2;
            }
            case 26: {
                final RepositoryApiClient client = ((DefaultRepository) p0).restApiFactory;
                final String firebaseInstanceId = (String) p1;
                // The app version is read from the repository's provider each time the call runs.
                final String appVersionName = ((DefaultRepository) p0).appVersionProvider.appVersionName();

                Intrinsics.checkNotNullParameter(firebaseInstanceId, "firebaseInstanceId");
                Intrinsics.checkNotNullParameter(appVersionName, "appVersionName");

                HashMap list2 = new HashMap();

                list2.put("device_os", "android");
                String release = Build.VERSION.RELEASE;

                Intrinsics.checkNotNullExpressionValue(release, "RELEASE");

                // For example, release "13", version "2.1" and id "x" give device_os android,
                // system_version 13, app_version 2.1, push_provider fcm, and push_reg_id x.
                list2.put("system_version", release); list2.put("app_version", appVersionName); list2.put("push_provider", "fcm"); list2.put("push_reg_id", firebaseInstanceId);

                JSONRPC2Request reportRequest = new JSONRPC2Request("Device.report", list2, id);
                JSONRPC2Response device = client.execute(reportRequest, false);

                return device;
            }
            default: {
                final RepositoryApiClient client = ((DefaultRepository) p0).restApiFactory;
                PurchaseValidationParams params = (PurchaseValidationParams) p1;
                String packageName = params.getPackageName();
                List productIds = params.getProductIds();
                String purchaseToken = params.getPurchaseToken();
                String resourceId = params.getResourceId();

                Intrinsics.checkNotNullParameter(packageName, "packageName");
                Intrinsics.checkNotNullParameter(productIds, "productIds");
                Intrinsics.checkNotNullParameter(purchaseToken, "purchaseToken");

                HashMap map = new HashMap();

                map.put("package_name", packageName);

                // Only the first product id is sent, so ["a","b"] gives product_name "a". An empty
                // list omits the key.
                if (!productIds.isEmpty()) {
                    map.put("product_name", productIds.get(0));
                }

                // resourceId is optional, so it is not null-checked and is simply left out when
                // absent.
                if (resourceId != null) {
                    map.put("resource_id", resourceId);
                }

                // The purchase token goes under the key "payload".
                map.put("payload", purchaseToken);

                return client.execute(new JSONRPC2Request("Device.purchase", map, id), false);
            }
        }
    }

    @Override
    public final Object invoke() {
        // Each branch delegates to callDeviceApi, which selects the request by switching on $arity
        // itself.
        switch ($arity) {
            case 24:
                return callDeviceApi();
            case 25:
                return callDeviceApi();
            case 26:
                return callDeviceApi();
            default:
                return callDeviceApi();
        }
    }
}
