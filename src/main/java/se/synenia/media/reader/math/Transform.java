/*
 * Holds a per-axis scale and a translation that map a point to x * scaleX + translateX and y *
 * scaleY + translateY. The Android Matrix built by toAndroidMatrix performs the same mapping.
 * Callers can apply it in place to a Vector or RectF, or get a new transformed object. They can
 * also rescale around a focus point so that point keeps its screen position. The four doubles
 * travel through a Parcel in the order scaleX, scaleY, translateX, translateY.
 */
package se.synenia.media.reader.math;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.Interpolation;

public class Transform implements Parcelable {

    /**
     * The defaults give the identity mapping: scale 1 and no translation.
     */
    private double scaleX = 1;
    private double scaleY = 1;
    private double translateX = 0;
    private double translateY = 0;

    public Transform() {}

    public Transform(Transform transform) {
        scaleX = transform.scaleX;
        scaleY = transform.scaleY;
        translateX = transform.translateX;
        translateY = transform.translateY;
    }

    public Transform(double scale, double translateX, double translateY) {
        this.scaleX = scale;
        this.scaleY = scale;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /**
     * Changes the given object; with scale 2 and translation (10, 0), the point (3, 4) becomes
     * (16, 8).
     */
    public final void applyTransform(Vector vec) { vec.set((vec.x * scaleX) + translateX, (vec.y * scaleY) + translateY); }
    public final void applyTransform(RectF rect) { rect.set( (float) ((rect.left * scaleX) + translateX), (float) ((rect.top * scaleY) + translateY),
                                                             (float) ((rect.right * scaleX) + translateX), (float) ((rect.bottom * scaleY) + translateY)); }
    /**
     * Leaves the argument untouched and returns a new object holding the mapped values.
     */
    public final Vector transform(Vector vec) {return new Vector((vec.x * scaleX) + translateX, (vec.y * scaleY) + translateY); }
    public final RectF transform(RectF rect) {return new RectF((float) ((rect.left * scaleX) + translateX), (float) ((rect.top * scaleY) + translateY),
                                                                       (float) ((rect.right * scaleX) + translateX), (float) ((rect.bottom * scaleY) + translateY)); }

    /**
     * Averages the two axes, so scales 2 and 4 report 3.
     */
    public final double getScale() { return (scaleX + scaleY) * 0.5; }
    public final double getScaleX() { return scaleX; }
    public final double getScaleY() { return scaleY; }
    public final void setScale(double scale) { scaleX = scale; scaleY = scale; }
    public final void setScale(double scaleX, double scaleY) { this.scaleX = scaleX; this.scaleY = scaleY; }

    public final Vector getTranslation() { return new Vector( translateX, translateY); }
    public final void getTranslation(Vector translation) { translation.set(translateX, translateY); }

    public final void setTranslation(Vector translation) { translateX = translation.x; translateY = translation.y; }
    public final void setTranslation(double x, double y) { translateX = x; translateY = y; }
    public final double getTranslateX() { return translateX; }
    public final void setTranslateX(double translateX) { this.translateX = translateX; }
    public final double getTranslateY() { return translateY; }
    public final void setTranslateY(double translateY) { this.translateY = translateY; }
    public final void setScale(double scale, double focusX, double focusY) { setScale(scale, scale, focusX, focusY); }

    // Rescales while keeping the focus point fixed on screen.
    public final void setScale(double scaleX, double scaleY, double focusX, double focusY)
    {
        // Each factor is the ratio of new to current scale, so zooming from 2 to 4 gives 2, and it
        // needs a nonzero current scale. The factors are taken before the scale fields are
        // overwritten, since they need the old values.
        double xFactor = scaleX / this.scaleX;
        double yFactor = scaleY / this.scaleY;
        translateX = Interpolation.interpolate(translateX, focusX, xFactor, focusX);
        translateY = Interpolation.interpolate(translateY, focusY, yFactor, focusY);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public final void set(Transform other)
    {
        this.scaleX = other.scaleX;
        this.scaleY = other.scaleY;
        this.translateX = other.translateX;
        this.translateY = other.translateY;
    }

    public final void setIdentity() { scaleX = 1; scaleY = 1; translateX = 0; translateY = 0; }

    public Matrix toAndroidMatrix() {
        Matrix matrix = new Matrix();
        // The scale is set first and the translation post-applied, so points are scaled and then
        // shifted, as in applyTransform.
        matrix.setScale((float)scaleX, (float)scaleY);
        matrix.postTranslate((float)translateX, (float)translateY);
        return matrix;
    }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel out, int flags) { out.writeDouble(scaleX); out.writeDouble(scaleY); out.writeDouble(translateX); out.writeDouble(translateY); }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Transform> CREATOR = new Parcelable.Creator<Transform>() {
        public Transform createFromParcel(Parcel in) {return new Transform(in);}
        public Transform[] newArray(int size) { return new Transform[size]; }
    };
    /**
     * Reads in the exact order writeToParcel writes.
     */
    public Transform(Parcel in) { scaleX = in.readDouble(); scaleY = in.readDouble(); translateX = in.readDouble(); translateY = in.readDouble(); }
}
