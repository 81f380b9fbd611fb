package se.synenia.media.reader.screens.replicaoverview.effect;

/**
 * Immutable effect carrying an error message to show.
 */
public class ErrorMessageEffect {
  public final String message;

  /**
   * The message is stored as given, and null is not checked here.
   */
  public ErrorMessageEffect(String message) {
    this.message = message;
  }
}
