/*
 * RegexMatch backed by a java.util.regex Matcher and the input it matches against; the result
 * field starts as null.
 */
package unnamed;

import java.util.regex.Matcher;

public final class MatcherWrapper implements RegexMatch {
    public final CharSequence input;
    public final Matcher matcher;
    public MatchGroupList result;

    public MatcherWrapper(Matcher matcher, CharSequence input) {
        cl5.j(input, "input");
        this.matcher = matcher;
        this.input = input;
    }
}
