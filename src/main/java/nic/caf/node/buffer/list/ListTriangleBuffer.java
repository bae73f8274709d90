/*
 * Records triangles straight into one OpenGL display list per set, with no vertex table: each
 * addPoint emits its normal, texture coordinate and vertex into the list now compiling. Sets
 * follow startSet, addPoint calls, endSet, then one commit, after which building throws and render
 * draws a set by its number.
 */
package nic.caf.node.buffer.list;

import java.util.ArrayList;

import nic.caf.node.buffer.TriangleBuffer;
import nic.caf.util.Tuple2;
import nic.caf.util.Tuple3;

import org.lwjgl.opengl.GL11;

/**
 * Uses a GL DisplayList for each set.
 */
public class ListTriangleBuffer implements TriangleBuffer {

    private ArrayList listIds;

    private int currentList;

    private int[] compiled;

    /**
     * After disableNormals, addPoint skips glNormal3f, so its vertices take whatever normal is
     * current in GL. Points added before the call keep their normals.
     */
    private boolean normalsEnabled = true;

    public ListTriangleBuffer() {
        listIds = new ArrayList();
    }

    public int startSet() {
        if (compiled != null) {
            throw new RuntimeException("Attempt to start set after buffer commit()");
        }
        currentList = GL11.glGenLists(1);
        GL11.glNewList(currentList, GL11.GL_COMPILE);
        GL11.glBegin(GL11.GL_TRIANGLES);
        listIds.add(new Integer(currentList));
        // Returns the set's position, which is the index render later uses.
        return listIds.size() - 1;
    }

    public void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 texCoord) {
        if (compiled != null) {
            throw new RuntimeException("Attempt to addPoint() after buffer commit()");
        }
        if (normalsEnabled) {
            GL11.glNormal3f(normal.x, normal.y, normal.z);
        }
        GL11.glTexCoord2f(texCoord.x, texCoord.y);
        GL11.glVertex3f(vertex.x, vertex.y, vertex.z);
    }

    public void endSet() {
        if (compiled != null) {
            throw new RuntimeException("Attempt to end set after buffer commit()");
        }
        GL11.glEnd();
        GL11.glEndList();
    }

    public void render(int index) {
        if (compiled == null) {
            throw new RuntimeException("Attempt to render buffer before commit()");
        }
        GL11.glCallList(compiled[index]);
    }

    public void commit() {
        if (compiled != null) {
            throw new RuntimeException("commit() should only be called once");
        }

        // A non-null compiled marks the buffer as committed.
        compiled = new int[listIds.size()];
        for (int i = 0; i < listIds.size(); i++) {
            Integer listId = (Integer)listIds.get(i);
            compiled[i] = listId.intValue();
        }

        listIds.clear();
        listIds = null;
    }

    public void disableNormals() {
        normalsEnabled = false;
    }

    public void destroy() {
        // Needs commit first, since compiled is null before it.
        for (int i = 0; i < compiled.length; i++) {
            GL11.glDeleteLists(compiled[i], 1);
        }
    }
}
