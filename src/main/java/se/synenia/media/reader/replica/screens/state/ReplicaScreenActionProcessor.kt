/*
 * Handles one ReplicaScreenAction inside an Orbit intent; newIntent lets it dispatch follow-up
 * actions.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.Syntax

interface ReplicaScreenActionProcessor {
    suspend operator fun invoke(
        action: ReplicaScreenAction,
        orbitSyntax: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
        newIntent: (ReplicaScreenAction) -> Unit
    )
}
