package anim.curve;

/**
 * Starts fast and slows down towards the end (cubic Bezier 0.4, 0, 0.2, 1).
 */
public final class SlideInterpolator extends LookupInterpolator {
    public static final float[] VALUES = bezierTable(0.4f, 0f, 0.2f, 1f, 201);

    public SlideInterpolator() {
        super(VALUES);
    }
}
