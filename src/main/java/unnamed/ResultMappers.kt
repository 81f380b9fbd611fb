package unnamed

import se.synenia.domain.model.Favorites
import se.synenia.domain.model.User
import se.synenia.prenlyapi.api.model.MeTO

/**
 * The parts of the server's answer about the current user that the app keeps.
 */
class UserDetails(val user: User, val globalEventData: Map<String, String>, val favorites: Favorites)

/**
 * User takes customer number, user id, first name, surname, email and telephone, in that order.
 */
fun wrap(response: MeTO): UserDetails {
    val info = response.basicUserInfo
    return UserDetails(
        User(info.customerNumber, info.userId, info.firstname, info.surname, info.email, info.telephone),
        response.globalEventData,
        Favorites(response.favoritesTO.titleIds)
    )
}
