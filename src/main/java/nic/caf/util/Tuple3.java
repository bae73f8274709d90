package nic.caf.util;

/**
 * Three floats, used as a point or a vector. set, add, sub and scale change this tuple in place;
 * cross and copy return new ones.
 */
public class Tuple3 {

    public float x, y, z;

    public Tuple3(final float x, final float y, final float z) {
        set(x, y, z);
    }

    public void set(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void add(final Tuple3 t) {
        set(x + t.x, y + t.y, z + t.z);
    }

    public void sub(final Tuple3 t) {
        set(x - t.x, y - t.y, z - t.z);
    }

    public void scale(final float s) {
        set(x * s, y * s, z * s);
    }

    public float dot(final Tuple3 t) {
        return x * t.x + y * t.y + z * t.z;
    }

    public Tuple3 cross(final Tuple3 t) {
        return new Tuple3(y * t.z - z * t.y, z * t.x - x * t.z, x * t.y - y * t.x);
    }

    public float length() {
        return (float) Math.sqrt(dot(this));
    }

    public Tuple3 copy() {
        return new Tuple3(x, y, z);
    }

    public boolean isNonZero() {
        return x != 0 || y != 0 || z != 0;
    }
}
