/*
 * Evaluates a piecewise curve and its slope from three parallel public arrays: xs, taken as
 * ascending, plus ys[i] and tangents[i], which hold one value per dimension at xs[i]. Each
 * evaluation scans linearly for the interval containing x, maps x to t over the interval width h,
 * and calls the static helpers. Outside the sample range, values clamp to the first or last
 * sample. The scalar forms read dimension 0 only, and ys and tangents need at least xs.length
 * rows.
 */
package interpolation;

import b7.CurveInterpolator;

/**
 * Cubic Hermite interpolation through sample points, using one tangent per point and dimension.
 */
public final class CubicSpline extends CurveInterpolator
{
    public double[] xs;
    public double[][] ys;
    public double[][] tangents;

    @Override
    public final double interpolate(final double x) {
        final double[] xs = this.xs;
        final int length = xs.length;
        // There is no extrapolation: any x at or below xs[0] returns ys[0][0].
        if (x <= xs[0]) {
            return this.ys[0][0];
        }
        if (x >= xs[length - 1]) {
            return this.ys[length - 1][0];
        }
        // Returned as 0.0 if the scan finds no interval that contains x.
        double hermiteValue = 0.0;
        for (int i = 0; i < length - 1; ++i) {
            final double start = xs[i];
            if (x == start) {
                return this.ys[i][0];
            }
            if (x < xs[i + 1]) {
                final double h = xs[i + 1] - start;
                // For xs = {0, 2, 6} and x = 3, the scan stops at i = 1 with h = 4 and t = 0.25.
                final double t = (x - start) / h;
                hermiteValue = hermiteValue(h, t, this.ys[i][0], this.ys[i + 1][0], this.tangents[i][0], this.tangents[i + 1][0]);
                break;
            }
        }
        return hermiteValue;
    }
    
    @Override
    public final void interpolate(final double x, final double[] array) {
        final double[] xs = this.xs;
        final int length = xs.length;
        final int length2 = this.ys[0].length;
        if (x <= xs[0]) {
            for (int i = 0; i < length2; ++i) {
                array[i] = this.ys[0][i];
            }
            return;
        }
        if (x >= xs[length - 1]) {
            for (int j = 0; j < length2; ++j) {
                array[j] = this.ys[length - 1][j];
            }
            return;
        }
        for (int k = 0; k < length - 1; ++k) {
            if (x == xs[k]) {
                for (int l = 0; l < length2; ++l) {
                    array[l] = this.ys[k][l];
                }
            }
            // Writes every dimension's value for this interval into array, which needs at least
            // ys[0].length entries.
            if (x < xs[k + 1]) {
                final double h = xs[k + 1] - xs[k];
                final double t = (x - xs[k]) / h;
                for (int j = 0; j < length2; ++j) {
                    array[j] = hermiteValue(h, t, this.ys[k][j], this.ys[k + 1][j], this.tangents[k][j], this.tangents[k + 1][j]);
                }
                return;
            }
        }
    }
    
    @Override
    public final void interpolate(final double x, final float[] array) {
        final double[] xs = this.xs;
        final int length = xs.length;
        // Same steps as the double[] version, with each result narrowed to float.
        final int length2 = this.ys[0].length;
        if (x <= xs[0]) {
            for (int i = 0; i < length2; ++i) {
                array[i] = (float)this.ys[0][i];
            }
            return;
        }
        if (x >= xs[length - 1]) {
            for (int j = 0; j < length2; ++j) {
                array[j] = (float)this.ys[length - 1][j];
            }
            return;
        }
        for (int k = 0; k < length - 1; ++k) {
            if (x == xs[k]) {
                for (int l = 0; l < length2; ++l) {
                    array[l] = (float)this.ys[k][l];
                }
            }
            if (x < xs[k + 1]) {
                final double h = xs[k + 1] - xs[k];
                final double t = (x - xs[k]) / h;
                for (int j = 0; j < length2; ++j) {
                    array[j] = (float)hermiteValue(h, t, this.ys[k][j], this.ys[k + 1][j], this.tangents[k][j], this.tangents[k + 1][j]);
                }
                return;
            }
        }
    }
    
    @Override
    public final double slope(double x) {
        final double[] xs = this.xs;
        final int length = xs.length;
        double hermiteDerivative = 0.0;
        // Clamping x instead of returning early means that beyond the range the slope is the end
        // interval's slope at its endpoint; at an interior sample x = xs[i+1], the left interval
        // is used.
        if (x < xs[0]) {
            x = xs[0];
        }
        else if (x >= xs[length - 1]) {
            x = xs[length - 1];
        }
        for (int i = 0; i < length - 1; ++i) {
            if (x <= xs[i + 1]) {
                final double h = xs[i + 1] - xs[i];
                final double t = (x - xs[i]) / h;
                hermiteDerivative = hermiteDerivative(h, t, this.ys[i][0], this.ys[i + 1][0], this.tangents[i][0], this.tangents[i + 1][0]);
                // For example, h = 4 turns a per-t slope of 8 into dy/dx = 2.
                hermiteDerivative /= h;
                break;
            }
        }
        return hermiteDerivative;
    }
    
    @Override
    public final void slope(double x, final double[] array) {
        final double[] xs = this.xs;
        final int length = xs.length;
        final int length2 = this.ys[0].length;
        if (x <= xs[0]) {
            x = xs[0];
        }
        else if (x >= xs[length - 1]) {
            x = xs[length - 1];
        }
        for (int i = 0; i < length - 1; ++i) {
            if (x <= xs[i + 1]) {
                final double h = xs[i + 1] - xs[i];
                final double t = (x - xs[i]) / h;
                for (int j = 0; j < length2; ++j) {
                    array[j] = hermiteDerivative(h, t, this.ys[i][j], this.ys[i + 1][j], this.tangents[i][j], this.tangents[i + 1][j]);
                    array[j] /= h;
                }
                break;
            }
        }
    }
    
    @Override
    public final double[] getXs() {
        // Returns the live array, so edits through it change this spline.
        return this.xs;
    }
    
    // Hermite basis value for interval width h, normalized position t, end values y1/y2 and tangents t1/t2.
    public static double hermiteValue(final double h, final double t, final double y1, final double y2, final double t1, final double t2) {
        // Tangents are per unit x and are scaled by h; tracing the sum gives y1 at t = 0 and y2 at
        // t = 1.
        final double tSquared = t * t;
        final double tCubed = tSquared * t;
        final double threeTSquared = 3.0 * tSquared;
        final double hT2 = h * t2;
        final double hT1 = h * t1;
        return hT1 * t + (tCubed * hT1 + (hT2 * tCubed + (tCubed * 2.0 * y1 + (threeTSquared * y2 + -2.0 * tCubed * y2) - threeTSquared * y1 + y1)) - hT2 * tSquared - 2.0 * h * t1 * tSquared);
    }
    
    // Derivative of the Hermite basis with respect to t; callers divide by h to get dy/dx.
    public static double hermiteDerivative(final double h, final double t, final double y1, final double y2, final double t1, final double t2) {
        // At t = 0 this gives h * t1, so after dividing by h the slope equals the stored tangent
        // t1.
        final double tSquared = t * t;
        final double sixT = t * 6.0;
        final double threeH = 3.0 * h;
        return h * t1 + (threeH * t1 * tSquared + (threeH * t2 * tSquared + (6.0 * tSquared * y1 + (sixT * y2 + -6.0 * tSquared * y2) - sixT * y1)) - 2.0 * h * t2 * t - 4.0 * h * t1 * t);
    }

    public CubicSpline() {
        super(0);
    }
}
