/*
 * Picker fragment that restores its theme resource and calendar bounds from a Bundle and writes
 * them back when instance state is saved.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class CalendarPickerFragment<S> extends SelectionFragment {
    public int themeResId;
    public CalendarBounds calendarConstraints;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            bundle = this.getArguments();
        }
        // Values come from saved state when it exists, otherwise from the fragment arguments, so
        // both must use the same three keys; a missing theme key yields 0.
        themeResId = bundle.getInt("THEME_RES_ID_KEY");
        DateSelection dateSelector = (DateSelection) bundle.getParcelable("DATE_SELECTOR_KEY");
        calendarConstraints = (CalendarBounds) bundle.getParcelable("CALENDAR_CONSTRAINTS_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        layoutInflater.cloneInContext(new ContextThemeWrapper(this.getContext(), this.themeResId));
        // no date selector is kept, so there is no view to build
        throw null;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Written under the same keys onCreate reads, so a recreated fragment gets its theme and
        // bounds back; the date selector slot is saved as null.
        bundle.putInt("THEME_RES_ID_KEY", themeResId);
        bundle.putParcelable("DATE_SELECTOR_KEY", null);
        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", this.calendarConstraints);
    }

}
