/*
 * Builds triangle sets as independent client-side vertex arrays, one group of position, normal and
 * texture buffers per set, drawn with glDrawArrays. startSet() empties the point lists, addPoint()
 * fills them, and endSet() packs them into new direct float buffers and records the point count.
 * commit() moves the per-set buffers into protected arrays read by render() and by subclasses, and
 * enables the three client states once. Each set must be closed with endSet() before the next
 * startSet(), or its points are discarded.
 */
package nic.caf.node.buffer.array;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import nic.caf.node.buffer.TriangleBuffer;
import nic.caf.util.Tuple2;
import nic.caf.util.Tuple3;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class VATriangleBuffer implements TriangleBuffer
{
    private ArrayList positions = new ArrayList();

    private ArrayList pointNormals = new ArrayList();

    private ArrayList texCoords = new ArrayList();

    /**
     * Per-set buffers added by endSet() in set-number order, kept until commit() copies them into
     * the arrays.
     */
    private ArrayList vertexBuffers = new ArrayList();

    private ArrayList normalBuffers = new ArrayList();

    private ArrayList textureBuffers = new ArrayList();
    
    private ArrayList vertCounts = new ArrayList();

    /**
     * Indexed by set number; the arrays are protected so subclasses can draw the same data another
     * way.
     */
    protected FloatBuffer[] vertices;

    protected FloatBuffer[] normals;

    protected FloatBuffer[] textures;

    private int setStart;
    
    /**
     * Point count of each set, used as the draw count for glDrawArrays.
     */
    protected int[] vertCount;
    
    public VATriangleBuffer()
    {
        super();
    }

    public int startSet()
    {
        // Clearing gives each set only its own points, so addPoint() data never spans two sets.
        positions.clear();
        pointNormals.clear();
        texCoords.clear();
        // The set number is the count of sets already packed by endSet().
        setStart = vertexBuffers.size();
        return setStart;
    }

    public void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 texture)
    {
        positions.add(vertex);
        pointNormals.add(normal);
        texCoords.add(texture);
    }

    /**
     * Packs the points of the current set into their own vertex, normal and texture buffers.
     */
    public void endSet()
    {
        FloatBuffer vertexBuffer = BufferUtils.createFloatBuffer(positions.size()*3);
        FloatBuffer normalBuffer = BufferUtils.createFloatBuffer(positions.size()*3);
        FloatBuffer texBuffer = BufferUtils.createFloatBuffer(positions.size()*2);
        
        // The count is recorded before packing; e.g. 6 points give 18 position floats, 18 normal
        // floats and 12 texture floats, and draw 2 triangles.
        vertCounts.add(new Integer(positions.size()));
        
        for (int i = 0; i < positions.size(); i++)
        {
            Tuple3 vert = (Tuple3) positions.get(i);
            vertexBuffer.put(vert.x).put(vert.y).put(vert.z);
    
            Tuple3 normal = (Tuple3) pointNormals.get(i);
            normalBuffer.put(normal.x).put(normal.y).put(normal.z);
    
            Tuple2 tex = (Tuple2) texCoords.get(i);
            texBuffer.put(tex.x).put(tex.y);
        }
        vertexBuffer.flip();
        normalBuffer.flip();
        texBuffer.flip();
        
        vertexBuffers.add(vertexBuffer);
        normalBuffers.add(normalBuffer);
        textureBuffers.add(texBuffer);
    }

    /**
     * Relies on the client states enabled in commit(); draws the whole set starting from element 0
     * of its own arrays.
     */
    public void render(int frame)
    {
        GL11.glVertexPointer(3, 0, vertices[frame]);
        GL11.glNormalPointer(0, normals[frame]);
        GL11.glTexCoordPointer(2, 0, textures[frame]);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, vertCount[frame]);
    }

    public void commit()
    {
        // The client states are enabled only here, in the context current at commit time, and
        // render() does not enable them again.
        GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        GL11.glEnableClientState(GL11.GL_NORMAL_ARRAY);
        
        int size = vertexBuffers.size();

        vertices = new FloatBuffer[size];
        normals = new FloatBuffer[size];
        textures = new FloatBuffer[size];
        vertCount = new int[size];
        
        for(int i = 0; i < size; i++)
        {
            vertices[i] = (FloatBuffer) vertexBuffers.get(i);
            normals[i] = (FloatBuffer) normalBuffers.get(i);
            textures[i] = (FloatBuffer) textureBuffers.get(i);
            vertCount[i] = ((Integer)vertCounts.get(i)).intValue();
        }
        
        // The temporary lists are emptied, and only the three point lists are set to null.
        vertexBuffers.clear();
        textureBuffers.clear();
        normalBuffers.clear();
        vertCounts.clear();
        positions.clear();
        pointNormals.clear();
        texCoords.clear();
        texCoords = null;
        positions = null;
        pointNormals = null;
    }

    

    /**
     * Has no effect; render() still sets the normal pointer.
     */
    public void disableNormals()
    {
        
    }
    
    /**
     * commit() creates no GL objects, so there is nothing to release here.
     */
    public void destroy()
    {
        
    }
}
