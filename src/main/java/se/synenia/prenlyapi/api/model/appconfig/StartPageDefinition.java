/*
 * Describes the start page as a whole: colors, a background image, the top bar and the layout that
 * holds the page's parts. Jackson fills it from JSON keys, and the getters and setters only read
 * and write fields, while StartPageLayout carries the logic for listing parts and their title ids.
 */
package se.synenia.prenlyapi.api.model.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.synenia.prenlyapi.api.model.startpage.StartPageTopBar;

/**
 * Unknown keys are ignored, so extra fields in the JSON do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPageDefinition {

	private static final String TAG = "StartPageDefinition";

	@JsonProperty("background_color")
	private String mBackgroundColor;

	@JsonProperty("background_image")
	private String mBackgroundImage;

	/**
	 * Stays null when the JSON has no "layout" key, and getLayout then returns null.
	 */
	@JsonProperty("layout")
	public StartPageLayout layout;

	@JsonProperty("primary_color")
	private String mPrimaryColor;

	@JsonProperty("secondary_color")
	private String mSecondaryColor;

	@JsonProperty("topbar")
	private StartPageTopBar mTopBar;

	public String getBackgroundColor() {
		return mBackgroundColor;
	}

	public String getBackgroundImage() {
		return mBackgroundImage;
	}

	public StartPageLayout getLayout() {
		return layout;
	}

	public String getPrimaryColor() {
		return mPrimaryColor;
	}

	public String getSecondaryColor() {
		return mSecondaryColor;
	}

	public StartPageTopBar getTopBar() {
		return mTopBar;
	}

	public void setBackgroundColor(String backgroundColor) {
		mBackgroundColor = backgroundColor;
	}

	public void setBackgroundImage(String backgroundImage) {
		mBackgroundImage = backgroundImage;
	}

	public void setLayout(StartPageLayout layout) {
		this.layout = layout;
	}

	public void setPrimaryColor(String primaryColor) {
		mPrimaryColor = primaryColor;
	}

	public void setSecondaryColor(String secondaryColor) {
		mSecondaryColor = secondaryColor;
	}

	public void setTopBar(StartPageTopBar topBar) {
		mTopBar = topBar;
	}
}
