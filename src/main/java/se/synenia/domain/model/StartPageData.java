/*
 * Describes the start page as read from JSON: background colour and image, layout, primary and
 * secondary colours and the top bar, each with a getter and a setter. Fields use an m prefix but
 * take their JSON keys from the annotations, so renaming a field leaves the format unchanged.
 * Unknown keys are ignored, and a missing key leaves its field null.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.synenia.domain.model.startpage.StartPageTopBar;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPageData {

	private static final String TAG = "StartPageData";

	@JsonProperty("background_color")
	private String mBackgroundColor;

	@JsonProperty("background_image")
	private String mBackgroundImage;

	/**
	 * Public unlike the other fields, so code can set it directly without going through setLayout;
	 * Jackson still maps it by the layout key.
	 */
	@JsonProperty("layout")
	public StartPageLayout mLayout;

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
		return mLayout;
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
		mLayout = layout;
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
