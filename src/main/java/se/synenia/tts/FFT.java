/*
 * Computes discrete Fourier transforms of 16-bit samples with an iterative radix-2 Cooley-Tukey
 * scheme. Input is placed in bit-reversed order, then butterflies of doubling width combine pairs
 * of bins. Buffers come from the instance and are sized to its power-of-two length. The inverse
 * scales by 1/N, and getReal rounds the real parts back to shorts. The temporaries u and v are
 * instance fields, so one FFT must not be used by two threads at once.
 */
package se.synenia.tts;

public class FFT
{
    /**
     * Complex bins whose count is fixed to the enclosing FFT's size.
     */
    public class Buffer
    {
    	private final ComplexNumber[] array;

		public Buffer()
		{
			array = new ComplexNumber[bufferSize];

			for (int i = 0; i < array.length; i++)
				array[i] = new ComplexNumber();
		}


		public void getReal(short[] data)
		{
			if (data.length != array.length)
				throw new IllegalArgumentException();

			for (int i = 0; i < data.length; i++)
				data[i] = (short)Math.round(array[i].a());
		}

		/**
		 * Blends each bin in magnitude and phase through setLerp; t 0 gives src1 and t 1 gives
		 * src2.
		 */
		public void setInterpolated(Buffer src1, Buffer src2, float t)
		{
			if (src1.array.length != array.length || src2.array.length != array.length)
				throw new IllegalArgumentException();

			for (int i = 0; i < array.length; i++)
				array[i].setLerp(src1.array[i], src2.array[i], t);
		}

    }


    private final int bufferSize, logN;

	// Temporary values
	private final ComplexNumber prev = new ComplexNumber();
	private final ComplexNumber u = new ComplexNumber();
	private final ComplexNumber v = new ComplexNumber();


	public FFT(int bufferSize)
	{
		// log2 floors, so 1000 gives logN 9 and size 512, which differs from 1000 and throws;
		// non-positive sizes give size 1 and also throw.
		this.logN = log2(bufferSize);
		this.bufferSize = (1 << logN);

		if (bufferSize != this.bufferSize)
			throw new IllegalArgumentException(("Buffer size must be a power of two!"
					+ " Was ") + bufferSize);
	}

	/**
	 * Reverses the low logN bits; with logN 3, index 1 (001) becomes 4 (100).
	 */
	private int bitReverse(int index)
	{
		int rev = 0;
		for (int i = 0; i < logN; i++)
		{
		  rev = (rev << 1) | (index & 1);
		  index >>= 1;
		}

		return rev;
	}

	public Buffer createBuffer()
	{
		return new Buffer();
	}

	public void compute(short[] srcData, Buffer dstBuffer)
	{
		if (srcData.length != bufferSize)
			throw new IllegalArgumentException();

		if (dstBuffer.array.length != bufferSize)
			throw new IllegalArgumentException();

		for (int i = 0; i < srcData.length; i++)
		{
			int rev = bitReverse(i);
			dstBuffer.array[rev].set((float)srcData[i], 0);
		}


	    for (int len = 2; len <= bufferSize; len *= 2)
	    {
		    int len2 = len / 2;
		    // Twiddle step for this stage; angle grows by it with j, so pair j is multiplied by
		    // e^(-2πij/len).
		    float ang = -(float)(2 * Math.PI) / len;

			for (int i = 0; i < bufferSize; i += len)
			{
				float angle = 0.0f;

				for (int j = 0; j < len2; j++)
				{
					ComplexNumber u = dstBuffer.array[i + j];
					ComplexNumber v = dstBuffer.array[len2 + i + j];

					this.u.set(u);
					this.v.set(v);

					// Complex multiplication:
					this.v.mul((float)Math.cos(angle), (float)Math.sin(angle));

					u.add(this.v);
					v.set(this.u);
					v.sub(this.v);

					angle += ang;
				}
		    }
		}
	}

	public void computeInverse(Buffer srcBuffer, Buffer dstBuffer)
	{
		if (srcBuffer.array.length != bufferSize)
			throw new IllegalArgumentException();

		if (dstBuffer.array.length != bufferSize)
			throw new IllegalArgumentException();

		for (int i = 0; i < bufferSize; i++)
		{
			int rev = bitReverse(i);
			dstBuffer.array[rev].set(srcBuffer.array[i]);
		}


	    for (int len = 2; len <= bufferSize; len *= 2)
	    {
		    int len2 = len / 2;
		    // The positive angle conjugates the twiddles; together with the 1/N scaling below,
		    // this undoes compute.
		    float ang = (float)(2 * Math.PI) / len;

			for (int i = 0; i < bufferSize; i += len)
			{
				float angle = 0.0f;

				for (int j = 0; j < len2; j++)
				{
					ComplexNumber u = dstBuffer.array[i + j];
					ComplexNumber v = dstBuffer.array[len2 + i + j];

					this.u.set(u);
					this.v.set(v);

					// Complex multiplication:
					this.v.mul((float)Math.cos(angle), (float)Math.sin(angle));

					u.add(this.v);
					v.set(this.u);
					v.sub(this.v);

					angle += ang;
				}
		    }
		}

	    float factor = 1.0f / bufferSize;
	    for (ComplexNumber i : dstBuffer.array)
	    	i.mul(factor);
	}

	/**
	 * Direct DFT of bin k in O(n) for any length; it returns the shared field u, which the next
	 * call overwrites.
	 */
	public ComplexNumber computeSingleFrequency(short[] data, int k)
	{
		u.set(0, 0);
		float ang = k * -(float)(2 * Math.PI) / data.length;
		float angle = 0;
		for (int n = 0; n < data.length; n++)
		{
			float val = (float)data[n];
			float real = (float)(Math.cos(angle) * val);
			float imag = (float)(Math.sin(angle) * val);

			u.add(real, imag);
			angle += ang;
		}

		return u;
	}

	private int log2(int n)
	{
	    int log = 0;

		if (n <= 0)
	    	return 0;

	    while (n > 1)
	    {
	        n >>= 1;
	        log++;
	    }

	    return log;
	}

}
