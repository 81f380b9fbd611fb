/*
 * Wraps a natively decoded JPEG behind a handle from the loaded jpeg library. The constructor
 * opens the file and keeps the handle, and the size queries and tile-row reads pass that handle
 * back to native code. Close or finalization releases it once and sets it to zero, and isNull
 * reports that zero state.
 */
package se.synenia.media.reader.libjpeg;

import android.graphics.Bitmap;

public class TiledJpeg {

    public static final String TAG = "TiledJpeg";

    static {
        System.loadLibrary("jpeg");
    }

    public TiledJpeg(String path, int largestTileSize) throws OpenedFailedException {
        // A handle of zero means the open failed, and the constructor turns that into a checked
        // exception carrying the path.
        nativePtr = nJpegOpen(path, largestTileSize);
        if (nativePtr == 0) {
            throw new OpenedFailedException(path);
        }
    }

    /**
     * Zero once closed. close and readTiles lock the same object, so a row read and a close never
     * overlap.
     */
    private long nativePtr;

    private static native long nJpegOpen(String path, int largestTileSize);
    private static native void nJpegClose(long nativePtr);
    private static native int nJpegWidth(long nativePtr);
    private static native int nJpegHeight(long nativePtr);
    private static native void nJpegReadTileRow(long nativePtr, boolean decode, Bitmap[] outTiles);

    public synchronized void close() {
        if (nativePtr != 0) {
            nJpegClose(nativePtr);
        }
        nativePtr = 0;
    }

    public int getWidth() {
        return nJpegWidth(nativePtr);
    }

    public int getHeight() {
        return nJpegHeight(nativePtr);
    }

    @Override
    public synchronized void finalize() {
        close();
    }

    public boolean isNull() {
        return nativePtr == 0;
    }

    public synchronized void readTiles(Bitmap[] outTiles) {
        nJpegReadTileRow(nativePtr, true, outTiles);
    }

    public static class OpenedFailedException extends Exception {
        public OpenedFailedException(String message) {
            super(message);
        }
    }
}
