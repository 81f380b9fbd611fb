/*
 * In-app product configuration read from JSON and compared by value. equals and hashCode use the
 * same six fields, so two products parsed from identical JSON are equal and hash alike.
 */
package se.synenia.storage.model.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InAppProducts {
	@JsonProperty("package_name")
	public String packageNam = null;

	@JsonProperty("product_name")
	public String productName = null;

	@JsonProperty("purchase_type")
	public String purchaseType = null;

	@JsonProperty("purchase_kind")
	public String purchaseKind = null;

	@JsonProperty("title_ids")
	public List<Integer> titleIds = null;

	@JsonProperty("active")
	public boolean active = false;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass means a subclass instance never equals a plain InAppProducts.
		if (o == null || getClass() != o.getClass()) return false;
		InAppProducts that = (InAppProducts) o;
		// titleIds is compared as a list, so the same ids in another order are unequal, while two
		// null lists match.
		return active == that.active
				&& Objects.equals(packageNam, that.packageNam)
				&& Objects.equals(productName, that.productName)
				&& Objects.equals(purchaseType, that.purchaseType)
				&& Objects.equals(purchaseKind, that.purchaseKind)
				&& Objects.equals(titleIds, that.titleIds);
	}

	@Override
	public int hashCode() {
		return Objects.hash(packageNam, productName, purchaseType, purchaseKind, titleIds, active);
	}
}
