/*
 * One class serves as two unrelated callbacks, chosen by mode. With mode 0, apply_2 takes a List
 * and test checks a DataResult. Any other mode passes the input on as a plain object and tests it
 * as a wa4. The mode is fixed at construction and applies to both methods, so an instance must
 * only be given inputs that match its mode.
 */
package unnamed;

import java.util.List;

import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;

public final class SwitchingAdapter implements f03, i91 {

    public final int mode;

    public SwitchingAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply_2(Object data) {
        switch (mode) {
            default:
                return StartPageViewModel.alwaysTrueFromObject(data);
            case 0:
                return StartPageViewModel.alwaysTrueFromList((List) data);
        }
    }

    @Override
    public boolean test(Object data) {
        switch (mode) {
            default:
                // With a mode other than 0, an input that is not a wa4 fails this cast with a
                // ClassCastException.
                return ArchiveFragment.filterActionEvent((wa4) data);
            case 0:
                return PrenlyIssueManager.hasData((DataResult) data);
        }
    }
}
