/*
 * A default item animator with change animations off, so changed items update in place without a
 * crossfade.
 */
package se.synenia.media.reader.screens.adapter

import androidx.recyclerview.widget.DefaultItemAnimator

class PreviewItemAnimator : DefaultItemAnimator() {
		init {
			supportsChangeAnimations = false
		}
	}
