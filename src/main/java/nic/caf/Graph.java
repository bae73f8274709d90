package nic.caf;

import java.util.ArrayList;
import java.util.Iterator;

import nic.caf.node.NodeStore;
import nic.util.Log;

/**
 * Base of all scene graph nodes; every node registers itself in NodeStore on construction.
 */
public abstract class Graph {

    /**
     * list of children.
     * if root has no children -> size = 0.
     * geometry can be a child of a group.
     */
    private ArrayList children; // finally refs to 'Graph'.
    private Graph parent; // ref to parent.
    private String name; // graph name as string.

    public Graph() {

        this.children = new ArrayList();
        // Ids are counted per kind, so names look like "Group(0)" or "Camera(0)".
        this.name = this.getClass().getSimpleName() + "(" + NodeStore.genGraphId(this) + ")";

        // The result is ignored; if the name is already taken, this node is left out of NodeStore.
        NodeStore.storeGraph(this);
    }

    /**
     * renders the all childs of this graph.
     */
    public void render() {
        final Iterator iter = children.iterator();
        while (iter.hasNext()) {
            final Graph graph = (Graph) iter.next();
            graph.render();
        }
    }

    public boolean isRoot() {
        if (parent == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * There is no duplicate check; a graph added twice renders twice and keeps the last adder as
     * its parent.
     */
    public void addChild(final Graph graph) {
        children.add(graph);
        /**
         * speichere zu jedem kind immer seinen übergeordneten elternknoten, für späteren
         * rückwärtigen datenfluss.
         */
        graph.parent = this;
    }

    /**
     * Returns the live list, so changes to it affect rendering.
     */
    public ArrayList getChilds() {
        return children;
    }

    public Graph getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public void print() {
        Log.log(getName());
        if (!getChilds().isEmpty()) {
            for (int i = 0; i < getChilds().size(); i++) {
                final Graph graph = (Graph) getChilds().get(i);
                graph.print();
            }
        }
    }
}
