/*
 * Checks that DeepLinkParser maps URI strings to Destination values. A helper parses each string
 * through Uri.parse. One test asserts the expected destination for each known path shape, and the
 * other asserts Unknown for a non-numeric id, a blank date, an extra segment and an unknown path.
 */
package se.synenia.domain.deeplinks;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import se.synenia.media.reader.ContentServerRunner;

import se.synenia.domain.model.Destination;
import se.synenia.domain.model.IssueIdentifier;

/** The deep links StartPageActivity opens: each known shape, and the malformed ones. */
@RunWith(ContentServerRunner.class)
public class DeepLinkParserTest {

    private static Destination parse(String link) {
        // A new parser for each call keeps the cases independent of each other.
        return new DeepLinkParser().parse(Uri.parse(link));
    }

    @Test
    public void linksOpenTheirDestinations() {
        // One issue identifier serves every issue-based link, so each URL's trailing id and date
        // segments must match it.
        IssueIdentifier issue = new IssueIdentifier(42, "2026-12-01");
        assertEquals(Destination.Home.INSTANCE, parse("https://reader.example/"));
        assertEquals(Destination.Settings.INSTANCE, parse("https://reader.example/settings"));
        assertEquals(Destination.ChooseTitle.INSTANCE, parse("https://reader.example/titles/preferred/choose"));
        assertEquals(new Destination.Title(42), parse("https://reader.example/title/daily/42"));
        assertEquals(new Destination.LatestPublication(42), parse("https://reader.example/p/daily/latest/42"));
        assertEquals(new Destination.Publication(issue), parse("https://reader.example/p/daily/monday/p/42/2026-12-01"));
        // The trailing 7 becomes the article number of the destination.
        assertEquals(new Destination.Article(issue, 7),
                parse("https://reader.example/p/daily/monday/a/news/42/2026-12-01/7"));
        // The link carries 3 and 4-5 and expects 3 and 4, so the second number comes from the
        // start of the range.
        assertEquals(new Destination.ReplicaSpread(issue, 3, 4),
                parse("https://reader.example/p/daily/monday/r/3/4-5/42/2026-12-01"));
        assertEquals(new Destination.ReplicaOverview(issue), parse("https://reader.example/p/daily/monday/o/42/2026-12-01"));
    }

    @Test
    public void malformedOrUnknownLinksGiveUnknown() {
        assertEquals(Destination.Unknown.INSTANCE, parse("https://reader.example/title/daily/not-a-number"));
        // %20 decodes to a space, so a blank date segment makes the whole link Unknown.
        assertEquals(Destination.Unknown.INSTANCE, parse("https://reader.example/p/daily/monday/p/42/%20"));
        // A valid title link with one extra segment is rejected, so matching requires the exact
        // segment count.
        assertEquals(Destination.Unknown.INSTANCE, parse("https://reader.example/title/daily/42/extra"));
        assertEquals(Destination.Unknown.INSTANCE, parse("https://reader.example/nothing"));
    }
}
