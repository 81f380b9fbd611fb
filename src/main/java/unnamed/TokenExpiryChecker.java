/*
 * Decides whether a stored token record needs renewal, treating a token that expires within an
 * hour of now as already expired. It also holds the FID pattern: exactly 39 characters, an "A"
 * followed by 38 word characters or hyphens.
 */
package unnamed;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class TokenExpiryChecker {
    public static final long ONE_HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1);
    public static final Pattern FID_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static TokenExpiryChecker instance;
    public final Clock clock;

    public TokenExpiryChecker(Clock clock) {
        this.clock = clock;
    }

    /**
     * Returns true if the record has no token or its token expires within the next hour.
     */
    public final boolean isTokenExpired(TokenRecord tokenRecord) {
        if (TextUtils.isEmpty(tokenRecord.fid)) {
            return true;
        }
        // Expiry is issue time plus lifetime, in seconds. Issued at 1000 with lifetime 7200 gives
        // 8200, so with the hour margin it counts as expired once the current time passes 4600.
        long expirySeconds = tokenRecord.expiresInSeconds + tokenRecord.issuedAtSeconds;
        // Adding the hour to now instead of subtracting it from the expiry gives the same
        // comparison.
        long currentTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + ONE_HOUR_SECONDS;

        return expirySeconds < currentTimeSeconds;
    }
}
