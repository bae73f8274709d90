/*
 * Rotation attribute holding x, y and z angles in degrees for glRotatef; bind applies them about
 * the x, then y, then z axis, and rotate applies them after scaling each by a factor.
 */
package nic.caf.attribute;

import nic.caf.Attribute;

import org.lwjgl.opengl.GL11;

public class Rotate implements Attribute {

    public float x, y, z = 0;

    public Rotate() {
        this.y = 0;
        this.x = 0;
    }

    public String getName() {
        return "Rotate";
    }

    /**
     * bindet das rotieren alles x-y-z
     */
    public void bind() {
        setX(x);
        setY(y);
        setZ(z);
    }

    /**
     * Each factor multiplies the stored angle, so a factor of -1 turns that axis the other way, as
     * Camera does for yaw.
     */
    public void rotate(final int x, final int y, final int z) {
        setX(this.x * x);
        setY(this.y * y);
        setZ(this.z * z);
    }

    public void setX(final float grad) {
        GL11.glRotatef(grad, 1, 0, 0);
    }

    public void setY(final float grad) {
        GL11.glRotatef(grad, 0, 1, 0);
    }

    public void setZ(final float grad) {
        GL11.glRotatef(grad, 0, 0, 1);
    }

    public void set(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

}
