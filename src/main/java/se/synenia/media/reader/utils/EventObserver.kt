/*
 * Observer that passes a one-time event's content to the callback only if getContentIfNotHandled
 * yields it, so consumed events are skipped.
 */
package se.synenia.media.reader.utils

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<UiOneTimeEvent<T>> {
	override fun onChanged(value: UiOneTimeEvent<T>) {
		value.getContentIfNotHandled()?.let {
			onEventUnhandledContent(it)
		}
	}
}
