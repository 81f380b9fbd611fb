/*
 * Holds display settings for a latest-issue start-page section: header texts, logotype, issue id,
 * title ids, colors and a download-button flag. It can be filled by Jackson from JSON, or by
 * fromMap from an already-parsed map that uses the same keys. Getters return the stored values,
 * except getTitles, which never returns null.
 */
package se.synenia.storage.model.appconfig;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LatestIssueParams {
	@JsonProperty("background_color")
	public String mBackgroundColor;

	@JsonProperty("button_background_color")
	public String mButtonBackroundColor;

	@JsonProperty("button_text_color")
	public String mButtonTextColor;

	@JsonProperty("button_text")
	public String buttonText;

	@JsonProperty("description_background_color")
	public String mDescriptionBackgroundColor;

	@JsonProperty("header")
	private String mHeader;

	@JsonProperty("issue_id")
	private String mIssueId = null;

	@JsonProperty("logotype")
	private String mLogotype;

	@JsonProperty("primary_text_color")
	public String mPrimaryTextColor;

	@JsonProperty("secondary_text_color")
	public String mSecondaryTextColor;

	/**
	 * fromMap sets this only when the map holds a Boolean true; a string such as "true" leaves it
	 * false.
	 */
	@JsonProperty("show_issue_download_button")
	public boolean showIssueDownloadButton = false;

	@JsonProperty("subheader")
	private String mSubheader;

	@JsonProperty("titles")
	private List<Integer> mTitles;

	/**
	 * Builds an instance from a loosely typed map. A null map yields an instance with every field
	 * at its default: nulls, and false for the button flag. Each String field is cast directly, so
	 * a value of another type, such as a number under "header", throws ClassCastException out of
	 * this method. Only the titles step catches and logs its failure.
	 */
	public static LatestIssueParams fromMap(Map<String, Object> map) {
		final LatestIssueParams newLatestIssueParams = new LatestIssueParams();
		if (map != null) {
			newLatestIssueParams.setHeader((String) map.get("header"));
			newLatestIssueParams.setSubheader((String) map.get("subheader"));
			try {
				// A value that is not a List throws ClassCastException here, which is caught and
				// logged, leaving titles null.
				newLatestIssueParams.setTitles((List<Integer>) (map.get("titles")));
			} catch (Exception e) {
				Log.d("No titles", e.getMessage());
			}
			newLatestIssueParams.setIssueId((String) map.get("issue_id"));
			newLatestIssueParams.setLogotype((String) map.get("logotype"));

			// Button text is not read from the map and keeps its default.
			newLatestIssueParams.showIssueDownloadButton = Boolean.TRUE.equals(map.get("show_issue_download_button"));
			// Colors are copied as raw strings; no format check happens here.
			newLatestIssueParams.setBackgroundColor((String) map.get("background_color"));
			newLatestIssueParams.setDescriptionBackgroundColor((String) map.get("description_background_color"));
			newLatestIssueParams.setPrimaryTextColor((String) map.get("primary_text_color"));
			newLatestIssueParams.setSecondaryTextColor((String) map.get("secondary_text_color"));
			newLatestIssueParams.setButtonBackroundColor((String) map.get("button_background_color"));
			newLatestIssueParams.setButtonTextColor((String) map.get("button_text_color"));
		}
		return newLatestIssueParams;
	}

	public String getBackgroundColor() {
		return mBackgroundColor;
	}

	public String getButtonBackroundColor() {
		return mButtonBackroundColor;
	}

	public String getButtonText() {
		return buttonText;
	}

	public String getButtonTextColor() {
		return mButtonTextColor;
	}

	public String getDescriptionBackgroundColor() {
		return mDescriptionBackgroundColor;
	}

	public String getHeader() {
		return mHeader;
	}

	public String getIssueId() {
		return mIssueId;
	}

	public String getLogotype() {
		return mLogotype;
	}

	public String getPrimaryTextColor() {
		return mPrimaryTextColor;
	}

	public String getSecondaryTextColor() {
		return mSecondaryTextColor;
	}

	public String getSubheader() {
		return mSubheader;
	}

	/**
	 * Returns a new empty list when titles were never set, without storing it, so adding to that
	 * result does not change this object.
	 */
	public List<Integer> getTitles() {
		if (mTitles == null) {
			return new ArrayList<>();
		}
		return mTitles;
	}

	public void setBackgroundColor(String backgroundColor) {
		mBackgroundColor = backgroundColor;
	}

	public void setButtonBackroundColor(String buttonBackroundColor) {
		mButtonBackroundColor = buttonBackroundColor;
	}

	public void setButtonTextColor(String buttonTextColor) {
		mButtonTextColor = buttonTextColor;
	}

	public void setDescriptionBackgroundColor(String descriptionBackgroundColor) {
		mDescriptionBackgroundColor = descriptionBackgroundColor;
	}

	public void setHeader(String header) {
		mHeader = header;
	}

	public void setIssueId(String issueId) {
		mIssueId = issueId;
	}

	public void setLogotype(String logotype) {
		mLogotype = logotype;
	}

	public void setPrimaryTextColor(String primaryTextColor) {
		mPrimaryTextColor = primaryTextColor;
	}

	public void setSecondaryTextColor(String secondaryTextColor) {
		mSecondaryTextColor = secondaryTextColor;
	}

	public void setSubheader(String subHeader) {
		mSubheader = subHeader;
	}

	public void setTitles(List<Integer> titles) {
		mTitles = titles;
	}
}
