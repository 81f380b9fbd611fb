/*
 * Mutable JSON-bound settings holding an enabled flag and an API URL, compared by value on both
 * fields.
 */
package se.synenia.storage.model.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContextToken {

	/**
	 * These defaults remain when the keys are missing from the JSON: disabled, and an empty URL
	 * rather than null.
	 */
	public ContextToken() {
		this.enabled = false;
		this.apiUrl = "";
	}

	@JsonProperty("enabled")
	public boolean enabled;

	@JsonProperty("api_url")
	public String apiUrl;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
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
