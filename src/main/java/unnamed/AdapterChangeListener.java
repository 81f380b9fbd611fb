/*
 * Callback for a ViewPager that receives two adapter sources when its adapter changes.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

public interface AdapterChangeListener {
    void onAdapterChanged(ViewPager viewPager, AdapterSource pagerAdapter, AdapterSource pagerAdapter2);
}
