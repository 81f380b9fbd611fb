package se.synenia.media.reader.base.generic.extension

import android.view.KeyEvent
import androidx.viewpager2.widget.ViewPager2

/**
 * Only key-down events are handled; returns true when the key moved the pager.
 */
fun ViewPager2.handleKeyNavigation(keyCode: Int, event: KeyEvent): Boolean {
    if (event.action != KeyEvent.ACTION_DOWN) {
        return false
    }
    val newItem = when (keyCode) {
        KeyEvent.KEYCODE_DPAD_RIGHT -> currentItem + 1
        KeyEvent.KEYCODE_DPAD_LEFT -> currentItem - 1
        else -> {
            return false
        }
    }
    // Jump onto newItem first, then set the resulting current item once more
    setCurrentItem(newItem)
    // Re-setting currentItem after the possibly out-of-range request uses whatever index the pager
    // settled on.
    setCurrentItem(currentItem)
    return true
}
