package nic.caf.attribute;

import nic.caf.Attribute;

import org.lwjgl.opengl.GL11;

/**
 * An RGBA colour with components from 0 to 1. A new Color4f is white, so a Group tints nothing.
 */
public class Color4f implements Attribute {

    public static final Color4f WHITE = new Color4f();

    public float r, g, b, a;

    public Color4f() {
        this(1f, 1f, 1f, 1f);
    }

    public Color4f(final float r, final float g, final float b, final float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public String getName() {
        return "Color";
    }

    public void bind() {
        GL11.glColor4f(r, g, b, a);
    }
}
