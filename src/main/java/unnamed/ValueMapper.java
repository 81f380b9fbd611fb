/*
 * Applies one of two conversions, chosen by kind, to each stream value, passing along a fixed int.
 * Kind 0 maps an AppConfigResult to a has-ads result. Any other kind maps a list to display
 * titles.
 */
package unnamed;

import java.util.List;

import io.reactivex.rxjava3.functions.Function;

import se.synenia.domain.model.AppConfigResult;
import se.synenia.media.reader.ads.hasadsloader.AppConfigHasAdsLoader;
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerViewModel;

public final class ValueMapper implements Function {
    public final int kind;
    public final int value;

    /**
     * Arguments come in the order value then kind, unlike the field order.
     */
    public ValueMapper(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return AppConfigHasAdsLoader.toHasAdsResult(this.value, (AppConfigResult) obj);
            default:
                return UserTitlePickerViewModel.toDisplayTitles(this.value, (List) obj);
        }
    }
}
