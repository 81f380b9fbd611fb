/*
 * A process-wide relay: announceEvent pushes Unit to a PublishSubject exposed read-only through
 * hide(), so only current subscribers receive it.
 */
package se.synenia.media.reader.base.service

import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Observable

object MediaButtonAnnouncer {
    private val eventsSubject = PublishSubject.create<Unit>()
    val eventsStream: Observable<Unit> = eventsSubject.hide()

    fun announceEvent() {
        eventsSubject.onNext(Unit)
    }
}
