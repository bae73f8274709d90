/*
 * Scale attribute that multiplies the current matrix by its x, y and z factors on bind; they
 * default to 1, so an unset Scale leaves geometry unchanged.
 */
package nic.caf.attribute;

import nic.caf.Attribute;

import org.lwjgl.opengl.GL11;

public class Scale implements Attribute {

    public float x, y, z = 1;

    public Scale() {
        this.y = 1;
        this.x = 1;
    }

    public void bind() {
        GL11.glScalef(x, y, z);
    }

    public void scale(final int x, final int y, final int z) {
        GL11.glScalef(this.x * x, this.y * y, this.z * z);
    }

    public void set(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String getName() {
        return "Scale";
    }

}
