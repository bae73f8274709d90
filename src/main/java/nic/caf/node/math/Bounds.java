/*
 * Tracks a y-axis cylinder enclosing points. setToBounds widens the height range and the largest
 * squared distance from the axis. scale must then run once to turn that into a scaled radius.
 */
package nic.caf.node.math;

import nic.caf.attribute.Scale;
import nic.caf.util.Tuple3;

public class Bounds {

    /** The top of the cylinder */
    private float upper;

    /** The bottom of the cylinder */
    private float lower;

    /** The squared radius, turned into the radius by scale() */
    private float radius;

    public Bounds() {
        // Starting inverted lets the first point set both limits.
        upper = -Float.MAX_VALUE;
        lower = Float.MAX_VALUE;
        radius = 0;
    }

    public void setToBounds(Tuple3 point) {
        upper = Math.max(upper, point.y);
        lower = Math.min(lower, point.y);
        radius = Math.max(radius, point.x * point.x + point.z * point.z);
    }

    public void scale(Scale scale) {
        // A zero radius means no points, or only points on the axis, so the heights are reset to
        // 0.
        if (radius == 0) {
            upper = 0;
            lower = 0;
            return;
        }
        upper *= scale.y;
        lower *= scale.y;
        // A squared radius of 4 with scale.x 2 and scale.z 4 gives 2 * (2 + 4) / 2 = 6.
        radius = (float)Math.sqrt(radius) * (scale.x + scale.z) / 2;
    }

    public float getUpper() {
        return upper;
    }

    public float getLower() {
        return lower;
    }

    public float getRadius() {
        return radius;
    }

}
