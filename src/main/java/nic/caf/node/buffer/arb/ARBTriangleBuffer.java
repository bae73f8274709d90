/*
 * Stores triangle sets as consecutive runs of one point list and draws them from ARB vertex buffer
 * objects with glDrawArrays. startSet() records where the next set begins in the list. commit()
 * turns those starts into an array with one extra end entry, packs all points into three float
 * buffers and uploads each as a VBO. render(set) draws the run from that set's start to the next
 * start, so a set ends where the next begins or at the last point.
 */
package nic.caf.node.buffer.arb;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import nic.caf.node.buffer.TriangleBuffer;
import nic.caf.util.Tuple2;
import nic.caf.util.Tuple3;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBVertexBufferObject;
import org.lwjgl.opengl.GL11;

public class ARBTriangleBuffer implements TriangleBuffer
{
    private ArrayList positions = new ArrayList();

    private ArrayList normals = new ArrayList();

    private ArrayList texCoords = new ArrayList();

    /**
     * Point count at each startSet() call, which is the first point index of that set.
     */
    private ArrayList setStarts = new ArrayList();
    
    /**
     * Set starts plus a final entry equal to the total point count, so set i spans starts[i] up to
     * starts[i+1].
     */
    private int[] starts;
    
    private int vertexVbo;

    private int texVbo;

    private int normalVbo;

    private FloatBuffer vertexBuffer;

    private FloatBuffer normalBuffer;

    private FloatBuffer texBuffer;
    
    public ARBTriangleBuffer()
    {
        super();
    }

    public int startSet()
    {
        // The first set starts at 0; e.g. after 6 points a second startSet() records 6 and returns
        // 1.
        setStarts.add(new Integer(positions.size()));
        return setStarts.size()-1;
    }

    public void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 texture)
    {
        positions.add(vertex);
        normals.add(normal);
        texCoords.add(texture);
    }

    /**
     * Sets need no closing step because each set's end comes from the next start.
     */
    public void endSet()
    {
        
    }

    /**
     * No commit check is made here, so this must follow commit(), since starts is null before;
     * e.g. with starts {0, 6, 9}, set 1 draws 3 points from index 6.
     */
    public void render(int set)
    {
        GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        GL11.glEnableClientState(GL11.GL_NORMAL_ARRAY);

        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                vertexVbo);
        GL11.glVertexPointer(3, GL11.GL_FLOAT, 0, 0L);

        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                texVbo);
        GL11.glTexCoordPointer(2, GL11.GL_FLOAT, 0, 0L);

        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                normalVbo);
        GL11.glNormalPointer(GL11.GL_FLOAT, 0, 0L);

        // each set spans from its start to the start of the next one
        GL11.glDrawArrays(GL11.GL_TRIANGLES, starts[set], starts[set+1]-starts[set]);
        // Unbinding leaves later pointer calls by other code reading client memory.
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, 0);
    }

    public void commit()
    {
        // With size sets the array gets size+1 entries, and the last one is the total point count
        // that closes the final set; with no sets it holds only that total.
        int size = setStarts.size();
        starts = new int[size+1];
        for (int i = 0; i < size; i++)
        {
            starts[i] = ((Integer)setStarts.get(i)).intValue();
        }
        starts[size] = positions.size();
        
        // Buffer lengths are 3, 3 and 2 floats per point; e.g. 9 points give 27, 27 and 18.
        vertexBuffer = BufferUtils.createFloatBuffer(positions.size()*3);
        normalBuffer = BufferUtils.createFloatBuffer(positions.size()*3);
        texBuffer = BufferUtils.createFloatBuffer(positions.size()*2);
        
        for (int i = 0; i < positions.size(); i++)
        {
            Tuple3 vert = (Tuple3) positions.get(i);
            vertexBuffer.put(vert.x).put(vert.y).put(vert.z);
    
            Tuple3 normal = (Tuple3) normals.get(i);
            normalBuffer.put(normal.x).put(normal.y).put(normal.z);
    
            Tuple2 tex = (Tuple2) texCoords.get(i);
            texBuffer.put(tex.x).put(tex.y);
        }
        vertexBuffer.flip();
        normalBuffer.flip();
        texBuffer.flip();

        // Each attribute is uploaded once into its own VBO, with GL_STATIC_DRAW_ARB as the usage
        // hint.
        vertexVbo = createBufferObject();
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                vertexVbo);
        ARBVertexBufferObject.glBufferDataARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                vertexBuffer, ARBVertexBufferObject.GL_STATIC_DRAW_ARB);

        texVbo = createBufferObject();
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                texVbo);
        ARBVertexBufferObject.glBufferDataARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                texBuffer, ARBVertexBufferObject.GL_STATIC_DRAW_ARB);

        normalVbo = createBufferObject();
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                normalVbo);
        ARBVertexBufferObject.glBufferDataARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                normalBuffer, ARBVertexBufferObject.GL_STATIC_DRAW_ARB);
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, 0);
        
        // The point lists and setStarts are emptied and set to null once the data lives in GL;
        // render() needs only starts and the VBO names.
        normalBuffer.clear();
        vertexBuffer.clear();
        texBuffer.clear();
        setStarts.clear();
        positions.clear();
        normals.clear();
        texCoords.clear();
        texCoords = null;
        positions = null;
        normals = null;
        setStarts = null;
    }

    /**
     * Asks GL for one new buffer name through a one-element IntBuffer and returns it.
     */
    private static int createBufferObject()
    {
        IntBuffer handleBuffer = BufferUtils.createIntBuffer(1);
        ARBVertexBufferObject.glGenBuffersARB(handleBuffer);
        return handleBuffer.get();
    }

    /**
     * Has no effect here; render() still sets the normal array pointer.
     */
    public void disableNormals()
    {
        
    }
    
    /**
     * Frees the three VBO names one by one; before commit() they are 0, which glDeleteBuffers
     * ignores.
     */
    public void destroy()
    {
        IntBuffer vertexHandle = BufferUtils.createIntBuffer(1);
        vertexHandle.put(vertexVbo);
        vertexHandle.flip();
        ARBVertexBufferObject.glDeleteBuffersARB(vertexHandle);
        
        IntBuffer texHandle = BufferUtils.createIntBuffer(1);
        texHandle.put(texVbo);
        texHandle.flip();
        ARBVertexBufferObject.glDeleteBuffersARB(texHandle);
        
        IntBuffer normalHandle = BufferUtils.createIntBuffer(1);
        normalHandle.put(normalVbo);
        normalHandle.flip();
        ARBVertexBufferObject.glDeleteBuffersARB(normalHandle);
    }
}
