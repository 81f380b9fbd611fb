/*
 * Announces a text to the user by sending one accessibility announcement event; when the
 * accessibility service cannot be obtained or is disabled, the call does nothing.
 */
package se.synenia.media.reader.talkbackmanager

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

import se.synenia.media.reader.activity.SyneniaReaderApplication

object TalkbackManager {

    fun talkback(text: String) {
        val am = SyneniaReaderApplication.getInstance().getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        if (am != null && am.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(text)
            am.sendAccessibilityEvent(event)
        }
    }
}
