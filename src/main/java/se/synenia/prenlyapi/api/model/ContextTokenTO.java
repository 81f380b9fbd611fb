/*
 * Holds a token and its lifetime in seconds, read from "token" and "expires_in"; a missing
 * "expires_in" leaves the lifetime at 0.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContextTokenTO {
    @JsonProperty("token")
    private String token;

    @JsonProperty("expires_in")
    private long expiresInSeconds;

    public String getToken() {
        return token;
    }

    public long getExpiresInSeconds() {
        return expiresInSeconds;
    }
}
