/*
 * Holds one consent purpose: Gson fills the serialized-name fields from JSON, while the transient
 * flags and category are set by other code afterwards and can be combined through the derived
 * properties. Parcelable support writes every constructor value to a Parcel in a fixed order, and
 * CREATOR reads them back in that same order to rebuild an equal instance.
 */
package io.didomi.sdk

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import io.didomi.sdk.models.DataProcessingNamespaces
import io.didomi.sdk.purpose.common.model.PurposeCategory

/**
 * Model class that defines a [Purpose] to use when asking for user consent
 *
 * @param id The id of the purpose
 * @param iabId The IAB identifier of the purpose (optional)
 * @param name The name of the purpose (optional)
 * @param description The description of the purpose (optional)
 * @param descriptionLegal The legal description of the purpose (optional)
 * @param illustrations The illustrations of the purpose (optional)
 * @param namespaces The namespaces of the purpose, if available
 */
@Keep
data class Purpose @JvmOverloads constructor(
    @SerializedName("id")
    override val id: String,
    @SerializedName("iabId")
    val iabId: String? = null,
    @SerializedName("name")
    override var name: String = "",
    @SerializedName("description")
    override var description: String = "",
    @SerializedName("descriptionLegal")
    override var descriptionLegal: String? = null,
    @SerializedName("illustrations")
    var illustrations: List<String>? = null,
    @Transient
    var isConsent: Boolean = false,
    @Transient
    var isEssential: Boolean = false,
    @Transient
    var isLegitimateInterest: Boolean = false,
    @Transient
    var isSpecialFeature: Boolean = false,
    @Transient
    internal val type: String? = null,
    @SerializedName("namespaces")
    override val namespaces: DataProcessingNamespaces? = null
) : Parcelable, PurposeDetails, EditablePurpose {

    /**
     * Not a constructor parameter, so it is left out of the data-class equals, copy and the
     * parcel, and a parcelled copy comes back with it null.
     */
    @Transient
    var category: PurposeCategory? = null

    /**
     * True only when consent is required and the purpose is not essential, e.g. isConsent=true and
     * isEssential=false gives true.
     */
    val isConsentNotEssential: Boolean
        get() = isConsent && !isEssential

    val isLegitimateInterestNotEssential: Boolean
        get() = isLegitimateInterest && !isEssential

    /**
     * Legitimate interest applies and consent does not, e.g. isLegitimateInterest=true,
     * isEssential=false, isConsent=false gives true, and setting isConsent=true makes it false.
     */
    val isLegitimateInterestOnly: Boolean
        get() = isLegitimateInterestNotEssential && !isConsent

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of the writes is a contract with createFromParcel: adding, removing or reordering
     * a field here needs the same change there, or every later value is read from the wrong
     * position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(iabId)
        out.writeString(name)
        out.writeString(description)
        out.writeString(descriptionLegal)
        out.writeStringList(illustrations)
        // Booleans go in as ints 1 or 0, and createFromParcel maps any non-zero value back to
        // true.
        out.writeInt(if (isConsent) 1 else 0)
        out.writeInt(if (isEssential) 1 else 0)
        out.writeInt(if (isLegitimateInterest) 1 else 0)
        out.writeInt(if (isSpecialFeature) 1 else 0)
        out.writeString(type)
        // A presence marker comes before the optional namespaces, so the reader knows whether a
        // nested object follows.
        if (namespaces == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            namespaces.writeToParcel(out, flags)
        }
    }

    companion object {

        const val personalDataType = "personalDataType"

        @JvmField
        val CREATOR: Parcelable.Creator<Purpose> = object : Parcelable.Creator<Purpose> {

            override fun createFromParcel(inParcel: Parcel): Purpose {
                // The non-null assertions on id, name and description hold because those
                // properties are non-nullable and so are always written as non-null strings.
                val id = inParcel.readString()!!
                val iabId = inParcel.readString()
                val name = inParcel.readString()!!
                val description = inParcel.readString()!!
                val descriptionLegal = inParcel.readString()
                val illustrations = inParcel.createStringArrayList()
                val isConsent = inParcel.readInt() != 0
                val isEssential = inParcel.readInt() != 0
                val isLegitimateInterest = inParcel.readInt() != 0
                val isSpecialFeature = inParcel.readInt() != 0
                val type = inParcel.readString()
                val namespaces = if (inParcel.readInt() == 0) null else DataProcessingNamespaces.CREATOR.createFromParcel(inParcel)

                return Purpose(
                        id,
                        iabId,
                        name,
                        description,
                        descriptionLegal,
                        illustrations,
                        isConsent,
                        isEssential,
                        isLegitimateInterest,
                        isSpecialFeature,
                        type,
                        namespaces
                )
            }

            // Required by the Parcelable.Creator contract, returning an array of the requested
            // size filled with nulls.
            override fun newArray(size: Int): Array<Purpose?> {
                return arrayOfNulls(size)
            }
        }
    }
}
