/*
 * Holds a Prenly consent setup: the features by purpose and version hash handed on to Cmp, plus
 * the texts and consent lifetimes. Every nested type is Parcelable too, so the whole tree can be
 * put in a Bundle.
 */
package se.synenia.domain.consentmanagement

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so the dialogs can carry it in their arguments.
 */
@Parcelize
data class PrenlyCmp(
    override val featureByPurpose: FeatureByPurpose,
    override val versionHash: String,
    val config: Config
) : Cmp(featureByPurpose, versionHash), Parcelable {
    @Parcelize
    data class Config(
        val texts: PrenlyCmpTexts,
        val consentExpiresIn: Int,
        val fullyRejectedConsentExpiresIn: Int
    ) : Parcelable {
        @Parcelize
        data class PrenlyCmpTexts(
            val introduction: PrenlyCmpTextComponent,
            val customSettings: PrenlyCmpTextComponent,
            val purposes: List<PrenlyPurposes>
        ) : Parcelable

        @Parcelize
        data class PrenlyCmpTextComponent(val heading: String, val descriptionHtml: String) : Parcelable

        @Parcelize
        data class PrenlyPurposes @JvmOverloads constructor(
            val id: String,
            val heading: String,
            val descriptionHtml: String,
            val approved: Boolean = false
        ) : Parcelable {
            /**
             * Toggleable unless Cmp.Purpose.byId finds the id and marks it mandatory; an unknown
             * id gives null, so that purpose stays changeable.
             */
            val changeable: Boolean
                get() = Cmp.Purpose.byId(id)?.mandatory != true
        }
    }
}
