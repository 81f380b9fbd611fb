package se.synenia.tts;

public class ComplexNumber
{
	private float real = 0.0f;
	private float imaginary = 0.0f;


	public ComplexNumber()
	{
	}

	public ComplexNumber(float real, float imaginary)
	{
		this.real = real;
		this.imaginary = imaginary;
	}

	public ComplexNumber(float euler)
	{
		setEuler(euler);
	}

	public ComplexNumber(ComplexNumber src)
	{
		this.real = src.real;
		this.imaginary = src.imaginary;
	}


	public float a()
	{
		return real;
	}

	public float b()
	{
		return imaginary;
	}


	/**
	 * Sets the value to the unit vector at the given angle in radians.
	 */
	public void setEuler(float angle)
	{
		real = (float)Math.cos(angle);
		imaginary = (float)Math.sin(angle);
	}


	/**
	 * The magnitude and the phase are interpolated separately, so halfway between 1 and i the
	 * result is at angle pi/4 with magnitude 1, not 0.5+0.5i. The phase runs straight from one
	 * atan2 value to the other, so inputs near opposite sides of the -pi/pi cut travel the long
	 * way round.
	 */
	public void setLerp(ComplexNumber scr1, ComplexNumber scr2, float t)
	{
		// Interpolate between the two complex vectors depending on their absolute
		// values and phases.
		//
		// Special case:
		// One of the vectors is close to zero. We can't calculate the phase of zero,
		// so in this case we only lerp linearly on real and imaginary components.

		double a1 = Math.sqrt(scr1.real * scr1.real
				+ scr1.imaginary * scr1.imaginary);
		double a2 = Math.sqrt(scr2.real * scr2.real
				+ scr2.imaginary * scr2.imaginary);

		// One of the vectors is close to zero.
		if (Math.abs(a1) < 1.0e-15 || Math.abs(a2) < 1.0e-15)
		{
			real = (1.0f - t) * scr1.real + t * scr2.real;
			imaginary = (1.0f - t) * scr1.imaginary + t * scr2.imaginary;
		}

		// Both vectors normal.
		else
		{
			double phi1 = Math.atan2(scr1.imaginary, scr1.real);
			double phi2 = Math.atan2(scr2.imaginary, scr2.real);

			float a = (float)((1 - t) * a1 + t * a2);
			float phi = (float)((1 - t) * phi1 + t * phi2);

			real = a * (float)Math.cos(phi);
			imaginary = a * (float)Math.sin(phi);
		}
	}


	public void set(float real, float imaginary)
	{
		this.real = real;
		this.imaginary = imaginary;
	}

	public void set(ComplexNumber src)
	{
		this.real = src.real;
		this.imaginary = src.imaginary;
	}

	public void add(float real, float imaginary)
	{
		this.real += real;
		this.imaginary += imaginary;
	}

	public void add(ComplexNumber src)
	{
		add(src.real, src.imaginary);
	}

	public void sub(float real, float imaginary)
	{
		this.real -= real;
		this.imaginary -= imaginary;
	}

	public void sub(ComplexNumber src)
	{
		sub(src.real, src.imaginary);
	}

	/**
	 * Computes (a+bi)(c+di) = (ac-bd) + (ad+bc)i. Temporaries are needed because both products
	 * read the old real part.
	 */
	public void mul(float real, float imaginary)
	{
		float x = this.real * real - this.imaginary * imaginary;
		float y = this.real * imaginary + this.imaginary * real;

		this.real = x;
		this.imaginary = y;
	}

	public void mul(ComplexNumber src)
	{
		mul(src.real, src.imaginary);
	}

	public void mul(float a)
	{
		real *= a;
		imaginary *= a;
	}


	@Override
	public String toString()
	{
		return "Complex(" + real + ", " + imaginary + "i)";
	}

}
