/*
 * Holds one in-app product entry in public mutable fields, each null or false until set.
 */
package se.synenia.domain.model;

import java.util.List;
import java.util.Objects;

public class InAppProducts {
    public String packageName = null;
    public String productName = null;
    public String purchaseType = null;
    public String purchaseKind = null;
    public List<Integer> titleIds = null;
    public boolean active = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InAppProducts that = (InAppProducts) o;
        // Equal only for the same class with equal fields, and titleIds are compared element by
        // element in order; hashCode uses the same six fields, so equal entries hash alike in sets
        // and maps.
        return active == that.active
                && Objects.equals(packageName, that.packageName)
                && Objects.equals(productName, that.productName)
                && Objects.equals(purchaseType, that.purchaseType)
                && Objects.equals(purchaseKind, that.purchaseKind)
                && Objects.equals(titleIds, that.titleIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, productName, purchaseType, purchaseKind, titleIds, active);
    }
}
