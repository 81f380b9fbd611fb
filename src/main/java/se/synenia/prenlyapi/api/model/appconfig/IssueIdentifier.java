/*
 * Identifies an issue by a numeric title id together with a string issue id, readable from JSON
 * and passable between Android components as a Parcelable. Instances are mutable: each set method
 * replaces both parts at once, from strings, ints or another identifier. Equality, hashing and
 * toString all use the same pair, so for example title 12 with issue "a1" prints IssueId(12, a1).
 */
package se.synenia.prenlyapi.api.model.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueIdentifier implements Parcelable {

    @JsonProperty("title_id")
    private int mTitleId = 0;

    @JsonProperty("issue_id")
    private String mIssueId = null;

    public IssueIdentifier() { }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text such as "12a",
     * and it does so before either field is set.
     */
    public IssueIdentifier(String titleId, String issueId) {
        mTitleId = Integer.parseInt(titleId);
        mIssueId = issueId;
    }

    public IssueIdentifier(int titleId, String issueId) {
        mTitleId = titleId;
        mIssueId = issueId;
    }

    /**
     * Reads the int and then the string, the same order writeToParcel writes them; if the two fall
     * out of step, fields are read from the wrong positions.
     */
    public IssueIdentifier(Parcel in) {
        mTitleId = in.readInt();
        mIssueId = in.readString();
    }

    /**
     * setTitleId runs first, so a non-numeric title id throws and also leaves the issue id
     * unchanged.
     */
    public void set(String titleId, String issueId) {
        setTitleId(titleId);
        setIssueId(issueId);
    }

    public void set(int titleId, String issueId) {
        setTitleId(titleId);
        setIssueId(issueId);
    }

    public void set(IssueIdentifier in) {
        setTitleId(in.getTitleId());
        setIssueId(in.getIssueId());
    }

    public void setIssueId(String issueId) {
        mIssueId = issueId;
    }

    public void setTitleId(String titleId) {
        mTitleId = Integer.parseInt(titleId);
    }

    public void setTitleId(int titleId) {
        mTitleId = titleId;
    }

    public String getIssueId() {
        return mIssueId;
    }

    public int getTitleId() {
        return mTitleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mTitleId);
        out.writeString(mIssueId);
    }

    public static final Creator<IssueIdentifier> CREATOR = new Creator<IssueIdentifier>() {
        public IssueIdentifier createFromParcel(Parcel in) {
            return new IssueIdentifier(in);
        }

        public IssueIdentifier[] newArray(int size) {
            return new IssueIdentifier[size];
        }
    };

    @Override
    public String toString() {
        return "IssueId(" + mTitleId + ", " + mIssueId + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IssueIdentifier that = (IssueIdentifier) o;
        return mTitleId == that.mTitleId &&
            Objects.equals(mIssueId, that.mIssueId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTitleId, mIssueId);
    }
}
