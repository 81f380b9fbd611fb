package se.synenia.media.reader

import se.synenia.domain.model.Spid
import se.synenia.media.reader.net.authorization.AuthorityBase

internal object AuthModuleFactory {

    /**
     * Returns null here, since this flavor brings no sign-in module of its own; AuthorityFactory
     * then falls back to NoAuthority.
     */
    fun getCustomAuthority(auth: Spid): AuthorityBase? {
        return null
    }
}
