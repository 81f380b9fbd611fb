/*
 * Declares three callbacks: two with no arguments for a new spread and its end, and one delivering
 * non-null Media with optional spread and page.
 */
package se.synenia.media.reader.replica;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.domain.model.Media;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;

public interface ReplicaPageCallback {

  void onNewSpread();

  void onEndSpread();

  void onMedia(@Nullable ReplicaSpread replicaSpread, @Nullable ReplicaPage replicaPage, @NonNull Media media);
}
