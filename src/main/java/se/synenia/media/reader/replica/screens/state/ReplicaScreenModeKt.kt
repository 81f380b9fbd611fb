@file:JvmName("ReplicaScreenModeKt")

package se.synenia.media.reader.replica.screens.state

import android.content.Context
import android.content.res.Configuration

/**
 * Orientations other than portrait or landscape, such as undefined, fall back to Page mode.
 */
val Context.replicaScreenMode: ReplicaScreenMode
    get() = when (this.resources.configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> ReplicaScreenMode.Page
        Configuration.ORIENTATION_LANDSCAPE -> ReplicaScreenMode.Spread
        else -> ReplicaScreenMode.Page
    }
