/*
 * Drives sentence-by-sentence text-to-speech over a Document, tracking the current character
 * position pos and the start of the following sentence, nextPos. setPos is the hub. It records the
 * position and posts a select or clear to the main thread. While reading, it also stops current
 * speech and speaks the whole sentence that contains pos. When TtsService reports that utterance
 * finished, onTextEnd moves on to nextPos, or posts end of text once nextPos equals pos.
 */
package se.synenia.media.reader.reader;

import android.content.Context;
import android.text.style.URLSpan;
import android.util.Log;

import java.util.Map;

import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.widget.ReaderTextView;
import se.synenia.tts.TtsService;
import se.synenia.tts.TtsTextEndListener;
import se.synenia.tts.TtsWordPosListener;

public class Reader implements TtsTextEndListener, TtsWordPosListener {
  private static final String TAG = "Reader";

  public interface TextSelectCallback {
    void select(CharacterPointer start);

    void clear();
  }

  public interface EndOfTextListener {
    void onEndOfText();
  }

  private TextSelectCallback textSelectCallback;
  private EndOfTextListener endOfTextListener;

  private CharacterPointer pos;
  private CharacterPointer nextPos;
  private String currentUtterance = "";
  /**
   * Id returned by TtsService.speak; onTextEnd ignores completions carrying any other id, such as
   * one replaced by a newer setPos.
   */
  private int currentUtteranceId = 0;
  private boolean isReading = false;
  /**
   * True while setPos runs, so onTextEnd does nothing then; because both are synchronized, this
   * matters only for a call re-entering on the same thread.
   */
  private boolean inSetPos = false;

  public synchronized void startReading() {
    isReading = true;
    TtsService.addTextEndListener(this);
    TtsService.addWordPosListener(this);
    // Listeners are registered before setPos speaks, so the end of the first utterance is
    // reported.
    setPos(pos, false);
  }

  public synchronized void startReading(int index) {
    currentUtterance = "";
    textSelectCallback.clear();
    isReading = true;
    TtsService.addTextEndListener(this);
    TtsService.addWordPosListener(this);
    Log.d(TAG, "startReading(" + index + ")");
    // index is an absolute character position in the whole document.
    setPos(Document.documentOf(pos).characterAtPositionInDocument(index), false);
  }

  public Reader(Context context) {
    Document document = new Document(context);
    pos = nextPos = document.beginningOfDocument();

    // No-op defaults let setPos and reset call the callbacks before real ones are supplied.
    textSelectCallback = new TextSelectCallback() {
      @Override public void select(CharacterPointer start) {}

      @Override public void clear() {}
    };

    endOfTextListener = () -> {};
  }

  private void notifyEndOfText() {
    this.endOfTextListener.onEndOfText();
  }

  private void selectAtPointer(CharacterPointer pointer) {
    textSelectCallback.select(pointer);
  }

  private void clearSelectionOnPos() {
    textSelectCallback.clear();
  }

  public synchronized void clearSelection() {
    textSelectCallback.clear();
  }

  public synchronized void goToCharacter(int characterPosition, int offsetInFragment) {
    Document document = Document.documentOf(pos);
    FragmentPointer fragmentPointer = document.fragmentAtIndex(characterPosition);
    int posInDocument = Document.positionInDocument(fragmentPointer);
    // Clamps the offset to the fragment's last character, e.g. length 10 and offset 15 gives 9.
    if (offsetInFragment >= fragmentPointer.length()) {
      offsetInFragment = fragmentPointer.length() - 1;
    }
    posInDocument += offsetInFragment;
    DocumentFragment fragment = fragmentPointer.fragment();
    if (fragment != null) {
      Map<URLSpan, int[]> spans = fragment.getUrlSpans();
      for (URLSpan urlSpan: spans.keySet()) {
        int[] range = spans.get(urlSpan);
        // Link ranges are inclusive at both ends; a hit stops reading, follows the link and posts
        // UrlSpanClickedEvent instead of moving the position.
        if (range != null && offsetInFragment >= range[0] && offsetInFragment <= range[1]) {
          TextViewPointer textViewPointer =
              document.textViewAtPositionInDocument(posInDocument);
          ReaderTextView textView = textViewPointer.textView();
          if (textView != null) {
            stopReading();
            urlSpan.onClick(textView);
            EventBus.getDefault().post(new UrlSpanClickedEvent());
          }
          return ;
        }
      }
    }

    setPos(document.characterAtPositionInDocument(posInDocument), false);
  }

  public boolean isReading() {
    return isReading;
  }

  @Override public synchronized void onTextEnd(String text, int utteranceId, boolean flushed) {
    if (currentUtteranceId == utteranceId) {
      // Completions of stopped speech, or ones arriving after stopReading, do not advance.
      if (flushed || !isReading) {
        return;
      }

      if (!inSetPos) {
        // pos equal to nextPos means stepping produced no new position, so end of text is reported
        // instead of speaking again.
        if (!nextPos.equals(pos)) {
          setPos(nextPos, false);
        } else {
          Dispatch.async.main(() -> notifyEndOfText());
        }
      }
    }
  }

  @Override public void onWordPos(int wordPos, int wordLen) {
  }

  public synchronized void reset(CharacterPointer pointer, TextSelectCallback textSelectCallback,
      EndOfTextListener endOfTextListener) {
    this.currentUtterance = "";
    // The old callback is cleared before the swap, so its view loses the stale selection.
    this.textSelectCallback.clear();
    this.textSelectCallback = textSelectCallback;
    this.endOfTextListener = endOfTextListener;
    Log.d(TAG, "reset()");
    setPos(pointer, true);
  }

  public synchronized void resetPos() {
    Log.d(TAG, "resetPos()");
    setPos(pos, false);
  }

  public synchronized void setPos(CharacterPointer text, boolean clearSelection) {
    inSetPos = true;
    try {
      pos = text;
      // The selection is cleared only when not reading and clearing was asked for; otherwise the
      // new position is highlighted.
      if (!isReading && clearSelection) {
        Dispatch.async.main(() -> clearSelectionOnPos());
      } else {
        Dispatch.async.main(() -> selectAtPointer(text));
      }

      if (!isReading) {
        return;
      }

      // Stops the sentence in progress first; its completion carries the old id or a flushed flag,
      // so onTextEnd ignores it.
      TtsService.stopTtsOnly();
      SentencePointer sentence = Document.sentenceOf(pos);
      currentUtterance = sentence.textInRange(0, sentence.length());
      // Computed before speaking, so onTextEnd knows where to continue when this sentence ends.
      nextPos = Document.firstCharacterOf(sentence.next());
      currentUtteranceId = TtsService.speak(currentUtterance, false);
    } finally {
      inSetPos = false;
    }
  }

  public synchronized void stopReading() {
    TtsService.stopTtsOnly();
    isReading = false;
    TtsService.removeTextEndListener(this);
    TtsService.removeWordPosListener(this);
    currentUtterance = "";
  }

  public static class UrlSpanClickedEvent {}
}
