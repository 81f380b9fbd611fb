/*
 * Delivers a list of media items to a callback as a list of Parcels, one per item. When bit 0 of
 * the inherited flags is set, the list first goes through applyOptions with the stored options
 * Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.media.MediaBrowserCompat$MediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MediaChildrenResultSender extends PendingResult {
	public final androidx.media.j service;
	public final ResultCallback callback;
	public final Bundle options;

	public MediaChildrenResultSender(androidx.media.j service, Object token, ResultCallback callback, Bundle options) {
		super(token);
		this.service = service;
		this.callback = callback;
		this.options = options;
	}

	@Override
	public final void sendResult(ArrayList results) {
		// A null list is forwarded to the callback as null rather than as an empty list.
		if (results == null) {
			this.callback.deliver(null);
		} else {
			List resultsFixed = results;
			if ((this.flags & 1) != 0) {
				resultsFixed = this.service.f.applyOptions(results, this.options);
			}

			ArrayList<Parcel> parcelList = new ArrayList<>(resultsFixed.size());
			Iterator itemIterator = resultsFixed.iterator();

			while (itemIterator.hasNext()) {
				// Every element must be a MediaBrowserCompat$MediaItem; any other type throws
				// ClassCastException.
				MediaBrowserCompat$MediaItem item = (MediaBrowserCompat$MediaItem) itemIterator.next();
				// Each item is written into its own fresh Parcel from Parcel.obtain, and the whole
				// list is handed to the callback.
				Parcel parcel = Parcel.obtain();
				item.writeToParcel(parcel, 0);
				parcelList.add(parcel);
			}

			this.callback.deliver(parcelList);
		}

	}
}
