package se.synenia.media.reader.consentmanagement;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import se.synenia.domain.consentmanagement.Cmp;
import se.synenia.domain.consentmanagement.FeatureByPurpose;
import se.synenia.domain.consentmanagement.PrenlyCmp;
import se.synenia.media.reader.ContentServerRunner;

/**
 * The app's own consent dialog: what a feature may do after accept-all and reject-all, and how a
 * new configuration version starts the user over.
 */
@RunWith(ContentServerRunner.class)
public class PrenlyConsentTest {

    private static PrenlyCmp cmp(String versionHash) {
        PrenlyCmp.Config.PrenlyCmpTextComponent text = new PrenlyCmp.Config.PrenlyCmpTextComponent("Privacy", "");
        return new PrenlyCmp(
                new FeatureByPurpose(Collections.singletonList("auth"), Collections.<String>emptyList(),
                        Collections.singletonList("firebase-analytics"), Collections.<String>emptyList()),
                versionHash,
                new PrenlyCmp.Config(new PrenlyCmp.Config.PrenlyCmpTexts(text, text, Arrays.asList(
                        new PrenlyCmp.Config.PrenlyPurposes("necessary", "Necessary", ""),
                        new PrenlyCmp.Config.PrenlyPurposes("analytical", "Analytics", ""))),
                        31536000, 86400));
    }

    @Test
    public void consentFollowsTheUsersChoiceAndResetsOnANewVersion() {
        PrenlyConsentStorage storage = PrenlyConsentStorage.Companion.instance(RuntimeEnvironment.getApplication());
        PrenlyCmp first = cmp("v1");
        PrenlyCmpModule module = new PrenlyCmpModule(first, storage);
        ConsentChecker checker = new ConsentChecker(first.getFeatureByPurpose(), module);

        assertTrue(module.shouldDisplayConsentIntroDialog());
        assertTrue(checker.hasConsentForFeature(Cmp.Feature.AUTH));
        assertFalse(checker.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));

        storage.saveAllRejected(first).blockingAwait();
        assertTrue(checker.hasConsentForFeature(Cmp.Feature.AUTH));
        assertFalse(checker.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));

        storage.saveAllAccepted(first).blockingAwait();
        assertFalse(module.shouldDisplayConsentIntroDialog());
        assertTrue(checker.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));
        assertFalse("a feature of no purpose", checker.hasConsentForFeature(Cmp.Feature.YOUTUBE));

        PrenlyCmp second = cmp("v2");
        ConsentChecker afterUpdate = new ConsentChecker(second.getFeatureByPurpose(), new PrenlyCmpModule(second, storage));
        assertFalse(afterUpdate.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));
    }
}
