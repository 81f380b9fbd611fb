/*
 * Stores a closed range of doubles with public, mutable bounds, and offers clamping, membership
 * tests and growth to cover new values. It is written to an Android Parcel as two doubles, min
 * then max, and the parcel constructor must read them back in that same order.
 */
package se.synenia.media.reader.math;

import android.os.Parcel;
import android.os.Parcelable;

import se.synenia.media.reader.utils.MathUtils;

public class Interval implements Parcelable
{
	public double mMin;
	public double mMax;

	public Interval() { mMin = 0; mMax = 0; }
	public Interval(double value) { mMin = value; mMax = value; }
	public Interval(double min, double max) { mMin = min; mMax = max; }
	public Interval(Interval interval) { mMin = interval.mMin; mMax = interval.mMax; }


	public final double getMin() { return mMin; }
	public final double getMax() { return mMax; }

	public final void setMin(double min) { mMin = min; }
	public final void setMax(double max) { mMax = max; }
	public final void set(double min, double max) { mMin = min; mMax = max; }
	public final void set(Interval interval) { mMin = interval.mMin; mMax = interval.mMax; }

	public final double clamp(double value) { return MathUtils.clamp(value, mMin, mMax).doubleValue(); }
	/**
	 * Caps only the upper bound; values below mMin pass through unchanged.
	 */
	public final double clampMax(double value) { return Math.min(value, mMax); }

	public final boolean isInside(double value) { return mMin <= value && value <= mMax; }
	/**
	 * Valid when min does not exceed max; a single point such as [3, 3] counts as valid.
	 */
	public final boolean isValid() { return mMin <= mMax; }

	/**
	 * Grows the bounds just enough to include value. Starting from the default [0, 0], expand(5)
	 * gives [0, 5], because 0 stays inside.
	 */
	public final void expand(double value)
	{
		if (value < mMin) mMin = value;
		if (value > mMax) mMax = value;
	}

	@Override public String toString() { return "[" + mMin + ", " + mMax + "]"; }

	@Override public int describeContents() { return 0; }
	@Override public void writeToParcel(Parcel out, int flags) { out.writeDouble(mMin); out.writeDouble(mMax); }

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<Interval> CREATOR = new Parcelable.Creator<Interval>() {
		public Interval createFromParcel(Parcel in) {return new Interval(in);}
		public Interval[] newArray(int size) { return new Interval[size]; }
	};
	public Interval(Parcel in) { mMin = in.readDouble(); mMax = in.readDouble(); }
}
