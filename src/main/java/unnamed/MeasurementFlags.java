/*
 * Defines two boolean configuration flags, both defaulting to true.
 */
package unnamed;

import android.net.Uri;

public final class MeasurementFlags implements MeasurementFlagSet {
    public static final ConfigFlag clientLogTargetApiVersion;
    public static final ConfigFlag serviceLogTargetApiVersion;

    static {
        // Both flags come from one builder bound to the same content URI.
        Uri uri = UriProvider.contentUri();
        FlagBuilder flagBuilder = new FlagBuilder(uri, true, true);
        clientLogTargetApiVersion = flagBuilder.createBoolean("measurement.collection.client.log_target_api_version", true);
        serviceLogTargetApiVersion = flagBuilder.createBoolean("measurement.collection.service.log_target_api_version", true);
    }
}
