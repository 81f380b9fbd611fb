/*
 * Holds an issue's listing and local state in public fields, with getters, copy constructors and
 * set(IssueInfo) for whole-object copies. An IssueIdentifier is kept inside and has to match uid
 * and mTitleId; the constructors, set, setId and the two annotated JSON setters all write both,
 * but direct writes to the public fields do not. equals compares every stored field, so differs
 * reports any change, whether from the server or local. hashCode uses only uid and title id, which
 * equal infos always share.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * What the app keeps about an issue without its content: the listing from the server plus the
 * local download and reading state. Stored as JSON in the issues table; changed through
 * IssueInfoWriter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class IssueInfo {

    /**
     * Change this through setId or set rather than directly, so the identifier keeps the same
     * issue id.
     */
    @JsonProperty("uid")
    public String uid;

    /**
     * Like uid, write it together with the identifier's title id, as the constructors and set do.
     */
    @JsonProperty("title_id")
    public int mTitleId;

    @JsonProperty("name")
    public String mName;

    @JsonProperty("slug")
    public String slug;

    @JsonProperty("publication_date")
    public LocalDate mPublicationDate;

    @JsonProperty("last_modified")
    public DateTime mLastModified;

    @JsonProperty("thumbnail")
    public Media mThumbnail;

    /**
     * The lists start empty, but set and the long constructor can store null; getParts hides a
     * null, getMainIssues and getInsertIssues return it as is.
     */
    @JsonProperty("parts")
    public List<IssuePart> mParts = new ArrayList<>();

    @JsonProperty("main_issues")
    public List<InsertIssue> mMainIssues = new ArrayList<>();

    @JsonProperty("insert_issues")
    public List<InsertIssue> mInsertIssues = new ArrayList<>();

    @JsonProperty("article_count")
    public int mArticleCount;

    @JsonProperty("state")
    public int mState;

    @JsonProperty("downloaded_date")
    public DateTime mDownloadedDate;

    @JsonProperty("last_read_date")
    public DateTime mLastReadDate;

    @JsonProperty("is_read")
    public boolean mIsRead;

    @JsonProperty("is_text_downloaded")
    public boolean mIsTextDownloaded;

    @JsonProperty("is_media_downloaded")
    public boolean mIsMediaDownloaded;

    @JsonProperty("available_offline")
    public boolean mAvailableOffline;

    @JsonProperty("failed_request")
    public boolean mFailedRequest;

    /**
     * Never serialized; it is filled from uid and title_id as they are read. It is final and
     * returned as is, so a caller keeping it sees every later change to this info.
     */
    @JsonIgnore
    private final IssueIdentifier identifier = new IssueIdentifier();

    public IssueInfo() {
    }

    public IssueInfo(int titleId) {
        mTitleId = titleId;
        identifier.setTitleId(titleId);
    }

    /**
     * A copy of the other info; a null source gives an empty info.
     */
    public IssueInfo(IssueInfo other) {
        set(other);
    }

    /**
     * The listing part of a full issue; the local state starts empty.
     */
    public IssueInfo(Issue issue) {
        // The title constructor runs first so title id and identifier agree; setId then gives both
        // the issue id.
        this(issue.getTitleId());
        setId(issue.getId());
        mName = issue.getName();
        slug = issue.getSlug();
        mPublicationDate = issue.getPublicationDate();
        mLastModified = issue.getLastModified();
        mThumbnail = issue.getThumbnail();
        // The issue's lists are copied into new lists, so later changes on either side stay apart;
        // a null list from the issue throws NullPointerException here.
        mParts = new ArrayList<>(issue.getParts());
        mMainIssues = new ArrayList<>(issue.getMainIssues());
        mInsertIssues = new ArrayList<>(issue.getInsertIssues());
    }

    public IssueInfo(String id, int articleCount, int titleId, String name, String slug, LocalDate publicationDate,
                     DateTime lastModified, Media thumbnail, List<IssuePart> parts, List<InsertIssue> mainIssues,
                     List<InsertIssue> insertIssues) {
        this(titleId);
        setId(id);
        mArticleCount = articleCount;
        mName = name;
        this.slug = slug;
        mPublicationDate = publicationDate;
        mLastModified = lastModified;
        mThumbnail = thumbnail;
        // Unlike the Issue constructor, the lists are stored as given and shared with the caller.
        mParts = parts;
        mMainIssues = mainIssues;
        mInsertIssues = insertIssues;
    }

    /**
     * Copies every field of the other info into this one; null clears them.
     */
    public void set(IssueInfo other) {
        // A fresh default info supplies null ids and strings, title id 0, false flags and empty
        // lists.
        if (other == null) {
            other = new IssueInfo();
        }
        setId(other.uid);
        mTitleId = other.mTitleId;
        identifier.setTitleId(other.mTitleId);
        mName = other.mName;
        slug = other.slug;
        mPublicationDate = other.mPublicationDate;
        mLastModified = other.mLastModified;
        mThumbnail = other.mThumbnail;
        // New lists hold the same element objects; only the lists themselves are separate, and a
        // null list stays null.
        mParts = other.mParts == null ? null : new ArrayList<>(other.mParts);
        mMainIssues = other.mMainIssues == null ? null : new ArrayList<>(other.mMainIssues);
        mInsertIssues = other.mInsertIssues == null ? null : new ArrayList<>(other.mInsertIssues);
        mArticleCount = other.mArticleCount;
        mState = other.mState;
        mDownloadedDate = other.mDownloadedDate;
        mLastReadDate = other.mLastReadDate;
        mIsRead = other.mIsRead;
        mIsTextDownloaded = other.mIsTextDownloaded;
        mIsMediaDownloaded = other.mIsMediaDownloaded;
        mAvailableOffline = other.mAvailableOffline;
        mFailedRequest = other.mFailedRequest;
    }

    private void setId(String id) {
        uid = id;
        identifier.setIssueId(id);
    }

    /**
     * Jackson calls this annotated setter for "uid" instead of writing the field, so the
     * identifier also gets the issue id.
     */
    @JsonProperty("uid")
    private void setUid(String id) {
        setId(id);
    }

    /**
     * Same for "title_id": the field and the identifier's title id are set together.
     */
    @JsonProperty("title_id")
    private void setTitleIdJson(int titleId) {
        mTitleId = titleId;
        identifier.setTitleId(titleId);
    }

    @JsonIgnore
    public IssueIdentifier getIdentifier() {
        return identifier;
    }

    public String getId() {
        return uid;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public String getName() {
        return mName;
    }

    public String getSlug() {
        return slug;
    }

    public LocalDate getPublicationDate() {
        return mPublicationDate;
    }

    public DateTime getLastModified() {
        return mLastModified;
    }

    public Media getThumbnail() {
        return mThumbnail;
    }

    public List<IssuePart> getParts() {
        // A null list gives a new empty list on each call, so adding to that result changes
        // nothing here.
        return mParts == null ? new ArrayList<>() : mParts;
    }

    public List<InsertIssue> getMainIssues() {
        return mMainIssues;
    }

    public List<InsertIssue> getInsertIssues() {
        return mInsertIssues;
    }

    public int getArticleCount() {
        return mArticleCount;
    }

    public int getState() {
        return mState;
    }

    public DateTime getDownloadedDate() {
        return mDownloadedDate;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public boolean isTextDownloaded() {
        return mIsTextDownloaded;
    }

    public boolean isMediaDownloaded() {
        return mIsMediaDownloaded;
    }

    public boolean isAvailableOffline() {
        return mAvailableOffline;
    }

    /**
     * True when any of the issue's text or media is stored on the device.
     */
    public boolean hasDownloadedContent() {
        return mIsTextDownloaded || mIsMediaDownloaded || mAvailableOffline;
    }

    /**
     * True when this listing was modified after the other one; an unknown time on this side is
     * never newer, on the other side always older.
     */
    public boolean isNewerThan(IssueInfo other) {
        if (mLastModified == null) {
            return false;
        }
        // isAfter is strict: this at 10:00 against the other at 09:00 gives true, but equal times
        // give false.
        return other == null || other.mLastModified == null || mLastModified.isAfter(other.mLastModified);
    }

    public boolean differs(IssueInfo other) {
        // Uses the full equals, so a change in any field, including read and download flags,
        // counts.
        return !equals(other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IssueInfo that = (IssueInfo) o;
        return mTitleId == that.mTitleId
                && mArticleCount == that.mArticleCount
                && mState == that.mState
                && mIsRead == that.mIsRead
                && mIsTextDownloaded == that.mIsTextDownloaded
                && mIsMediaDownloaded == that.mIsMediaDownloaded
                && mAvailableOffline == that.mAvailableOffline
                && mFailedRequest == that.mFailedRequest
                && Objects.equals(uid, that.uid)
                && Objects.equals(mName, that.mName)
                && Objects.equals(slug, that.slug)
                && Objects.equals(mPublicationDate, that.mPublicationDate)
                && Objects.equals(mLastModified, that.mLastModified)
                && Objects.equals(mThumbnail, that.mThumbnail)
                && Objects.equals(mParts, that.mParts)
                && Objects.equals(mMainIssues, that.mMainIssues)
                && Objects.equals(mInsertIssues, that.mInsertIssues)
                && Objects.equals(mDownloadedDate, that.mDownloadedDate)
                && Objects.equals(mLastReadDate, that.mLastReadDate);
    }

    @Override
    public int hashCode() {
        // Equal infos always share uid and title id, so the hash contract holds; infos differing
        // only in other fields share a hash.
        return Objects.hash(uid, mTitleId);
    }

    @Override
    public String toString() {
        return "IssueInfo(" + mTitleId + ", " + uid + ", " + mName + ")";
    }
}
