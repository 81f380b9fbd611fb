/*
 * Keeps state for the suspending FileStoreWriter.write across suspension points: the fields hold
 * its locals and label. On resume, the result is stored and write is re-entered with this same
 * object.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

public final class ReadContinuation extends SuspendContinuation {
    public FileStoreWriter owner;
    public final FileStoreWriter holder;
    public FileOutputStream outputStream;
    public File file;
    public FileOutputStream tempStream;
    public Object result;
    public int label;

    public ReadContinuation(FileStoreWriter writer, Resumable completion) {
        super(completion);
        this.holder = writer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks a resumed call, so write can tell it apart from a
        // first call.
        this.label |= Integer.MIN_VALUE;
        return this.holder.write(null, this);
    }
}
