/*
 * Builds a TitlePageViewModel bound to one titleId, whatever class is requested.
 */
package se.synenia.media.reader.screens.titlepage

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TitlePageViewModelFactory(
    private val application: Application,
    private val titleId: Int
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Because the cast is unchecked, a mismatched modelClass fails as a ClassCastException at
        // the caller.
        return TitlePageViewModel(application, titleId) as T
    }
}
