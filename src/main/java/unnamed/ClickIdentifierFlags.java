/*
 * Defines a single boolean configuration flag with a default of false, built once in the static
 * initializer from the URI that UriProvider supplies.
 */
package unnamed;

import android.net.Uri;

public final class ClickIdentifierFlags implements MeasurementModule {
   public static final ConfigFlag clickIdentifierControlFlag;

   static {
      Uri uri = UriProvider.getUri();
      clickIdentifierControlFlag = (new FlagBuilder(uri, false, true)).booleanFlag("measurement.client.click_identifier_control.dev", false);
   }
}
