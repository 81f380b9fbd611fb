/*
 * Saves the user's favorite title ids for the repository by handing the list to Preferences.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.content.SharedPreferences

import se.synenia.media.reader.activity.SyneniaReaderApplication

object RepositoryTitleStorageUtilsProvider : TitleStorageUtilsProvider {

    private var preferences: SharedPreferences? = null
    private const val PREFERENCES_NAME = "favorite_titles"

    init {
        // Opens the private "favorite_titles" preferences once, when the object is first accessed.
        preferences = SyneniaReaderApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    override fun setLocalFavorites(titleIds: List<Int>) {
        Preferences.setFavoriteTitles(titleIds)
    }
}
