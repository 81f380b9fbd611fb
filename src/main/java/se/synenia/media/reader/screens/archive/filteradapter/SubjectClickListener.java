/*
 * Bridges the adapter's click callback to its PublishSubject, boxing each clicked id into an
 * Integer and emitting it to every current subscriber.
 */
package se.synenia.media.reader.screens.archive.filteradapter;

import io.reactivex.rxjava3.subjects.PublishSubject;

final class SubjectClickListener implements FilterAdapter.ItemClickListener {
    public final PublishSubject subject; // NOSONAR

    public SubjectClickListener(PublishSubject subject) {
        this.subject = subject;
    }

    public final void itemClicked(int id) {
        subject.onNext(Integer.valueOf(id));
    }
}
