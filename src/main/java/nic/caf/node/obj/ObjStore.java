package nic.caf.node.obj;

import java.util.HashMap;
import java.util.Iterator;

import nic.caf.node.buffer.RenderableBuffer;

/**
 * Global registry of the loaded models' buffers, keyed by name; freed at shutdown.
 */
public class ObjStore {

    public static final HashMap OBJECTS = new HashMap();

    private ObjStore() {
        /* do nothing */ }

    /**
     * Needs the GL context current, since each buffer frees its GL objects.
     */
    public static void destroy() {
        final Iterator iter = OBJECTS.values().iterator();
        while (iter.hasNext()) {
            ((RenderableBuffer) iter.next()).destroy();
        }
        OBJECTS.clear();
    }
}
