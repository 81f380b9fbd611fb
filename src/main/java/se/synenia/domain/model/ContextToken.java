/*
 * Jackson-mapped pair of an enabled flag and an API URL, read from "enabled" and "api_url" with
 * unknown fields ignored; absent fields keep their defaults of false and an empty string.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContextToken {
    @JsonProperty("enabled")
    public boolean enabled = false;

    @JsonProperty("api_url")
    public String apiUrl = "";

    public boolean isEnabled() {
        return enabled;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContextToken that = (ContextToken) o;
        // Value equality over both fields, matched by hashCode, so two tokens read from the same
        // JSON compare equal.
        return enabled == that.enabled && Objects.equals(apiUrl, that.apiUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, apiUrl);
    }
}
