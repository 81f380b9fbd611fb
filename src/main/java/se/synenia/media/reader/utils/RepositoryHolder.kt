package se.synenia.media.reader.utils

import se.synenia.domain.model.Repository

/**
 * Holds the one repository RepositoryFactory builds; also the lock it builds it under.
 */
internal object RepositoryHolder {
    /**
     * Volatile so a repository set by one thread is seen by threads reading it without the lock.
     */
    @Volatile
    var repository: Repository? = null
}
