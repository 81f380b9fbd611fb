/*
 * Holds an enabled flag and an API URL read from JSON, defaulting to false and an empty string
 * when the keys are missing. Both public fields feed hashCode, so changing either after the object
 * has been put in a hash-based collection stops it from being found there.
 */
package se.synenia.prenlyapi.api.model.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContextToken {

    @JsonProperty("enabled")
    public boolean enabled = false;

    @JsonProperty("api_url")
    public String apiUrl = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContextToken that = (ContextToken) o;
        return enabled == that.enabled && Objects.equals(apiUrl, that.apiUrl);
    }

    public String getApiUrl() {
        return apiUrl;
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, apiUrl);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
