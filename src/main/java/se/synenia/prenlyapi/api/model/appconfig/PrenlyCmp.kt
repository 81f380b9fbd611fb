/*
 * Deserializes a consent-management block of the app config JSON with Jackson. The
 * purpose-to-feature map and the version hash go to CmpTO, and everything else goes into the
 * nested Config.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only config is a property of this class; the other two constructor parameters are passed on to
 * the superclass.
 */
class PrenlyCmp @JsonCreator constructor(
    @JsonProperty("features_by_purpose") featureByPurpose: FeatureByPurposeTO,
    @JsonProperty("version_hash") versionHash: String,
    @JsonProperty("config") val config: Config
) : CmpTO(featureByPurpose, versionHash) {
    data class Config(
        @JsonProperty("texts") val texts: PrenlyCmpTexts,
        @JsonProperty("consent_expires_in") val consentExpiresIn: Int,
        @JsonProperty("fully_rejected_consent_expires_in") val fullyRejectedConsentExpiresIn: Int
    ) {
        data class PrenlyCmpTextComponent(
            @JsonProperty("heading") val heading: String,
            @JsonProperty("description_html") val descriptionHtml: String
        )
        data class PrenlyCmpTexts(
            @JsonProperty("introduction") val introduction: PrenlyCmpTextComponent,
            @JsonProperty("custom_settings") val customSettings: PrenlyCmpTextComponent,
            @JsonProperty("purposes") val purposes: List<PrenlyPurposesTO>
        )
        data class PrenlyPurposesTO(
            @JsonProperty("id") val id: String,
            @JsonProperty("heading") val heading: String,
            @JsonProperty("description_html") val descriptionHtml: String
        )
    }
}
