/*
 * Routes a view click to one of three static handlers, chosen by the workCycle given at
 * construction. workerHolder and payload are cast to the types that handler expects, so a
 * mismatched pairing fails with ClassCastException at click time rather than at construction.
 */
package unnamed;

import android.view.View;

import se.synenia.domain.model.startpage.banner.BannerTarget;
import se.synenia.domain.model.startpage.banner.BannerTargetLink;
import se.synenia.media.reader.widget.startpage.BannerStartPageComponent;
import se.synenia.media.reader.widget.startpage.CarouselAdapter;
import se.synenia.media.reader.widget.startpage.IssueViewHolder;

public final class ClickDispatcher2 implements View.OnClickListener {
    public final int workCycle;
    public final Object workerHolder;
    public final Object payload;

    public ClickDispatcher2(int workCycle, Object workerHolder, Object payload) {
        this.workCycle = workCycle;
        this.workerHolder = workerHolder;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // 0 is a banner app click, 1 a banner link click, and any other value a carousel cell
        // click.
        switch (this.workCycle) {
            case 0:
                BannerStartPageComponent.onAppClick((BannerStartPageComponent) this.workerHolder, (BannerTarget) this.payload, view);
                return;
            case 1:
                BannerStartPageComponent.onLinkClick((BannerStartPageComponent) this.workerHolder, (BannerTargetLink) this.payload, view);
                return;
            default:
                CarouselAdapter.handleCellClick((CarouselAdapter) this.workerHolder, (IssueViewHolder) this.payload, view);
                return;
        }
    }
}
