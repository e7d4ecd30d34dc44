/*
 * Holds the four corners of a shape in final fields, along with ZERO_CORNER_SIZE, a single shared
 * fixed corner of size zero.
 */
package app.button;

import s6.Corner;

public final class ShapeCorners {

    public static final s6.FixedCorner ZERO_CORNER_SIZE;
    public final Corner topLeft;

    public final Corner topRight;

    public final Corner bottomLeft;

    public final Corner bottomRight;

    public ShapeCorners(final Corner topLeft, final Corner topRight, final Corner bottomLeft, final Corner bottomRight) {
        super();
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        this.topRight = topRight;
    }

    static {
        ZERO_CORNER_SIZE = new s6.FixedCorner(0.0f);
    }
}
