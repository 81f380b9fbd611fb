/*
 * Registers a Koin singleton bound to UserDataProvider that answers the current user and login
 * state by forwarding each call to the UserManager object.
 */
package se.synenia.media.reader.account.service

import org.koin.core.annotation.Single

import se.synenia.domain.account.service.UserDataProvider
import se.synenia.domain.model.User
import se.synenia.media.reader.usermanager.UserManager

@Single(binds = [UserDataProvider::class])
class PrenlyUserDataProvider : UserDataProvider {
    override fun getUser(): User = UserManager.getUser()
    override fun isLoggedIn(): Boolean = UserManager.isLoggedIn()
}
