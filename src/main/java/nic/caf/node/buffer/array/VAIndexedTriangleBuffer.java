/*
 * Keeps indexed triangle sets in client-side vertex arrays drawn with glDrawElements, without GL
 * buffer objects. Points go into one shared pool; each set collects indices through
 * addPointIndex(), and endSet() turns them into a direct IntBuffer. commit() enables the vertex,
 * normal and texture client states and packs the pool into three float buffers, which render()
 * points GL at on every call. Set nesting is not checked, so startSet() simply begins a fresh
 * index list.
 */
package nic.caf.node.buffer.array;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import nic.caf.node.buffer.IndexedTriangleBuffer;
import nic.caf.util.Tuple2;
import nic.caf.util.Tuple3;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class VAIndexedTriangleBuffer implements IndexedTriangleBuffer
{
    private ArrayList positions = new ArrayList();

    private ArrayList normals = new ArrayList();

    private ArrayList texCoords = new ArrayList();

    /**
     * Starts as an empty list, so indices added before the first startSet() go into it.
     */
    private ArrayList currentSet = new ArrayList();
    
    private ArrayList indexSets = new ArrayList();

    private FloatBuffer vertexBuffer;

    private FloatBuffer normalBuffer;

    private FloatBuffer texBuffer;
    
    private IntBuffer[] indexBuffers;
    
    /**
     * Number of the most recently started set, which startSet() returns.
     */
    private int setStart;
    
    
    public VAIndexedTriangleBuffer()
    {
        super();
    }

    public int startSet()
    {
        // The set number is the count of finished sets, e.g. 0 for the first.
        setStart = indexSets.size();
        currentSet = new ArrayList();
        return setStart;
    }

    public void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 texture)
    {
        positions.add(vertex);
        normals.add(normal);
        texCoords.add(texture);
    }

    public void endSet()
    {
        // endSet() does not reset currentSet, so calling it twice stores the same indices again as
        // another set.
        IntBuffer indexBuffer = BufferUtils.createIntBuffer(currentSet.size());
        for (int i = 0; i < currentSet.size(); i++)
        {
            indexBuffer.put(((Integer) currentSet.get(i)).intValue());
        }
        indexBuffer.flip();
        indexSets.add(indexBuffer);
    }

    /**
     * Relies on the client states enabled in commit(); the pointers are set again on each call
     * because other buffers in this package set the same GL pointers between draws.
     */
    public void render(int set)
    {
        GL11.glVertexPointer(3, 0, vertexBuffer);
        GL11.glNormalPointer(0, normalBuffer);
        GL11.glTexCoordPointer(2, 0, texBuffer);
        GL11.glDrawElements(GL11.GL_TRIANGLES, indexBuffers[set]);
    }

    /**
     * The client states are enabled only here, in the context current at commit time, and render()
     * does not enable them again.
     */
    public void commit()
    {
        GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        GL11.glEnableClientState(GL11.GL_NORMAL_ARRAY);
        
        // Buffer lengths are 3, 3 and 2 floats per point; e.g. 4 points give 12, 12 and 8.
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
        
        // Copies the index buffers into an array indexed by set number for render().
        indexBuffers = new IntBuffer[indexSets.size()];
        for (int i = 0; i < indexSets.size(); i++)
        {
            indexBuffers[i] = (IntBuffer) indexSets.get(i);
        }
        
        // The build lists are emptied and set to null after packing; render() uses only the float
        // buffers and indexBuffers.
        indexSets.clear();
        positions.clear();
        normals.clear();
        texCoords.clear();
        currentSet.clear();
        currentSet = null;
        indexSets = null;
        texCoords = null;
        positions = null;
        normals = null;
    }

    /**
     * Indices must refer to points already added; e.g. with 5 points an index of 5 is rejected.
     */
    public void addPointIndex(int index)
    {
        if (index >= positions.size())
        {
            throw new RuntimeException("Attempt to use undefined vertex: " + index);
        }
        
        currentSet.add(new Integer(index));        
    }
    
    /**
     * commit() creates no GL objects, so there is nothing to release here.
     */
    public void destroy()
    {
        
    }
}
