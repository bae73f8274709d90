package nic.caf.node.buffer;

import nic.caf.util.Tuple2;
import nic.caf.util.Tuple3;

/**
 * Methods performed on the buffer in this order:
 * startSet() has first set returned as 0
 * addPoint()
 * endSet()
 * ...
 * startSet() will return 1 as the second set
 * addPoint()
 * ...
 * endSet()
 * ...
 * 
 * commit()
 * render(0)
 * render(1)
 * 
 */
public interface TriangleBuffer extends RenderableBuffer
{
    public void disableNormals();
    
    public int startSet();
    
    /**
     * Points are drawn in the order added, every three making one triangle of the current set.
     */
    public void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 texture);
    
    public void endSet();
    
    public void commit();
}
