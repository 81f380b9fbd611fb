/*
 * Key for a ReaderPersistentMember, made of an optional context issue identifier, an issue
 * identifier and a page position. It converts to and from a Bundle. equals and hashCode compare
 * all three parts, so ids built from the same values match.
 */
package se.synenia.media.reader.fragment;

import android.os.Bundle;

import se.synenia.domain.model.IssueIdentifier;

public class ReaderPersistentMemberId {

    private final IssueIdentifier contextIdentifier;
    private final IssueIdentifier issueIdentifier;
    private final int pagePos;

    public ReaderPersistentMemberId(Bundle bundle) {
        // The context key is written only when present, so containsKey lets a missing one come
        // back as null.
        contextIdentifier = bundle.containsKey("contextIssueId") ?
                bundle.getParcelable("contextIssueId") : null;
        issueIdentifier = bundle.getParcelable("issueid");
        // getInt gives 0 when the key is absent, the same fallback used when there is no page
        // info.
        pagePos = bundle.getInt("pagepos");
    }

    public ReaderPersistentMemberId(IssueIdentifier contextIdentifier, IssueIdentifier issueIdentifier, int pagePos) {
        this.contextIdentifier = contextIdentifier;
        this.issueIdentifier = issueIdentifier;
        this.pagePos = pagePos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReaderPersistentMemberId that = (ReaderPersistentMemberId) o;

        if (pagePos != that.pagePos) return false;
        // A null-aware comparison for the optional context part. issueIdentifier is expected to be
        // non-null, since equals and hashCode call it directly.
        if (contextIdentifier == null) {
            if (that.contextIdentifier != null) return false;
        } else {
            if (that.contextIdentifier == null) return false;
            if (!contextIdentifier.equals(that.contextIdentifier)) return false;
        }
        return issueIdentifier.equals(that.issueIdentifier);

    }

    @Override
    public int hashCode() {
        // A null context part hashes as 0, consistent with equals treating two null context parts
        // as equal.
        int result = contextIdentifier == null ? 0 : contextIdentifier.hashCode();
        result = 31 * result + issueIdentifier.hashCode();
        result = 31 * result + pagePos;
        return result;
    }

    public void store(Bundle bundle) {
        if (contextIdentifier != null) bundle.putParcelable("contextIssueId", contextIdentifier);
        bundle.putParcelable("issueid", issueIdentifier);
        bundle.putInt("pagepos", pagePos);
    }
}
