/*
 * Single-method interface that returns a database Cursor for a Uri.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

public interface UriCursorSource {
    Cursor query(Uri uri);
}
