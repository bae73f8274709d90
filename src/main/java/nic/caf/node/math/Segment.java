package nic.caf.node.math;

import nic.caf.node.Geometry;
import nic.caf.util.Tuple3;

import org.lwjgl.opengl.GL11;

/**
 * Defines a 3D line segment geometry drawn from its origin to a second point.
 */

public class Segment extends Geometry {

    /** Geometric origin in the segment. */
    public Tuple3 ori;

    /** The end point of the segment; subclasses may treat it as a direction. */
    public Tuple3 dir;

    /**
     * Leaves ori and dir null. Both must be set before renderGeometry().
     */
    public Segment() {
    }

    /**
     * Class constructor.
     *
     * @param ori a Tuple3 holding the origin coordinates.
     * @param dir a Tuple3 holding the second point.
     */
    public Segment(Tuple3 ori, Tuple3 dir) {
        this.dir = dir;
        this.ori = ori;
    }

    /** @see nic.caf.node.Geometry#renderGeometry */
    public void renderGeometry() {
        GL11.glBegin(GL11.GL_LINES);
        GL11.glVertex3f(ori.x, ori.y, ori.z);
        GL11.glVertex3f(dir.x, dir.y, dir.z);
        GL11.glEnd();

    }


}
