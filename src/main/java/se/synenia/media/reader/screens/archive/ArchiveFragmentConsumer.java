/*
 * Routes every value emitted by an Rx stream to one of the static ArchiveFragment handlers, chosen
 * by the handlerId given at construction, so one class can serve all of the fragment's
 * subscriptions. Each case casts the value to the type its handler expects, so a stream subscribed
 * with the wrong id fails with a ClassCastException inside accept.
 */
package se.synenia.media.reader.screens.archive;

import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.archive.models.ArchiveItemData;

import com.jakewharton.rxbinding4.widget.TextViewEditorActionEvent;
import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Unit;

public final class ArchiveFragmentConsumer implements Consumer {
    /**
     * Fixed for the consumer's lifetime; ids 0 to 13 pick a named case, and any other value falls
     * through to the from-date picker handler.
     */
    public final int handlerId;
    public final ArchiveFragment fragment;

    public ArchiveFragmentConsumer(ArchiveFragment archiveFragment, int i) {
        this.handlerId = i;
        this.fragment = archiveFragment;
    }

    @Override // unnamed.ResultConsumer
    public final void accept(Object obj) {
        // Copied into locals once, so each call dispatches on the id and fragment fixed at
        // construction.
        int i = this.handlerId;
        ArchiveFragment archiveFragment = this.fragment;
        switch (i) {
            case 0:
                ArchiveFragment.onOpenTitleSelector(archiveFragment, (ArchiveViewModel.OpenTitleSelectorAction) obj);
                return;
            case 1:
                ArchiveFragment.onSearchViewVisibilityChanged(archiveFragment, (Boolean) obj);
                return;
            case 2:
                ArchiveFragment.onOpenToDatePickerEvent(archiveFragment, (ArchiveViewModel.OpenDatePickerEvent) obj);
                return;
            case 3:
                ArchiveFragment.onFilterItemSelected(archiveFragment, (Integer) obj);
                return;
            case 4:
                ArchiveFragment.onPreviewActionReceived(archiveFragment, (PublicationPreviewAdapter.PublicationPreviewActions) obj);
                return;
            case 5:
                ArchiveFragment.onRetryClicked(archiveFragment, (PublicationPreviewAdapter.PublicationPreviewActions.RetryClickAction) obj);
                return;
            case 6:
                ArchiveFragment.onOpenMyContentClicked(archiveFragment, (PublicationPreviewAdapter.PublicationPreviewActions.OpenMyContentClickAction) obj);
                return;
            case 7:
                ArchiveFragment.onArchiveItemsChanged(archiveFragment, (ArchiveItemData) obj);
                return;
            case 8:
                ArchiveFragment.onStartPageRefreshRequested(archiveFragment, (Boolean) obj);
                return;
            case 9:
                ArchiveFragment.onClearButtonVisibilityChanged(archiveFragment, (Boolean) obj);
                return;
            case 10:
                ArchiveFragment.onSearchTextCleared(archiveFragment, (Unit) obj);
                return;
            // The editor action event comes from the RxBinding editor-action stream of the search
            // field.
            case 11:
                ArchiveFragment.onSearchEditorAction(archiveFragment, (TextViewEditorActionEvent) obj);
                return;
            case 12:
                ArchiveFragment.onDisplayFiltersChanged(archiveFragment, (ArchiveViewModel.DisplayFilters) obj);
                return;
            case 13:
                ArchiveFragment.onShowLoginMessageEvent(archiveFragment, (ArchiveViewModel.ShowLoginMessageEvent) obj);
                return;
            // Reached by every id outside 0 to 13, including negative ones, and casts the value as
            // a date picker event.
            default:
                ArchiveFragment.onOpenFromDatePickerEvent(archiveFragment, (ArchiveViewModel.OpenDatePickerEvent) obj);
                return;
        }
    }
}
