/*
 * Shows a modal popup list of fixed text-to-speech speeds and reports the chosen speed as a Float.
 * The nested Adapter owns the speed table and draws each row, while the popup remembers the chosen
 * row in selectedPosition and restores it in show(). A tap on a row goes through the internal item
 * listener, which selects the row (notifying OnTtsSpeedSelectedListener), forwards the click to
 * any external listener, then dismisses the popup. Background, divider and text colours can be set
 * at any time; the divider and the list's choice mode are applied to the list view when the popup
 * is shown.
 */
package se.synenia.media.reader.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.ListPopupWindow

import java.math.RoundingMode
import java.text.DecimalFormat

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ItemTtsSpeedSelectorBinding

import androidx.appcompat.content.res.AppCompatResources

class TtsSpeedSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.listPopupWindowStyle,
    defStyleRes: Int = 0,
) : ListPopupWindow(context, attrs, defStyleAttr, defStyleRes) {

    private var onTtsSpeedSelectedListener: OnTtsSpeedSelectedListener? = null

    private val background: Drawable

    private val ttsSpeedSelectorAdapter: Adapter

    init {
        isModal = true
        setHorizontalOffset(context.resources.getDimensionPixelSize(R.dimen.tts_speed_selector_horizontal_offset))
        setVerticalOffset(context.resources.getDimensionPixelSize(R.dimen.tts_speed_selector_vertical_offset))
        setWidth(context.resources.getDimensionPixelSize(R.dimen.tts_speed_selector_width))
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        promptPosition = POSITION_PROMPT_ABOVE

        // The same drawable instance is kept in background so setBackgroundColor can later tint
        // the popup's actual background; the !! throws if the resource cannot be loaded.
        val drawable = AppCompatResources.getDrawable(context, R.drawable.bcg_popup_round)!!
        setBackgroundDrawable(drawable)
        background = drawable

        val adapter = Adapter(context)
        setAdapter(adapter)
        ttsSpeedSelectorAdapter = adapter

        // super is needed because this class overrides setOnItemClickListener to only store the
        // external listener. The order is selection and speed callback first, then the external
        // click, then dismiss.
        super.setOnItemClickListener { parent, view, position, id ->
            setSelection(position)
            ttsSpeedSelectorClickListener?.onItemClick(parent, view, position, id)
            dismiss()
        }
    }

    /**
     * Row to mark as selected on each show(); it starts at 0, which is the 2.0 entry.
     */
    private var selectedPosition = 0

    /**
     * Values not in the table map to the 1.0 row, so 1.3f selects position 4 and reports 1.0 to
     * the listener.
     */
    fun setSelection(speedValue: Float) {
        setSelection(Adapter.valueToPosition(speedValue))
    }

    /**
     * Position -1 is passed on to the list but leaves the remembered row and the listener
     * untouched; any other position also notifies the speed listener with that row's value.
     */
    override fun setSelection(position: Int) {
        super.setSelection(position)
        if (position == -1) {
            return
        }
        selectedPosition = position
        onTtsSpeedSelectedListener?.onTtsSpeedSelected(ttsSpeedSelectorAdapter.getItem(position))
    }

    fun setOnTtsSpeedSelectedListener(onTtsSpeedSelectedListener: OnTtsSpeedSelectedListener?) {
        this.onTtsSpeedSelectedListener = onTtsSpeedSelectedListener
    }

    fun setBackgroundColor(@ColorInt color: Int) {
        background.setTint(color)
    }

    /**
     * Tinted white drawable shared by setDividerColor and show(); listView is null until the popup
     * is shown, so show() applies it again.
     */
    private val dividerColor = ColorDrawable(Color.WHITE)

    fun setDividerColor(@ColorInt color: Int) {
        dividerColor.setTint(color)
        listView?.setDivider(dividerColor)
    }

    private var ttsSpeedSelectorClickListener: AdapterView.OnItemClickListener? = null

    // The popup keeps its own item listener; the external one is invoked from it.
    override fun setOnItemClickListener(clickListener: AdapterView.OnItemClickListener?) {
        ttsSpeedSelectorClickListener = clickListener
    }

    fun setTextColor(@ColorInt color: Int) {
        ttsSpeedSelectorAdapter.setDropDownTextColor(color)
    }

    override fun show() {
        super.show()

        // The list exists only after super.show(); single-choice mode lets the row at
        // selectedPosition appear checked.
        listView!!.apply {
            choiceMode = ListView.CHOICE_MODE_SINGLE
            setDivider(dividerColor)
            dividerHeight = resources.getDimensionPixelSize(R.dimen.tts_speed_selector_divider_height)
        }

        // Calling super.setSelection avoids notifying onTtsSpeedSelected every time the popup
        // opens.
        super.setSelection(selectedPosition)
    }

    /**
     * Serves VALUES as rows; ids equal positions and stay stable because the table never changes.
     */
    class Adapter(context: Context) : BaseAdapter() {

        private val layoutInflater = LayoutInflater.from(context)
        private var dropdownTextColor = Color.BLACK

        override fun getItem(position: Int): Float {
            return VALUES[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return VALUES.size
        }

        /**
         * Reuses convertView through bind when one is given, and sets the colours on every call
         * because a recycled row may still carry an older colour.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding = convertView?.let { ItemTtsSpeedSelectorBinding.bind(convertView) }
                ?: ItemTtsSpeedSelectorBinding.inflate(layoutInflater, parent, false)
            val item = binding.root
            item.setTextColor(dropdownTextColor)
            item.checkMarkDrawable.setTint(dropdownTextColor)
            item.text = formatTtsSpeedLabel(getItem(position))
            return item
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        /**
         * notifyDataSetChanged redraws the visible rows with the new colour.
         */
        fun setDropDownTextColor(@ColorInt dropdownTextColor: Int) {
            this.dropdownTextColor = dropdownTextColor
            notifyDataSetChanged()
        }

        companion object {

            private const val DEFAULT_SPEED = 1.0f
            /**
             * Ordered fastest first; a row's position is its index here, and DEFAULT_SPEED sits at
             * index 4.
             */
            private val VALUES = floatArrayOf(2.0f, 1.75f, 1.5f, 1.25f, DEFAULT_SPEED, 0.75f, 0.5f)

            /**
             * Uses exact float equality; when nothing matches, the recursive call finds
             * DEFAULT_SPEED and returns 4, so it recurses at most once.
             */
            fun valueToPosition(speedValue: Float): Int {
                for ((position, value) in VALUES.withIndex()) {
                    if (value == speedValue) {
                        return position
                    }
                }
                return valueToPosition(DEFAULT_SPEED)
            }
        }
    }

    interface OnTtsSpeedSelectedListener {
        fun onTtsSpeedSelected(speedValue: Float)
    }

    companion object {
        /**
         * Keeps up to two decimals and truncates: 1.75f gives "1.75 x", 2.0f gives "2 x" and 0.5f
         * gives "0.5 x".
         */
        private val speedFormat = DecimalFormat("0.##").apply {
            roundingMode = RoundingMode.DOWN
        }

        @JvmStatic
        fun formatTtsSpeedLabel(speedValue: Float): String {
            return "${speedFormat.format(speedValue)} x"
        }
    }
}
