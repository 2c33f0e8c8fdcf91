package anim.curve;

/**
 * Starts at full speed and eases out towards the end (cubic Bezier 0, 0, 0.2, 1).
 */
public final class FadeInterpolator extends LookupInterpolator {
    public static final float[] VALUES = bezierTable(0f, 0f, 0.2f, 1f, 201);

    public FadeInterpolator() {
        super(VALUES);
    }
}
