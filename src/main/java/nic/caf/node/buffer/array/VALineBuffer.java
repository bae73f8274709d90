/*
 * Draws each committed set from the inherited per-set arrays as GL_LINES, so each consecutive pair
 * of points forms one segment.
 */
package nic.caf.node.buffer.array;

import org.lwjgl.opengl.GL11;

public class VALineBuffer extends VATriangleBuffer
{
    public void render(int frame)
    {
        GL11.glVertexPointer(3, 0, vertices[frame]);
        GL11.glNormalPointer(0, normals[frame]);
        GL11.glTexCoordPointer(2, 0, textures[frame]);
        GL11.glDrawArrays(GL11.GL_LINES, 0, vertCount[frame]);
    }
}
