/*
 * Reads the active network from a ConnectivityManager into a NetworkState of four flags:
 * connected, validated, metered and not roaming. The connected and roaming flags come from the
 * legacy NetworkInfo. Validation comes from network capabilities on API 23 and above, and metering
 * is delegated to NetworkMetering.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public abstract class NetworkStates {
    public static final String TAG;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("NetworkStateTracker");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"NetworkStateTracker\")");
        TAG = tagWithPrefix;
    }

    public static final NetworkState getNetworkState(ConnectivityManager connectivityManager) {
        boolean isConnected;
        Intrinsics.checkNotNullParameter(connectivityManager, "<this>");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isNotRoaming = true;
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            isConnected = false;
        } else {
            isConnected = true;
        }
        boolean isValidated = false;
        // Below API 23 validation is never checked and stays false.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                NetworkCapabilities networkCapabilities = NetworkCapabilitiesCompat.getNetworkCapabilities(connectivityManager, Api23Impl.getActiveNetwork(connectivityManager));
                if (networkCapabilities != null) {
                    // Capability 16 is NET_CAPABILITY_VALIDATED. A SecurityException while reading
                    // capabilities is logged and treated as not validated.
                    isValidated = NetworkCapabilitiesCompat.hasCapability(networkCapabilities, 16);
                }
            } catch (SecurityException e) {
                Logger.get().c(e, TAG, "Unable to validate active network");
                isValidated = false;
            }
        }
        boolean isMetered = NetworkMetering.isMetered(connectivityManager);
        // With no active network, the state reports not-roaming as false, alongside not connected.
        if (activeNetworkInfo == null || activeNetworkInfo.isRoaming()) {
            isNotRoaming = false;
        }
        return new NetworkState(isConnected, isValidated, isMetered, isNotRoaming);
    }
}
