/*
 * Describes one tab as bound from JSON: its icon, name, page type, and optional custom-tab
 * properties with a URL and extra HTTP headers. Enum constants are mapped to lower-case or
 * hyphenated JSON strings through @JsonProperty.
 */
package se.synenia.storage.model.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TabPage {

	/**
	 * Each JSON string maps to the constant on its line; for example, "my-content" reads as
	 * MY_CONTENT, and the same string is written back when serializing.
	 */
	public enum TabPageType {
		@JsonProperty("start")    START,
		@JsonProperty("archive")    ARCHIVE,
		@JsonProperty("my-content") MY_CONTENT,
		@JsonProperty("title-page") TITLE_PAGE,
		@JsonProperty("podcasts")   PODCASTS,
		@JsonProperty("settings")   SETTINGS,
		@JsonProperty("custom")    CUSTOM,
		@JsonProperty("unknown")  UNKNOWN
	}

	public enum TabPageIcon {
		@JsonProperty("cart")           CART,
		@JsonProperty("clock")          CLOCK,
		@JsonProperty("contact")        CONTACT,
		@JsonProperty("download")       DOWNLOAD,
		@JsonProperty("gear")           GEAR,
		@JsonProperty("house")          HOUSE,
		@JsonProperty("link")           LINK,
		@JsonProperty("list")           LIST,
		@JsonProperty("magnifier")      MAGNIFIER,
		@JsonProperty("microphone")     MICROPHONE,
		@JsonProperty("news")           NEWS,
		@JsonProperty("newspaper")      NEWSPAPER,
		@JsonProperty("tools")          TOOLS,
		@JsonProperty("user-with-paper")USER_WITH_PAPER,
		@JsonProperty("video")          VIDEO,
		@JsonProperty("web")            WEB,
		@JsonProperty("unknown")        UNKNOWN
	}

	public static class CustomTabProperties {
		@JsonProperty("url")
		public String url;

		@JsonProperty("extra_http_headers")
		public List<String> extraHttpHeaders;
	}

	@JsonProperty("icon")
	public TabPageIcon icon;

	@JsonProperty("name")
	public String name;

	@JsonProperty("type")
	public TabPageType type;

	/**
	 * Stays null when the JSON has no "custom_tab_properties" object.
	 */
	@JsonProperty("custom_tab_properties")
	public CustomTabProperties customTabProperties = null;
}
