/*
 * Routes a view click to one of three static handlers, chosen by the id fixed at construction: 0
 * goes to ArticleList.onHeadingClicked, 1 goes to TitlesOverviewFragment.onRetryClicked, and any
 * other value goes to StartPageView.onTopBarClick.
 */
package unnamed;

import android.view.View;

import se.synenia.media.reader.screens.articlereader.ArticleList;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewFragment;
import se.synenia.media.reader.widget.startpage.StartPageView;

public final class ClickDispatcher implements View.OnClickListener
{
	public final int id;

	public ClickDispatcher(final int id) {
		this.id = id;
	}
	
	@Override
	public final void onClick(final View view) {
		switch (this.id)
		{
			case 0:
			{
				ArticleList.onHeadingClicked(view);
				return;
			}
			case 1:
			{
				TitlesOverviewFragment.onRetryClicked(view);
				return;
			}
			default:
			{
				StartPageView.onTopBarClick(view);
				return;
			}
		}
	}
}
