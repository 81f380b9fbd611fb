package se.synenia.media.reader

import se.synenia.domain.model.Spid
import se.synenia.media.reader.net.authorization.AuthorityBase
import se.synenia.stubs.spid.StandInSpidAuthority

internal object AuthModuleFactory {

    /**
     * The Spid sign-in module's authority; its SDK is not here, so the stand-in's (stubs/android).
     */
    fun getCustomAuthority(auth: Spid): AuthorityBase? {
        // A new authority on every call; it never returns null despite the nullable type.
        return StandInSpidAuthority(auth)
    }
}
