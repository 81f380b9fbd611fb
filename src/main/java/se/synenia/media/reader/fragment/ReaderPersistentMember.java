/*
 * Holds one reader page's state (context issue, issue, page info, article, Reader and TTS flag)
 * outside the fragment, so the state survives fragment recreation. Instances come from
 * ActivityLifecycleIndependentDataCache through ensureMember, keyed by a ReaderPersistentMemberId.
 * Only that id goes into a saved-state bundle, and fromBundle rebuilds the id to look the instance
 * up again.
 */
package se.synenia.media.reader.fragment;

import android.os.Bundle;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.PageInfo;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.utils.ActivityLifecycleIndependentDataCache;

public class ReaderPersistentMember {

    private Article article = null;
    private Issue contextIssue = null;
    private Issue issue = null;
    private PageInfo pageInfo = null;
    private Reader reader = null;
    /**
     * Stays on until set or setTtsEnabled changes it.
     */
    private boolean ttsEnabled = true;

    public static ReaderPersistentMember fromBundle(Bundle bundle) {
        ReaderPersistentMemberId id = new ReaderPersistentMemberId(bundle);
        return fromId(id);
    }

    public static ReaderPersistentMember fromId(ReaderPersistentMemberId id) {
        ReaderPersistentMember readerPersistentMember =
                ActivityLifecycleIndependentDataCache
                        .ensureMember(id, ReaderPersistentMember.class);
        return readerPersistentMember;
    }

    public Article getArticle() {
        return article;
    }

    public IssueIdentifier getContextIssueIdentifier() {
        if (contextIssue == null) return null;
        else                      return contextIssue.getIdentifier();
    }

    /**
     * Rebuilds the key from the current fields the same way ReaderPageFragment.init builds it:
     * page position 0 when there is no page info, and a null context part when there is no context
     * issue. The issue must be set, or issue.getIdentifier() throws.
     */
    public ReaderPersistentMemberId getId() {
        int pagePos = 0;
        if (pageInfo != null) pagePos = pageInfo.getPosition();
        IssueIdentifier cIssueId = null;
        if (contextIssue != null) cIssueId = contextIssue.getIdentifier();
        ReaderPersistentMemberId id = new ReaderPersistentMemberId(cIssueId, issue.getIdentifier(), pagePos);
        return id;
    }

    public Issue getIssue() {
        return issue;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public Reader getReader() {
        return reader;
    }

    public boolean isTtsEnabled() {
        return ttsEnabled;
    }

    public void saveInstanceState(Bundle bundle) {
        ReaderPersistentMemberId id = getId();
        id.store(bundle);
    }

    /**
     * Replaces every field at once. ReaderPageFragment.init calls it on the member fetched for the
     * id, so a member reused from the cache takes the new values.
     */
    public void set(Issue contextIssue, Issue issue, PageInfo pageInfo, Reader reader, Article article, boolean ttsEnabled) {
        this.contextIssue = contextIssue;
        this.issue = issue;
        this.pageInfo = pageInfo;
        this.reader = reader;
        this.article = article;
        this.ttsEnabled = ttsEnabled;
    }

    /**
     * Used when the article is derived from the page info after the member was filled.
     */
    public void setArticle(Article article) {
        this.article = article;
    }

    public void setTtsEnabled(boolean ttsEnabled) {
        this.ttsEnabled = ttsEnabled;
    }
}
