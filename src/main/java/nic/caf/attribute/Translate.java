/*
 * Translation attribute storing an offset in a Tuple3; bind moves the current matrix by it, while
 * translate first multiplies each component by a factor, e.g. (0, -0.05, 0.5) with (1, 1, -1)
 * gives (0, -0.05, -0.5).
 */
package nic.caf.attribute;

import nic.caf.Attribute;
import nic.caf.util.Tuple3;

import org.lwjgl.opengl.GL11;

public class Translate implements Attribute {

    public Tuple3 t;

    public Translate() {
        this.t = new Tuple3(0f, 0f, 0f);
    }

    public String getName() {
        return "Translate";
    }

    public void set(final float x, final float y, final float z) {
        this.t.set(x, y, z);
    }

    public void translate(final float x, final float y, final float z) {
        GL11.glTranslatef(t.x * x, t.y * y, t.z * z);
    }

    public void bind() {
        GL11.glTranslatef(t.x, t.y, t.z);
    }

}
