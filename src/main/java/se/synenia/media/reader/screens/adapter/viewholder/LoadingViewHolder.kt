package se.synenia.media.reader.screens.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the progress row shown while more items load; it has nothing to bind.
 */
class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
