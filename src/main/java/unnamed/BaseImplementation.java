/*
 * Abstract base that implements og4 without adding any members.
 */
package unnamed;

public abstract class BaseImplementation implements og4 {
}
