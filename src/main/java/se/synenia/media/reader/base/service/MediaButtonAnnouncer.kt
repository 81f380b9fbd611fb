package se.synenia.media.reader.base.service

import unnamed.cs2
import unnamed.p73
import unnamed.rq2

object MediaButtonAnnouncer {
    private val eventsSubject = p73<Unit>()
    val eventsStream: rq2<Unit> = cs2(eventsSubject)

    /**
     * Emits Unit to every subscriber of eventsStream; carries no payload.
     */
    fun announceEvent() {
        eventsSubject.onNext(Unit)
    }
}
