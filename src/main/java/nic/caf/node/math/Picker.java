package nic.caf.node.math;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

/**
 * Provides a service to translate 2 dimensional frame coordinates in to 3d world coordinates, using the depth
 * buffer value at the given pixel.
 */
public class Picker {


    /**
     * x and y are GL window coordinates with the origin at the bottom left. The current modelview
     * and projection are read, so call this with the same matrices used for drawing. Returns
     * object-space x, y, z.
     */
    public static FloatBuffer pick(int x, int y) {

        FloatBuffer modelview = BufferUtils.createFloatBuffer(16);
        FloatBuffer projection = BufferUtils.createFloatBuffer(16);
        IntBuffer viewport = BufferUtils.createIntBuffer(16);
        FloatBuffer depth = BufferUtils.createFloatBuffer(1);
        FloatBuffer objectPos = BufferUtils.createFloatBuffer(3);

        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, modelview);
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, projection);
        GL11.glGetInteger(GL11.GL_VIEWPORT, viewport);
        // Reads the depth already drawn at that pixel, so the scene must be rendered first.
        GL11.glReadPixels(x, y, 1, 1, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, depth);

        GLU.gluUnProject(x, y, depth.get(0), modelview, projection, viewport, objectPos);

        return objectPos;
    }
}
