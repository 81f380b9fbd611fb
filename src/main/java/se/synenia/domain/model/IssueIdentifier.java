/*
 * Identifies an issue by a numeric title id and a string issue id, read from JSON as title_id and
 * issue_id and passed between Android components as a Parcelable. The setters and set overloads
 * change an instance in place, so an identifier held inside another object, as IssueInfo holds
 * one, can be kept in step with that object's fields. Equality and hash code use both fields, so
 * an identifier used as a hash key must not be changed while stored.
 */
package se.synenia.domain.model;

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

	public IssueIdentifier() {
	}

	public void set(int titleId, String issueId) {
		setTitleId(titleId);
		setIssueId(issueId);
	}

	public void setTitleId(int titleId) {
		mTitleId = titleId;
	}

	@Override
	public String toString() {
		return "IssueId(" + mTitleId + ", " + mIssueId + ")";
	}


	public IssueIdentifier(int titleId, String issueId) {
		mTitleId = titleId;
		mIssueId = issueId;
	}

	public void set(String titleId, String issueId) {
		setTitleId(titleId);
		setIssueId(issueId);
	}

	public void setTitleId(String titleId) {
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text: "12"
		// gives 12, "12a" throws; in set(String, String) the issue id is then never written
		// because this runs first.
		mTitleId = Integer.parseInt(titleId);
	}

	/**
	 * Reads in the order writeToParcel writes, the int and then the string; any other order would
	 * shift the values.
	 */
	public IssueIdentifier(Parcel in) {
		mTitleId = in.readInt();
		mIssueId = in.readString();
	}

	public void set(IssueIdentifier identifier) {
		setTitleId(identifier.getTitleId());
		setIssueId(identifier.getIssueId());
	}

	public IssueIdentifier(String titleId, String issueId) {
		mTitleId = Integer.parseInt(titleId);
		mIssueId = issueId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mTitleId);
		dest.writeString(mIssueId);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		IssueIdentifier that = (IssueIdentifier) o;
		return mTitleId == that.mTitleId && Objects.equals(mIssueId, that.mIssueId);
	}

	public String getIssueId() {
		return mIssueId;
	}

	public int getTitleId() {
		return mTitleId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(mTitleId, mIssueId);
	}

	public void setIssueId(String issueId) {
		mIssueId = issueId;
	}

	/**
	 * Takes the info's current values into a new identifier, so later changes to the info do not
	 * reach it.
	 */
	public static IssueIdentifier fromIssueInfo(IssueInfo issueInfo) {
		return new IssueIdentifier(issueInfo.getTitleId(), issueInfo.getId());
	}

	public static final Creator<IssueIdentifier> CREATOR = new Creator<IssueIdentifier>() {
		@Override
		public IssueIdentifier createFromParcel(Parcel in) {
			return new IssueIdentifier(in);
		}

		@Override
		public IssueIdentifier[] newArray(int size) {
			return new IssueIdentifier[size];
		}
	};
}
