/*
 * Looks up the fragment a pager holds at a position, or null when there is none.
 */
package se.synenia.media.reader.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public interface FragmentPager {
  @Nullable
  Fragment getFragment(int position);
}
