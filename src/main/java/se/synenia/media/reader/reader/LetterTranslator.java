/*
 * Turns text into spoken-style words so it can be read aloud or spelled symbol by symbol. The
 * constructor first maps every code from 0 to 255 to itself. It then replaces punctuation, space
 * and four accented e letters with localized words from string resources, padded with spaces.
 * translate and getSpelledString look each character up in that table, and characters at or above
 * 256 pass through unchanged. The context field is assigned before any setTranslation call,
 * because setTranslation reads its words through it.
 */
package se.synenia.media.reader.reader;

import android.content.Context;

import se.synenia.media.reader.base.R;

public class LetterTranslator {
  private final Context context;
  /**
   * Indexed by character code and covering only 0 to 255, which is why every lookup checks ch <
   * 256 first.
   */
  private String[] charTranslation = new String[256];

  private void setTranslation(char ch, int resId) {
    String word = context.getString(resId);
    // The padding keeps a translated word apart from its neighbours, e.g. "a.b" becomes "a", then
    // the period word between spaces, then "b".
    charTranslation[ch] = " " + word + " ";
  }

  private String doTranslate(String text, String[] dictionary) {
    StringBuilder builder = new StringBuilder();
    int len = text.length();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      if (ch < 256) {
        builder.append(dictionary[ch]);
      } else {
        builder.append(ch);
      }
    }

    return builder.toString();
  }

  /**
   * One-character buffer reused by translate(char); new String copies it, so a returned string is
   * not changed by a later call.
   */
  private char[] ch = new char[1];

  public String translate(char c) {
    if (c < 256) {
      return charTranslation[c];
    } else {
      ch[0] = c;
      return new String(ch);
    }
  }

  public String translate(String text) {
    return doTranslate(text, charTranslation);
  }

  public LetterTranslator(Context context) {
    this.context = context;

    char[] ch = new char[1];
    // Identity default, so any character without a spoken word is returned as itself.
    for (int i = 0; i < 256; i++) {
      ch[0] = (char)i;
      charTranslation[i] = new String(ch);
    }

    setTranslation('.', R.string.translate_period);
    setTranslation(',', R.string.translate_comma);
    setTranslation(':', R.string.translate_colon);
    setTranslation(';', R.string.translate_semicolon);
    setTranslation('~', R.string.translate_tilde);
    setTranslation('*', R.string.translate_asterisk);
    setTranslation('_', R.string.translate_underscore);
    setTranslation('/', R.string.translate_slash);
    setTranslation('\\', R.string.translate_backslash);
    setTranslation('-', R.string.translate_minus);
    setTranslation('+', R.string.translate_plus);
    setTranslation('=', R.string.translate_equal);
    setTranslation('?', R.string.translate_question_mark);
    setTranslation('!', R.string.translate_exclamation_mark);
    setTranslation('\'', R.string.translate_single_quote);
    setTranslation('"', R.string.translate_double_quote);
    setTranslation('@', R.string.translate_at);
    setTranslation('#', R.string.translate_number);
    setTranslation('{', R.string.translate_left_brace);
    setTranslation('}', R.string.translate_right_brace);
    setTranslation('(', R.string.translate_left_parenthesis);
    setTranslation(')', R.string.translate_right_parenthesis);
    setTranslation('[', R.string.translate_left_bracket);
    setTranslation(']', R.string.translate_right_bracket);
    setTranslation('<', R.string.translate_less_than);
    setTranslation('>', R.string.translate_greater_than);
    setTranslation(' ', R.string.translate_space);
    setTranslation('é', R.string.translate_acute_e);
    setTranslation('É', R.string.translate_acute_E);
    setTranslation('è', R.string.translate_grave_e);
    setTranslation('È', R.string.translate_grave_E);
  }

  public String getSpelledString(String sentence) {
    StringBuilder builder = new StringBuilder();
    int length = sentence.length();

    for (int i = 0; i < length; i++) {
      // The separator goes before every character except the first, so "ab" spells as "a, b".
      if (i > 0) {
        builder.append(", ");
      }
      char ch = sentence.charAt(i);
      if (ch < 256) {
          builder.append(charTranslation[ch]);
      } else {
        builder.append(ch);
      }
    }

    return builder.toString();
  }
}
