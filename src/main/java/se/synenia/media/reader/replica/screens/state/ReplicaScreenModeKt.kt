/*
 * Picks the replica screen mode from the current orientation. Any value other than landscape,
 * including undefined, gives Page.
 */
package se.synenia.media.reader.replica.screens.state

import android.content.Context
import android.content.res.Configuration

/**
 * Spreads in landscape, single pages in portrait.
 */
fun Context.getReplicaScreenMode(): ReplicaScreenMode =
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        ReplicaScreenMode.Spread
    } else {
        ReplicaScreenMode.Page
    }
