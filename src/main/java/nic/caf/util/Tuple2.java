package nic.caf.util;

/**
 * Two floats, such as a texture coordinate.
 */
public class Tuple2 {

    public float x, y;

    public Tuple2(final float x, final float y) {
        this.x = x;
        this.y = y;
    }
}
