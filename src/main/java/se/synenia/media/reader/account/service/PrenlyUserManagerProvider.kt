/*
 * Registers a Koin singleton bound to UserManagerProvider whose local logout forwards to
 * UserManager.logoutLocally, always passing true.
 */
package se.synenia.media.reader.account.service

import org.koin.core.annotation.Single

import se.synenia.media.reader.usermanager.UserManager

import unnamed.UserManagerProvider

@Single(binds = [UserManagerProvider::class])
class PrenlyUserManagerProvider: UserManagerProvider {
    override fun logoutLocally() = UserManager.logoutLocally(true)
}
