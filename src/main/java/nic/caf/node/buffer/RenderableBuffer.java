/*
 * Shared contract for drawing one committed set by its number and for releasing the buffer's
 * resources.
 */
package nic.caf.node.buffer;

public interface RenderableBuffer
{
    public void render(int set);
    
    public void destroy();
}
