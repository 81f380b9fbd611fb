/*
 * Runs an action inside an Orbit intent, and each follow-up action the processor emits starts its
 * own intent.
 */
package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.Job
import org.orbitmvi.orbit.ContainerHost

fun ContainerHost<ReplicaScreenState, ReplicaScreenSideEffect>.process(
    processor: ReplicaScreenActionProcessor,
    action: ReplicaScreenAction
): Job = intent {
    processor(action, this) { nextAction -> process(processor, nextAction) }
}
