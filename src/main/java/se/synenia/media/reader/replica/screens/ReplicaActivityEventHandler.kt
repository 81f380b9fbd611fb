/*
 * Reacts to a critical error on the replica activity according to its sender class. A template
 * cache error shows a loading message and closes the activity, and a media download error shows a
 * message only when writing the file failed.
 */
package se.synenia.media.reader.replica.screens

import se.synenia.media.reader.base.R
import se.synenia.media.reader.event.error.CriticalErrorEvent
import se.synenia.media.reader.job.DownloadArticleMediaJob
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.media.reader.utils.TemplateCache

internal suspend fun ReplicaActivity.onCriticalError(pEvent: CriticalErrorEvent) {
  when (pEvent.mSender) {
    TemplateCache::class.java -> {
      SnackBarHelper.showSnackBar(getString(R.string.toastmsg_issue_loading_error))
      finish()
    }

    DownloadArticleMediaJob::class.java -> {
      if (pEvent.mReason == DownloadArticleMediaJob.ErrorReason.MEDIA_WRITE_FAILED) {
        SnackBarHelper.showSnackBar(getString(R.string.toastmsg_failed_writing_to_file))
      }
    }
  }
}
