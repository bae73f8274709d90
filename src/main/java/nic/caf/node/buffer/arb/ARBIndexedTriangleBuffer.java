/*
 * Builds indexed triangle sets over one shared pool of points and uploads them to ARB vertex
 * buffer objects for drawing. addPoint() grows the pool of position, normal and texture lists at
 * any time, while startSet(), addPointIndex() and endSet() record each set's indices into a direct
 * IntBuffer. commit() packs the pool into three float buffers, uploads each as a static VBO and
 * drops the Java-side lists; render() then draws one set with glDrawElements and that set's index
 * buffer. Calls go through startSet/endSet pairs, then commit(), then render(), then destroy() to
 * free the three buffer objects.
 */
package nic.caf.node.buffer.arb;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import nic.caf.node.buffer.IndexedTriangleBuffer;
import nic.caf.util.Tuple2;
import nic.caf.util.Tuple3;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBVertexBufferObject;
import org.lwjgl.opengl.GL11;

public class ARBIndexedTriangleBuffer implements IndexedTriangleBuffer
{
    /**
     * Pool of Tuple3 positions shared by all sets; set indices refer to positions in this list,
     * and normals and texCoords stay aligned with it element by element.
     */
    private ArrayList positions = new ArrayList();

    private ArrayList normals = new ArrayList();

    private ArrayList texCoords = new ArrayList();

    /**
     * Finished index buffers in set-number order; commit() sets it to null, and render() uses that
     * null as its sign that commit() has run.
     */
    private ArrayList indexSets = new ArrayList();
    
    /**
     * Indices of the set being built; it is non-null only between startSet() and endSet(), which
     * is how startSet(), endSet() and commit() detect calls in the wrong order.
     */
    private ArrayList currentSet;
    
    /**
     * Array copy of indexSets made by commit(), indexed by set number in render().
     */
    private IntBuffer[] indexBuffers;

    /**
     * GL buffer names assigned by createBufferObject() during commit(); they stay 0 until then.
     */
    private int vertexVbo;

    private int texVbo;

    private int normalVbo;

    private FloatBuffer vertexBuffer;

    private FloatBuffer normalBuffer;

    private FloatBuffer texBuffer;
    
    public ARBIndexedTriangleBuffer()
    {
        super();
    }

    public int startSet()
    {
        if (currentSet != null)
        {
            throw new RuntimeException("Attempting to start a set while one is already started");
        }
        
        currentSet = new ArrayList();
        // The set number is the count of finished sets, so the first set is 0 and the second is 1.
        return indexSets.size();
    }

    /**
     * Points join the shared pool even outside a set and are referred to by their position, e.g.
     * the third point added is index 2.
     */
    public void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 texture)
    {
        positions.add(vertex);
        normals.add(normal);
        texCoords.add(texture);
    }

    public void endSet()
    {
        if (currentSet == null)
        {
            throw new RuntimeException("Attempt to endSet() before starting one");
        }
        
        // The Integer indices are copied into a direct IntBuffer sized to the set, because
        // glDrawElements reads indices from native memory.
        IntBuffer indexBuffer = BufferUtils.createIntBuffer(currentSet.size());
        for (int i = 0; i < currentSet.size(); i++)
        {
            indexBuffer.put(((Integer) currentSet.get(i)).intValue());
        }
        // flip() sets the limit to the number of indices written, so the draw covers exactly this
        // set.
        indexBuffer.flip();
        indexSets.add(indexBuffer);
        // Clearing currentSet allows the next startSet() and lets commit() proceed.
        currentSet = null;
    }

    public void render(int set)
    {
        // commit() sets indexSets to null
        if (indexSets != null)
        {
            throw new RuntimeException("Attempt to render before commit()");
        }
        // Client arrays are enabled on every call, and each pointer call uses offset 0 into the
        // VBO bound just before it.
        GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        GL11.glEnableClientState(GL11.GL_NORMAL_ARRAY);

        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                vertexVbo);
        GL11.glVertexPointer(3, GL11.GL_FLOAT, 0, 0L);

        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                normalVbo);
        GL11.glNormalPointer(GL11.GL_FLOAT, 0, 0L);

        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB,
                texVbo);
        GL11.glTexCoordPointer(2, GL11.GL_FLOAT, 0, 0L);

        // The element count is the remaining length of the set's index buffer; e.g. 6 indices draw
        // 2 triangles.
        GL11.glDrawElements(GL11.GL_TRIANGLES, indexBuffers[set]);
        // Binding 0 leaves no array buffer bound, so later pointer calls by other code read client
        // memory rather than this VBO.
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, 0);
    }

    public void commit()
    {
        // Committing needs at least one finished set and no open set.
        if (indexSets.size() == 0)
        {
            throw new RuntimeException("commit() attempted with no frames");
        }
        
        if (currentSet != null)
        {
            throw new RuntimeException("commit() attempted in mid-set definition, remember to call endSet()");
        }
        
        indexBuffers = new IntBuffer[indexSets.size()];
        for (int i = 0; i < indexSets.size(); i++)
        {
            indexBuffers[i] = (IntBuffer) indexSets.get(i);
        }
        
        // Each point takes 3 position floats, 3 normal floats and 2 texture floats; e.g. 4 points
        // give buffers of 12, 12 and 8 floats.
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

        // Each attribute gets its own VBO, filled once with GL_STATIC_DRAW_ARB as the usage hint.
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
        
        // After the upload the Java-side data is dropped; setting indexSets to null marks the
        // buffer as committed for render().
        normalBuffer.clear();
        vertexBuffer.clear();
        texBuffer.clear();
        indexSets.clear();
        positions.clear();
        normals.clear();
        texCoords.clear();
        texCoords = null;
        positions = null;
        normals = null;
        indexSets = null;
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

    public void addPointIndex(int index)
    {
        // Indices must refer to points already added, e.g. with 3 points an index of 3 is
        // rejected; an open set from startSet() is also required.
        if (index >= positions.size())
        {
            throw new RuntimeException("Attempt to use undefined vertex: " + index);
        }
        
        currentSet.add(new Integer(index));
    }
    
    /**
     * Deletes the three VBOs one by one through one-element handle buffers; before commit() the
     * names are 0, which glDeleteBuffers ignores.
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
