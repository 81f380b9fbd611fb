/*
 * Basic user profile bound by Jackson to snake_case JSON keys. Unknown keys are dropped on read,
 * and NON_EMPTY leaves out null or empty strings on write. Serializable so it can be held inside
 * MeTO.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
class BasicUserInfoTO : Serializable {

    /**
     * The only nullable field, and it is omitted from output while null.
     */
    @JsonProperty("customer_number")
    var customerNumber: String? = null

    @JsonProperty("user_id")
    var userId: String = ""

    @JsonProperty("firstname")
    var firstname: String = ""

    @JsonProperty("surname")
    var surname: String = ""

    @JsonProperty("email")
    var email: String = ""

    @JsonProperty("telephone")
    var telephone: String = ""
}
