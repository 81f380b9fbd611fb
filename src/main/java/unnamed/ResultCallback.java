/*
 * Consumer of font results with two modes chosen by kind: kind 0 hands the result to a
 * FontCallbackHandler, any other kind delivers it to every consumer queued under a request key in
 * FontRequestQueue.
 */
package unnamed;

import java.util.ArrayList;

public final class ResultCallback implements ValueConsumer {
    public final int kind;
    public final Object target;

    public ResultCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    public final void dispatchResult(FontResult result) {
        switch (this.kind) {
            case 0:
                // A null result is replaced so the handler always receives a FontResult.
                if (result == null) {
                    result = new FontResult(-3);
                }
                ((FontCallbackHandler) this.target).onTypefaceResult(result);
                return;
            default:
                Object lock = FontRequestQueue.LOCK;
                ArrayList arrayList;
                // The waiting list is taken and removed under the queue lock, so it is delivered
                // at most once; with no list for the key nothing happens, and consumers run after
                // the lock is released.
                synchronized (lock) {
                    SimpleMap pendingReplies = FontRequestQueue.PENDING_REPLIES;
                    String str = (String) this.target;
                    arrayList = (ArrayList) pendingReplies.getOrDefault(str, null);
                    if (arrayList == null) {
                        return;
                    }
                    pendingReplies.remove(str);
                }
                for (int i = 0; i < arrayList.size(); i++) {
                    ((ValueConsumer) arrayList.get(i)).accept(result);
                }
                return;
        }
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                dispatchResult((FontResult) obj);
                return;
            default:
                dispatchResult((FontResult) obj);
                return;
        }
    }
}
