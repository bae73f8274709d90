/*
 * Adds set-based building on top of rendering: each set is a list of indices into one shared pool
 * of points, and commit() finishes building.
 */
package nic.caf.node.buffer;

import nic.caf.util.Tuple2;
import nic.caf.util.Tuple3;

public interface IndexedTriangleBuffer extends RenderableBuffer
{
    public int startSet();
    
    public void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 texture);
    
    public void addPointIndex(int index);
    
    public void endSet();
    
    public void commit();
}
