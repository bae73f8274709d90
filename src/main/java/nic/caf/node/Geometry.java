package nic.caf.node;

import java.util.ArrayList;
import java.util.List;

import nic.caf.Graph;

/**
 * abstract class defines what is all about a geometry node of a stream
 * which realize a renderable graphic objekt on the stream main tree.
 */
public abstract class Geometry extends Graph {

    /**
     * Drawn before its children, under the same matrix.
     */
    @Override
    public void render() {
        renderGeometry();
        super.render();
    }

    public abstract void renderGeometry();

    /**
     * returns the list of groups the attached to this geometry
     * with ref to this as last child. 
     * if there are no groups return 'null'.
     */
    public List getGroups() {
        List list = null;

        Graph parent = this.getParent();
        if (parent instanceof Group) {
            list = new ArrayList();
            list.add(parent);
        }
        // walk up to the root, collecting every group on the way
        if (parent == null || parent.isRoot()) {
            return list;
        } else {
            do {
                parent = parent.getParent();
                if (parent instanceof Group) {
                    if (list == null) {
                        list = new ArrayList();
                    }
                    list.add(parent);
                }
            } while (!parent.isRoot());
        }
        return list;
    }
}
