/*
 * Changes focus navigation so that moving down from a Chip enters the archive items list when the
 * list holds something focusable.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip

import se.synenia.media.reader.R

class ArchivePageRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    override fun focusSearch(focused: View?, direction: Int): View? {
        // findNextFocus with a null focus searches the whole list, so focus moves into it only
        // when it has a focusable child; otherwise the default search applies.
        if (focused is Chip && direction == FOCUS_DOWN)
            findViewById<RecyclerView>(R.id.archive_items_list)
                ?.takeIf { FocusFinder.getInstance().findNextFocus(it, null, direction) != null }
                ?.let { return it.focusSearch(null, direction) }
        return super.focusSearch(focused, direction)
    }
}
