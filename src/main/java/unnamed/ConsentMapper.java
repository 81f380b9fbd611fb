/*
 * Turns the consent settings of the app configuration into domain objects, and domain objects into
 * storage objects. Purpose features are copied field by field in the order necessary, functional,
 * analytical, marketing. Id lists are re-keyed from string ids to Cmp.Feature values and back.
 * FeatureMapper reuses toFeatureMap for the stored form, so server and stored maps are filtered
 * the same way.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.consentmanagement.Cmp;
import se.synenia.domain.consentmanagement.FeatureByPurpose;
import se.synenia.prenlyapi.api.model.appconfig.FeatureByPurposeTO;

/**
 * Maps the consent parts of the app configuration: from the server's form to the domain, and from
 * the domain to the stored form.
 */
public final class ConsentMapper {

    private ConsentMapper() {
    }

    public static FeatureByPurpose toFeatureByPurpose(FeatureByPurposeTO to) {
        // A null argument throws NullPointerException at the first getter.
        return new FeatureByPurpose(to.getNecessary(), to.getFunctional(), to.getAnalytical(), to.getMarketing());
    }

    /**
     * Feature ids the app does not know are left out.
     */
    public static Map<Cmp.Feature, List<String>> toFeatureMap(Map<String, List<String>> idsByFeature) {
        // LinkedHashMap keeps the iteration order of the input map in the result.
        LinkedHashMap<Cmp.Feature, List<String>> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : idsByFeature.entrySet()) {
            // byId gives null for an id the app does not know, and that entry is skipped: an input
            // of three entries with one unknown id yields two. If two ids resolved to the same
            // feature, the later entry would replace the earlier.
            Cmp.Feature feature = Cmp.Feature.Companion.byId(entry.getKey());
            if (feature != null) {
                map.put(feature, entry.getValue());
            }
        }
        return map;
    }

    /**
     * Copies the four purpose fields into the storage class, in the same order as
     * toFeatureByPurpose.
     */
    public static se.synenia.storage.model.appconfig.FeatureByPurpose toStorageFeatureByPurpose(FeatureByPurpose featureByPurpose) {
        return new se.synenia.storage.model.appconfig.FeatureByPurpose(featureByPurpose.getNecessary(),
                featureByPurpose.getFunctional(), featureByPurpose.getAnalytical(), featureByPurpose.getMarketing());
    }

    /**
     * Reverse of toFeatureMap: each feature becomes its string id, so a map read back through
     * toFeatureMap gets the same keys.
     */
    public static LinkedHashMap<String, List<String>> toStorageFeatureMap(Map<Cmp.Feature, List<String>> idsByFeature) {
        LinkedHashMap<String, List<String>> map = new LinkedHashMap<>();
        for (Map.Entry<Cmp.Feature, List<String>> entry : idsByFeature.entrySet()) {
            // The same list objects are put in the new map, keyed by the feature's id.
            map.put(entry.getKey().getId(), entry.getValue());
        }
        return map;
    }
}
