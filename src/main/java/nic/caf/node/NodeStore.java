/*
 * Registry that numbers each new Graph for its name and keeps nodes by that name; the Graph
 * constructor calls genGraphId, then storeGraph.
 */
package nic.caf.node;

import java.util.HashMap;

import nic.caf.Graph;

public class NodeStore {

    public static final HashMap NODES = new HashMap();

    public static int lastGroupId = 0;
    public static int lastGeometryId = 0;
    public static int lastCameraId = 0;

    private NodeStore() {
        /* do nothing */ }

    /**
     * Counters are per kind and post-incremented, so the first Group gets 0; other kinds always
     * get 0.
     */
    public static int genGraphId(final Graph graph) {

        int genGraphId = 0;

        if (graph instanceof Group) {
            genGraphId = NodeStore.lastGroupId++;
        } else if (graph instanceof Geometry) {
            genGraphId = NodeStore.lastGeometryId++;
        } else if (graph instanceof Camera) {
            genGraphId = NodeStore.lastCameraId++;
        }

        return genGraphId;
    }

    /**
     * A duplicate name is rejected and the first node stays stored.
     */
    public static boolean storeGraph(final Graph graph) {

        if (NodeStore.NODES.containsKey(graph.getName())) {
            return false;
        }
        NodeStore.NODES.put(graph.getName(), graph);
        return true;
    }
}
