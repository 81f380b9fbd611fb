/*
 * Shows Prenly consent purposes as a list of switches, each with an HTML description. A toggle
 * goes from the view holder's click listener to the adapter. The adapter replaces that row with a
 * copy holding the new approved flag and submits the new list, so currentList always reflects the
 * user's choices.
 */
package se.synenia.media.reader.consentmanagement.ui.adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyPurposes
import se.synenia.media.reader.base.generic.extension.setHtmlAsTextOrGone
import se.synenia.media.reader.consentmanagement.databinding.ItemCmpPrenlySettingBinding

class PrenlyPurposeListAdapter :
    ListAdapter<PrenlyPurposes, PrenlyPurposeListAdapter.ViewHolder>(DiffCallback()) {

    /**
     * The position is passed along so the click listener knows which row of currentList to
     * replace.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(getItem(position), position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemCmpPrenlySettingBinding.inflate(LayoutInflater.from(parent.context), parent, false)) { purpose, position, isApproved ->
            onSettingChange(purpose, position, isApproved)
        }

    private fun onSettingChange(purpose: PrenlyPurposes, position: Int, isApproved: Boolean) {
        // This copies currentList instead of editing it because ListAdapter diffs a submitted list
        // against its current one. For example, toggling row 2 off gives a new list where only
        // index 2 differs, so only that row rebinds.
        val updatedList = currentList
            .toMutableList()
            .apply {
                this[position] = purpose.copy(approved = isApproved)
            }
        submitList(updatedList)
    }

    class DiffCallback : DiffUtil.ItemCallback<PrenlyPurposes>() {
        /**
         * Rows are matched by id, so an approval change counts as the same item with changed
         * content.
         */
        override fun areItemsTheSame(oldItem: PrenlyPurposes, newItem: PrenlyPurposes) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: PrenlyPurposes, newItem: PrenlyPurposes) =
            oldItem == newItem
    }

    class ViewHolder(
        private val binding: ItemCmpPrenlySettingBinding,
        private val listener: (purpose: PrenlyPurposes, position: Int, isApproved: Boolean) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(purpose: PrenlyPurposes, position: Int) = binding.run {
            // Heading
            cmpSettingSwitch.setText(purpose.heading)

            // Setting
            cmpSettingSwitch.isEnabled = purpose.changeable
            // A disabled switch takes no clicks, so purposes that are not changeable keep the
            // approved state they came with.
            cmpSettingSwitch.isChecked = purpose.approved
            // A click listener is used instead of a checked-change listener, so setting isChecked
            // during bind reports nothing. The switch's new state is read at click time.
            cmpSettingSwitch.setOnClickListener {
                listener(
                    purpose,
                    position,
                    (it as SwitchCompat).isChecked
                )
            }

            // Description
            cmpSettingsDescription.setHtmlAsTextOrGone(purpose.descriptionHtml)
            // Makes the links in the HTML description clickable.
            cmpSettingsDescription.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
