package se.synenia.domain.model

/**
 * The signed-in user's basic info; a fresh User, with every field blank, stands for no user.
 */
data class User(
    val customerNumber: String? = null,
    val userId: String = "",
    val firstname: String = "",
    val surname: String = "",
    val email: String = "",
    val telephone: String = ""
)
