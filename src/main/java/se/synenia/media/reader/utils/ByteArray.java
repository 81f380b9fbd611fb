package se.synenia.media.reader.utils;

/**
 * A growable byte array.
 */
public class ByteArray {

	private byte[] mData;
	private int mSize = 0;

	/**
	 * Creates a new array with default capacity.
	 */
	public ByteArray() {
		this(16);
	}

	/**
	 * Creates a new array with custom capacity.
	 * 
	 * @param size
	 *            The size to allocate.
	 */
	public ByteArray(int size) {
		mData = new byte[size];
	}

	/**
	 * Retrieves the number of bytes added to the array.
	 * 
	 * @return The size, in bytes, of the array.
	 */
	public int getSize() {
		return mSize;
	}

	/**
	 * Adds a single byte to the array.
	 * 
	 * @param b
	 *            The byte to add.
	 */
	public final void add(byte b) {
		// A full buffer grows to 1.5x the needed size: 16 bytes plus one grows to 25.
		if (mSize >= mData.length)
			reallocData(mSize + 1);
		mData[mSize++] = b;
	}

	/**
	 * Adds a block of bytes to the array.
	 * 
	 * @param b
	 *            The bytes to add.
	 */
	public final void add(byte[] b) {
		int newsize = mSize + b.length;
		if (newsize > mData.length)
			reallocData(newsize);
		System.arraycopy(b, 0, mData, mSize, b.length);
		mSize = newsize;
	}

	/**
	 * Adds an arbitrary length block of bytes to the array.
	 * 
	 * @param b
	 *            The bytes to add.
	 * @param size
	 *            The number of bytes to read from the array.
	 */
	public final void add(byte[] b, int size) {
		int newsize = mSize + size;
		if (newsize > mData.length)
			reallocData(newsize);
		System.arraycopy(b, 0, mData, mSize, size);
		mSize = newsize;
	}

	public final void add(byte[] b, int offset, int size) {
		int newsize = mSize + size;
		if (newsize > mData.length)
			reallocData(newsize);
		System.arraycopy(b, offset, mData, mSize, size);
		mSize = newsize;
	}

	// Grows the buffer to one and a half times the requested size.
	private void reallocData(int extendedSize) {
		// The multiply comes first so integer rounding keeps growth; very large sizes can overflow
		// int here.
		int newsize = extendedSize * 3 / 2;
		byte[] res = new byte[newsize];
		// Only existing contents are copied; extendedSize is never smaller than mData.length here.
		System.arraycopy(mData, 0, res, 0, Math.min(extendedSize, mData.length));
		mData = res;
	}

	/**
	 * Retrieves all bytes added into the array so far.
	 * 
	 * @return The byte array.
	 */
	public final byte[] getBytes() {
		// Returns a trimmed copy, so later adds don't change arrays already handed out.
		byte[] res = new byte[mSize];
		System.arraycopy(mData, 0, res, 0, mSize);
		return res;
	}

}
