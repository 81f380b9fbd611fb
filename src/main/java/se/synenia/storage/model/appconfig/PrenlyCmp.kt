/*
 * Jackson builds this model through the annotated constructor; features_by_purpose and
 * version_hash go to the CmpStorageModel base with the PRENLY_CMP type id, while config holds
 * display texts and two expiry values, all under snake_case keys.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class PrenlyCmp @JsonCreator constructor(
    @JsonProperty("features_by_purpose") featureByPurpose: FeatureByPurpose,
    @JsonProperty("version_hash") versionHash: String,
    @param:JsonProperty("config") @get:JsonProperty("config") val config: Config
) : CmpStorageModel(CmpType.PRENLY_CMP.id, featureByPurpose, versionHash) {

    /**
     * The two expiry values are separate non-null Ints, so a fully rejected consent can expire on
     * a different schedule from other consents.
     */
    data class Config(
        @param:JsonProperty("texts") @get:JsonProperty("texts") val texts: PrenlyCmpTexts,
        @param:JsonProperty("consent_expires_in") @get:JsonProperty("consent_expires_in") val consentExpiresIn: Int,
        @param:JsonProperty("fully_rejected_consent_expires_in") @get:JsonProperty("fully_rejected_consent_expires_in") val fullyRejectedConsentExpiresIn: Int,
    ) {
        /**
         * introduction and customSettings share one heading-plus-HTML shape, and purposes holds
         * one text entry per purpose.
         */
        data class PrenlyCmpTexts(
            @param:JsonProperty("introduction") @get:JsonProperty("introduction") val introduction: PrenlyCmpTextComponent,
            @param:JsonProperty("custom_settings") @get:JsonProperty("custom_settings") val customSettings: PrenlyCmpTextComponent,
            @param:JsonProperty("purposes") @get:JsonProperty("purposes") val purposes: List<PrenlyPurposesTO>
        )

        /**
         * descriptionHtml is stored as a plain String; nothing here parses or escapes the markup.
         */
        data class PrenlyCmpTextComponent(
            @param:JsonProperty("heading") @get:JsonProperty("heading") val heading: String,
            @param:JsonProperty("description_html") @get:JsonProperty("description_html") val descriptionHtml: String
        )

        /**
         * Each purpose entry pairs a String id with its own heading and HTML description.
         */
        data class PrenlyPurposesTO(
            @param:JsonProperty("id") @get:JsonProperty("id") val id: String,
            @param:JsonProperty("heading") @get:JsonProperty("heading") val heading: String,
            @param:JsonProperty("description_html") @get:JsonProperty("description_html") val descriptionHtml: String
        )
    }
}
