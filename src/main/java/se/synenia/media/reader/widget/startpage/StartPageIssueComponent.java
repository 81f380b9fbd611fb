/*
 * Base for start page components that show issues: it adds an abstract content view and holds an
 * issue data source, which subclasses may replace with their own storage by overriding the
 * accessors.
 */
package se.synenia.media.reader.widget.startpage;

import android.view.View;

import se.synenia.media.reader.database.IssueComponentDataSource;

public abstract class StartPageIssueComponent extends StartPageProgressComponent {
    private IssueComponentDataSource dataSource = null;

    public abstract View getContentView();

    public IssueComponentDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(IssueComponentDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
