/*
 * Builds one OpenGL display list per set of triangles from an indexed vertex table. addPoint
 * stores a vertex, normal and texture coordinate in three parallel lists, and addPointIndex
 * replays the stored entry into the list being compiled. Calls run startSet, then addPointIndex
 * calls, then endSet for each set, and commit once at the end. After commit every building call
 * throws, render draws a set by the number startSet returned, and destroy deletes the lists.
 */
package nic.caf.node.buffer.list;

import java.util.ArrayList;

import nic.caf.node.buffer.IndexedTriangleBuffer;
import nic.caf.util.Tuple2;
import nic.caf.util.Tuple3;

import org.lwjgl.opengl.GL11;

/**
 * Uses a GL DisplayList for each set.
 */
public class ListIndexedTriangleBuffer implements IndexedTriangleBuffer {

    /**
     * A list of vertices.
     */
    private ArrayList vertices;

    /**
     * Kept parallel to vertices: the entry at index i in normals and texCoords belongs to vertex
     * i.
     */
    private ArrayList normals;

    private ArrayList texCoords;

    private ArrayList listIds;

    private int[] compiled;

    private int currentList;

    public ListIndexedTriangleBuffer() {
        vertices = new ArrayList();
        normals = new ArrayList();
        texCoords = new ArrayList();
        listIds = new ArrayList();
    }

    /**
     * Opens a new display list in compile mode, so the GL calls made by addPointIndex are
     * recorded, not drawn, until endSet closes it.
     */
    public int startSet() {
        if (compiled != null) {
            throw new RuntimeException("Attempt to start set after buffer commit()");
        }
        currentList = GL11.glGenLists(1);
        GL11.glNewList(currentList, GL11.GL_COMPILE);
        GL11.glBegin(GL11.GL_TRIANGLES);
        listIds.add(new Integer(currentList));
        // The set number is the list's position in listIds and later in compiled, so the first set
        // is 0 and the second is 1.
        return listIds.size() - 1;
    }

    public void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 texCoord) {
        if (compiled != null) {
            throw new RuntimeException("Attempt to add point after commit");
        }
        vertices.add(vertex);
        normals.add(normal);
        texCoords.add(texCoord);
    }

    public void addPointIndex(int index) {
        if (compiled != null) {
            throw new RuntimeException("Attempt to add point index after commit");
        }
        // With three points added, indices 0 to 2 work and index 3 throws.
        if (index >= vertices.size()) {
            throw new RuntimeException("Attempt to use undefined vertx index: " + index);
        }
        Tuple3 normal = (Tuple3)normals.get(index);
        Tuple3 vertex = (Tuple3)vertices.get(index);
        Tuple2 texCoord = (Tuple2)texCoords.get(index);
        // The normal and texture coordinate must be issued before glVertex3f, because GL attaches
        // the current ones to the vertex when it is emitted.
        GL11.glNormal3f(normal.x, normal.y, normal.z);
        GL11.glTexCoord2f(texCoord.x, texCoord.y);
        GL11.glVertex3f(vertex.x, vertex.y, vertex.z);
    }

    public void endSet() {
        if (compiled != null) {
            throw new RuntimeException("Attempt to add point index after commit");
        }
        GL11.glEnd();
        GL11.glEndList();
    }

    public void render(int index) {
        if (compiled == null) {
            throw new RuntimeException("Attempt to render buffer before commit()");
        }
        // index is a number returned by startSet.
        GL11.glCallList(compiled[index]);
    }

    public void commit() {
        if (compiled != null) {
            throw new RuntimeException("commit() should only be called once");
        }

        // Once compiled is non-null, the buffer counts as committed for every other method.
        compiled = new int[listIds.size()];
        for (int i = 0; i < listIds.size(); i++) {
            Integer listId = (Integer)listIds.get(i);
            compiled[i] = listId.intValue();
        }

        listIds.clear();
        listIds = null;

        // recover memory
        normals.clear();
        // The vertex tables are dropped here; later building calls are stopped earlier by the
        // compiled check.
        normals = null;
        vertices.clear();
        vertices = null;
        texCoords.clear();
        texCoords = null;
    }

    public void destroy() {
        // compiled is null until commit runs, so destroy needs commit to have been called first.
        for (int i = 0; i < compiled.length; i++) {
            GL11.glDeleteLists(compiled[i], 1);
        }
    }
}
