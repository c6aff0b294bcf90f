/*
 * A NodeBase variant that wraps one GraphNode and tests one link against the siblings before
 * another. It reports its capacity as three times the wrapped node's size and prints as the node
 * followed by " ~ ".
 */
package app.graph;

import app.tree.GraphLink;

public final class NodeChain extends NodeBase {
    @Override
    public final int getCapacity() {
        return ((GraphNode) this.inner).getSize() * 3;
    }

    @Override
    public final String toString() {
        return String.format("%s ~ ", (GraphNode) this.inner);
    }

    @Override
    public final boolean containsNode(GraphLink graphLink, GraphLink graphLink2) {
        if (graphLink == graphLink2) {
            return false;
        }
        // With no parent the walk starts at graphLink2 itself, so the loop ends at once and the
        // result is false.
        GraphLink parent = (GraphLink) graphLink2.parent;
        GraphLink object;
        if (parent != null) {
            object = parent.firstChild();
        } else {
            object = graphLink2;
        }
        // Walk the siblings that come before graphLink2.
        for (GraphLink graphLink3 = object; graphLink3 != null && graphLink3 != graphLink2; graphLink3 = graphLink3.nextSibling()) {
            if (!this.matchesNode(graphLink, graphLink3)) continue;
            return true;
        }
        return false;
    }

    public NodeChain(GraphNode node) {
        super(node);
    }
}
