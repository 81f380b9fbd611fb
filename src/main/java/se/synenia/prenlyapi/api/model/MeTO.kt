/*
 * Describes the current user as read from JSON: login state, an optional marketing key, basic user
 * info, event data and favourites. The nested objects and the map default to empty instances, so
 * readers get non-null values when those keys are absent.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
class MeTO : Serializable {

    @JsonProperty("is_logged_in")
    var isLoggedIn = false

    @JsonProperty("marketing_cloud_subscriber_key")
    var marketingCloudSubscriberKey: String? = null

    @JsonProperty("basic_user_info")
    var basicUserInfo = BasicUserInfoTO()

    @JsonProperty("global_event_data")
    var globalEventData: Map<String, String> = emptyMap()

    @JsonProperty("favorites")
    var favoritesTO = FavoritesTO()
}
