/*
 * Checks how template info is built for title 3's issue monthly-1. It is checked once end to end
 * through the repository, after the app configuration is loaded, and once through
 * DispatchingCallback alone. The second check turns a parsed TemplateResponseTO into TemplateInfo
 * items and drops null entries.
 */
package se.synenia.media.reader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.TemplateInfo;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.prenlyapi.api.model.TemplateResponseTO;
import unnamed.DispatchingCallback;
import unnamed.MapperProvider;

/** The templates of an issue's title, as the article reader asks the repository for them. */
@RunWith(ContentServerRunner.class)
public class TemplateInfoTest {

    private static final IssueIdentifier FEATURE_ISSUE = new IssueIdentifier(3, "monthly-1");

    @Test
    public void theTitlesTemplatesComeWithTheIssuesTitleId() {
        Repository repo = RepositoryFactory.INSTANCE.obtainRepo();
        // The configuration request must succeed before templates are asked for.
        assertTrue(repo.requestAppConfiguration(true).indicatesSuccess());
        // blockingGet waits on the test thread for the single result of the template request.
        DataResult<List<TemplateInfo>> templates = repo.requestTemplateInfo(FEATURE_ISSUE, List.of("feature"), true).blockingGet();
        assertTrue(String.valueOf(templates.getError()), templates.indicatesSuccess());
        assertEquals(1, templates.getData().size());
        TemplateInfo feature = templates.getData().get(0);
        assertEquals("7", feature.getId());
        assertEquals("feature", feature.getName());
        // The expected 3 is the title id of FEATURE_ISSUE.
        assertEquals(3, feature.getTitleId());
        assertNotNull(feature.getLastModified());
    }

    @Test
    public void nullEntriesOfTheAnswerAreSkipped() throws Exception {
        // The templates array holds one entry, with a null on each side of it.
        TemplateResponseTO answer = MapperProvider.getMapper().readValue(
                "{\"templates\":[null,{\"id\":7,\"name\":\"feature\",\"checksum\":\"c\",\"last_modified\":\"2026-01-01T00:00:00Z\"},null]}",
                TemplateResponseTO.class);
        // apply returns an untyped result, so it is cast to a list before its size and entry are
        // checked.
        List<?> templates = (List<?>) new DispatchingCallback(FEATURE_ISSUE, 4).apply(answer);
        assertEquals(1, templates.size());
        assertEquals("feature", ((TemplateInfo) templates.get(0)).getName());
    }
}
