/*
 * Describes a purchasable product from configuration JSON: package and product names, purchase
 * type and kind, the title ids it covers, and whether it is active. The fields are public and
 * mutable, default to null or false, and unknown keys are skipped.
 */
package se.synenia.prenlyapi.api.model.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InAppProduct {

    @JsonProperty("package_name")
    public String packageName = null;

    @JsonProperty("product_name")
    public String productName = null;

    @JsonProperty("purchase_type")
    public String purchaseType = null;

    @JsonProperty("purchase_kind")
    public String purchaseKind = null;

    /**
     * Stays null when the JSON has no title_ids key, which is distinct from an empty list for an
     * empty array.
     */
    @JsonProperty("title_ids")
    public List<Integer> titleIds = null;

    @JsonProperty("active")
    public boolean active = false;

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null. The list comparison checks element order as well as
        // values, so [1, 2] and [2, 1] differ.
        if (!(obj instanceof InAppProduct)) {
            return false;
        }
        InAppProduct other = (InAppProduct) obj;
        if (!Objects.equals(packageName, other.packageName)) return false;
        if (!Objects.equals(productName, other.productName)) return false;
        if (!Objects.equals(purchaseType, other.purchaseType)) return false;
        if (!Objects.equals(purchaseKind, other.purchaseKind)) return false;
        if (!Objects.equals(titleIds, other.titleIds)) return false;
        if (active != other.active) return false;
        return true;
    }
}
