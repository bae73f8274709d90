package nic.caf.util;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;

/**
 * Four floats, such as a light's position or colour.
 */
public class Tuple4 {

    public float x, y, z, w;

    public Tuple4(final float x, final float y, final float z, final float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * A new buffer, flipped so GL reads all four values.
     */
    public FloatBuffer toFloatBuffer() {
        FloatBuffer buffer = BufferUtils.createFloatBuffer(4);
        buffer.put(x).put(y).put(z).put(w);
        buffer.flip();
        return buffer;
    }
}
