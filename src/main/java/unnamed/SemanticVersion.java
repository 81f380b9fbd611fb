/*
 * Holds a version as numeric components stored by BaseVersion, and exposes a fixed VERSION
 * constant.
 */
package unnamed;

import java.util.Arrays;

/**
 * Version made of numeric components.
 */
public final class SemanticVersion extends BaseVersion {

  public static final SemanticVersion VERSION = new SemanticVersion(1, 0, 7);

  static {
    new SemanticVersion();
  }

  public SemanticVersion(int ...numbers) {
    // Arrays.copyOf copies the varargs array, so later writes to the caller's array do not reach
    // the stored components.
    super(Arrays.copyOf(numbers, numbers.length));
  }

}
