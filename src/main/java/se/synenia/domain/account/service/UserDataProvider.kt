/*
 * Gives the current user and whether someone is logged in.
 */
package se.synenia.domain.account.service

import se.synenia.domain.model.User

interface UserDataProvider {
    fun getUser(): User
    fun isLoggedIn(): Boolean
}
