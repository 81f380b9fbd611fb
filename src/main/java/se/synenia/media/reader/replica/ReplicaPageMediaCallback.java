package se.synenia.media.reader.replica;

/**
 * A ReplicaPageCallback for callers that only want the media; the spread boundaries are ignored.
 */
public abstract class ReplicaPageMediaCallback implements ReplicaPageCallback {

  /**
   * Does nothing; subclasses implement only the media callbacks.
   */
  @Override
  public void onNewSpread() {
  }

  @Override
  public void onEndSpread() {
  }
}
