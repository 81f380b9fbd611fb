/*
 * Holds the user token returned after authenticating with an access token, and implements
 * Serializable.
 */
package se.synenia.prenlyapi.api.model.authentication

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class AuthenticateAccessTokenResponseTO
(
        @JsonProperty(value = "prenly_user_token") val prenlyUserToken: String
) : Serializable
