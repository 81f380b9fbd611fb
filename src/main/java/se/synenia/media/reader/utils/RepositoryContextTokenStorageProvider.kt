/*
 * Keeps the context token, its expiry and a user token in a private SharedPreferences file to
 * serve ContextTokenStorage. saveContextTokenInfo writes all three together and takes the user
 * token from the current Prenly token. getUserToken therefore reports the Prenly token that was
 * current at the last save. Missing values read back as "" or 0, and clearCacheTokenInfo wipes the
 * whole file.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.content.SharedPreferences

import se.synenia.media.reader.activity.SyneniaReaderApplication

import unnamed.ContextTokenStorage

object RepositoryContextTokenStorageProvider : ContextTokenStorage {

	private const val PREF_CONTEXT_TOKEN = "ContextToken"
	private const val KEY_TOKEN = "ContextToken"
	private const val KEY_USER_TOKEN = "UserToken"
	private const val KEY_TOKEN_EXPIRE_DATE = "TokenExpireDate"
	/**
	 * Initialised when the object is first touched, so SyneniaReaderApplication.context must be
	 * available before any token call.
	 */
	val preferences: SharedPreferences = createPreference(SyneniaReaderApplication.context)

	override fun geTokenExpirationDate(): Long {
		return preferences.getLong(KEY_TOKEN_EXPIRE_DATE, 0L)
	}

	override fun getContextToken(): String {
		return preferences.getString(KEY_TOKEN, "") ?: ""
	}

	/**
	 * Reads from Preferences rather than this file, so it can differ from getUserToken once the
	 * Prenly token changes after a save.
	 */
	override fun getPrenlyToken(): String {
		return Preferences.getPrenlyToken()
	}

	override fun getUserToken(): String {
		// TODO: Can value be null?
		return preferences.getString(KEY_USER_TOKEN, "") ?: ""
	}

	override fun saveContextTokenInfo(tokenValue: String, expirationDate: Long) {
		// apply() persists asynchronously, but SharedPreferences updates its in-memory copy at
		// once, so the getters see the new values immediately.
		preferences.edit()
			.putString(KEY_TOKEN, tokenValue)
			.putString(KEY_USER_TOKEN, Preferences.getPrenlyToken())
			.putLong(KEY_TOKEN_EXPIRE_DATE, expirationDate)
			.apply()
	}

	override fun clearCacheTokenInfo() {
		preferences.edit().clear().apply()
	}

	private fun createPreference(context: Context): SharedPreferences = context.getSharedPreferences(
		PREF_CONTEXT_TOKEN, Context.MODE_PRIVATE
	)
}
