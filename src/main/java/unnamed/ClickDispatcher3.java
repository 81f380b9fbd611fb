/*
 * Routes a click to one of thirteen static handlers, chosen by the integer type fixed at
 * construction. The three object slots hold the arguments that handler needs. onClick casts them
 * to the handler's parameter types and passes the clicked view as the fourth argument. One
 * listener class can therefore serve buttons in the io.didomi.sdk screens, the purchase dialog,
 * the replica reader screens and the overview lists. Types 0 to 11 each have a case, and every
 * other value reaches the title-overview icon handler.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;

import io.didomi.sdk.Vendor;
import io.didomi.sdk.purpose.common.model.PurposeCategory;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.dialog.AuthorizationHostActivity;
import se.synenia.media.reader.dialog.PurchaseModalDialog;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode;
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState;
import se.synenia.media.reader.screens.adapter.items.IconData;
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.FirstPageItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.ReplicaOverviewViewHolder;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewItemViewHolder;

public final class ClickDispatcher3 implements View.OnClickListener {
    /**
     * Selects the handler. Values 0 to 11 pick a matching case, and any other value, including a
     * negative one, goes to the default branch.
     */
    public final int type;
    /**
     * These are the handler's first three arguments, in order. Their runtime types must match the
     * casts in the chosen case, or onClick throws ClassCastException at click time.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the arguments without checking that they fit the type, so a mismatch only shows when
     * the view is clicked.
     */
    public ClickDispatcher3(int type, Object first, Object second, Object third) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        // Each case casts the three slots and forwards the view. For example, type 8 calls
        // PurchaseModalDialog.onBuyButtonClick with the dialog, the host activity and the purchase
        // item.
        switch (type) {
            case 0:
                io.didomi.sdk.ah.d((io.didomi.sdk.ah) first, (io.didomi.sdk.ug.a) second, (io.didomi.sdk.qg.c) third, view);
                break;
            case 1:
                io.didomi.sdk.ng.u((io.didomi.sdk.ng) first, (Vendor) second, (AppCompatButton) third, view);
                break;
            case 2:
                io.didomi.sdk.qe.b((io.didomi.sdk.p4) first, (io.didomi.sdk.pe.j) second, (UnaryFunction) third, view);
                break;
            case 3:
                io.didomi.sdk.t8.b((io.didomi.sdk.t9) first, (io.didomi.sdk.h9) second, (io.didomi.sdk.t8) third, view);
                break;
            case 4:
                io.didomi.sdk.u8.c((AppCompatButton) first, (io.didomi.sdk.u8) second, (io.didomi.sdk.e9.a) third, view);
                break;
            case 5:
                io.didomi.sdk.ug.b((io.didomi.sdk.vg) first, (io.didomi.sdk.qg.a) second, (io.didomi.sdk.ug) third, view);
                break;
            case 6:
                io.didomi.sdk.x8.w((io.didomi.sdk.x8) first, (PurposeCategory) second, (Button) third, view);
                break;
            case 7:
                io.didomi.sdk.za.u((io.didomi.sdk.za) first, (PurposeCategory) second, (Button) third, view);
                break;
            case 8:
                PurchaseModalDialog.onBuyButtonClick((PurchaseModalDialog) first, (AuthorizationHostActivity) second, (PurchaseItem) third, view);
                break;
            case 9:
                ReplicaAttachmentsView.openAttachmentIssue((IssueIdentifier) first, (InsertIssue) second, (BaseFragmentActivity) third, view);
                break;
            case 10:
                ReplicaActivity.onOverviewButtonClick((ReplicaScreenState.Loaded) first, (ReplicaScreenMode) second, (ReplicaActivity) third, view);
                break;
            case 11:
                ReplicaOverviewViewHolder.dispatchShowHideClick((ReplicaOverviewViewHolder) first, (ReplicaOverviewViewHolder.ShowHideClickListener) second, (FirstPageItem) third, view);
                break;
            // Handles every type outside 0 to 11. There is no separate case for it, so an
            // unexpected type value ends up here.
            default:
                TitlesOverviewItemViewHolder.onIconClicked((BinaryFunction) first, (TitleOverviewItem) second, (IconData) third, view);
                break;
        }
    }
}
