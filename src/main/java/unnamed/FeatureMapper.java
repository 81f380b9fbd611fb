package unnamed;

import java.util.List;
import java.util.Map;

import se.synenia.domain.consentmanagement.Cmp;
import se.synenia.domain.consentmanagement.FeatureByPurpose;

/**
 * Maps the consent parts of the stored app configuration to the domain.
 */
public final class FeatureMapper {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private FeatureMapper() {
    }

    /**
     * Copies the four purpose values in order: necessary, functional, analytical, marketing.
     */
    public static FeatureByPurpose toFeatureByPurpose(se.synenia.storage.model.appconfig.FeatureByPurpose stored) {
        return new FeatureByPurpose(stored.getNecessary(), stored.getFunctional(), stored.getAnalytical(), stored.getMarketing());
    }

    /**
     * Feature ids the app does not know are left out.
     */
    public static Map<Cmp.Feature, List<String>> mapByFeature(Map<String, List<String>> idsByFeature) {
        return ConsentMapper.toFeatureMap(idsByFeature);
    }
}
