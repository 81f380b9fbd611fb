/*
 * Marker type that joins List with RandomAccess, for lists that offer fast indexed access.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface RandomAccessList extends List, RandomAccess {

}
