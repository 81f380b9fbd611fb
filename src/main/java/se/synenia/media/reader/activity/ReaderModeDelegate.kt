/*
 * Carries a chosen article id from a reader activity back to the activity that started it, through
 * the activity result. It also resets the downloaded-titles preference to -1 each time the host
 * activity resumes. The lifecycle observer is added in the constructor, so creating the delegate
 * is enough to get that reset.
 */
package se.synenia.media.reader.activity

import android.content.Intent

import androidx.activity.ComponentActivity

import se.synenia.media.reader.utils.Preferences

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver

class ReaderModeDelegate(private val activity: ComponentActivity) {
    companion object {
        const val RESULT_ARTICLE_ID = "articleId"
        const val REQUEST_ARTICLE_ID = 1
    }

    /**
     * A null or negative id cancels the result: -3 gives RESULT_CANCELED, while 0 gives RESULT_OK
     * with id 0 in the extra.
     */
    fun setActivityResult(articleId: Int?) {
        var maybeNoneArticleId: Int? = articleId

        if (maybeNoneArticleId == null || maybeNoneArticleId!! < 0) {
            maybeNoneArticleId = null
        }
        if (maybeNoneArticleId == null) {
            activity.setResult(ComponentActivity.RESULT_CANCELED)
        } else {
            val resultIntent = Intent().putExtra(RESULT_ARTICLE_ID, maybeNoneArticleId)
            activity.setResult(ComponentActivity.RESULT_OK, resultIntent)
        }
    }

    /**
     * Returns null unless the request code is REQUEST_ARTICLE_ID, the result is OK and data is
     * present. A missing extra reads as -1 and also yields null; setActivityResult never sends
     * negative ids.
     */
    fun readOnArticleIdResult(requestCode: Int, resultCode: Int, data: Intent?): Int? {
        var id: Int? = null
        when (requestCode) {
            REQUEST_ARTICLE_ID -> {
                if (resultCode == ComponentActivity.RESULT_OK && data != null) {
                    data.getIntExtra(RESULT_ARTICLE_ID, -1).let {
                        when (it) {
                            -1 -> {
                            }
                            else -> {
                                id = it
                            }
                        }
                    }
                }
            }
        }
        return id
    }

    init {
        val observer = object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {}
            override fun onDestroy(owner: LifecycleOwner) {}
            override fun onPause(owner: LifecycleOwner) {}
            override fun onResume(owner: LifecycleOwner) {
                clearDownloadedTitles()
            }
            override fun onStart(owner: LifecycleOwner) {}
            override fun onStop(owner: LifecycleOwner) {}
        }
        activity.lifecycle.addObserver(observer)
    }

    private fun clearDownloadedTitles() {
        Preferences.setDownloadedTitles(-1)
    }
}
