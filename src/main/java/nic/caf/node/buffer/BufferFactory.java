/*
 * Picks a buffer type for the current OpenGL context, returning indexed vertex-buffer-object
 * triangles when the extension is available and display-list triangles otherwise.
 */
package nic.caf.node.buffer;

import nic.caf.node.buffer.arb.ARBIndexedTriangleBuffer;
import nic.caf.node.buffer.list.ListTriangleBuffer;
import nic.util.Log;

import org.lwjgl.opengl.GLContext;

public final class BufferFactory
{
    private static boolean arbVboSupported = false;

    private static boolean capabilitiesChecked = false;

    private BufferFactory()
    {
    }

    public static RenderableBuffer createRenderableBuffer()
    {
        // The extension check runs only on the first call, and its result is kept in static fields
        // for every later call, so that first call needs a current GL context.
        if (!capabilitiesChecked)
        {
            capabilitiesChecked = true;
            arbVboSupported = GLContext.getCapabilities().GL_ARB_vertex_buffer_object;
            Log.log("ARB Vertex Buffer Objects Supported = : " + arbVboSupported);
        }
        if (arbVboSupported)
        {
            Log.log("render using INDEX - VBO");
            return new ARBIndexedTriangleBuffer();
        }
        else
        {
            Log.log("render using TRIANGLE - DISPLAY LIST");
            return new ListTriangleBuffer();
        }
    }
}
