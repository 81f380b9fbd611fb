/*
 * Describes one tab page as read from JSON: its kind, its icon, its display name, and an optional
 * block of custom properties holding a URL and a list of extra HTTP header strings. The class has
 * no ignoreUnknown setting, so how unknown keys are handled depends on the ObjectMapper
 * configuration.
 */
package se.synenia.prenlyapi.api.model.appconfig;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TabPage {
    @JsonProperty("type")
    public TabPageType type;

    @JsonProperty("icon")
    public TabPageIcon icon;

    @JsonProperty("name")
    public String name;

    @JsonProperty("custom_tab_properties")
    public CustomTabProperties customTabProperties = null;

    /**
     * Each constant maps to a lowercase or hyphenated JSON string. UNKNOWN stands in for an
     * unrecognised string only when the mapper enables
     * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE; otherwise such a value makes deserialization
     * fail.
     */
    public enum TabPageType {
        @JsonProperty("start") START,
        @JsonProperty("archive") ARCHIVE,
        @JsonProperty("my-content") MY_CONTENT,
        @JsonProperty("title-page") TITLE_PAGE,
        @JsonProperty("podcasts") PODCASTS,
        @JsonProperty("settings") SETTINGS,
        @JsonProperty("custom") CUSTOM,
        @JsonEnumDefaultValue UNKNOWN
    }

    /**
     * Uses the same string mapping as TabPageType, with UNKNOWN as the fallback under the same
     * mapper setting.
     */
    public enum TabPageIcon {
        @JsonProperty("cart") CART,
        @JsonProperty("clock") CLOCK,
        @JsonProperty("contact") CONTACT,
        @JsonProperty("download") DOWNLOAD,
        @JsonProperty("gear") GEAR,
        @JsonProperty("house") HOUSE,
        @JsonProperty("link") LINK,
        @JsonProperty("list") LIST,
        @JsonProperty("magnifier") MAGNIFIER,
        @JsonProperty("microphone") MICROPHONE,
        @JsonProperty("news") NEWS,
        @JsonProperty("newspaper") NEWSPAPER,
        @JsonProperty("tools") TOOLS,
        @JsonProperty("user-with-paper") USER_WITH_PAPER,
        @JsonProperty("video") VIDEO,
        @JsonProperty("web") WEB,
        @JsonEnumDefaultValue UNKNOWN
    }

    public static class CustomTabProperties {
        @JsonProperty("url")
        public String url;
        @JsonProperty("extra_http_headers")
        public List<String> extraHttpHeaders;
    }
}
