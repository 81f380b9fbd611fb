package se.synenia.media.reader.reader;

import java.lang.reflect.Array;

/**
 * A node that holds child nodes. Its text is the children's texts in order, and each child starts
 * at the sum of the lengths before it.
 */
public abstract class DocumentLevel<ParentType extends DocumentLevel, NodeType extends DocumentNode, ContentType>
        extends DocumentNode<ParentType, ContentType> {
    final NodeType[] nodes;
    final int[] startPositions;

    @SuppressWarnings("unchecked")
    public DocumentLevel(Class<NodeType> nodeClass, NodeType[] nodes) {
        // A null array becomes an empty one of the node class, so the loops and the search need no
        // null checks.
        this.nodes = (nodes != null) ? nodes : (NodeType[]) Array.newInstance(nodeClass, 0);
        this.startPositions = new int[this.nodes.length];

        int position = 0;
        for (int i = 0; i < this.nodes.length; ++i) {
            // Each child gets this level as its parent. Start positions are running sums of
            // lengths: lengths 3, 5, 2 give 0, 3, 8.
            this.nodes[i].parent = this;
            startPositions[i] = position;
            position += this.nodes[i].length();
        }
    }

    public NodeType nodeAtIndex(int index) {
        return nodes[index];
    }

    /**
     * The last node starting at or before the position; 0 for an empty level or a position before
     * the first node.
     */
    public int nodeIndexAtPosition(int position) {
        int low = 0;
        int high = startPositions.length - 1;
        int found = 0;

        while (low <= high) {
            // The unsigned shift keeps the midpoint non-negative even if low + high overflows.
            int middle = (low + high) >>> 1;
            // When several children share a start, as empty ones do, the search settles on the
            // last of them.
            if (startPositions[middle] <= position) {
                found = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }

        return found;
    }

    @Override
    public String text() {
        StringBuilder builder = new StringBuilder();
        for (NodeType node : nodes) {
            builder.append(node.text());
        }
        return builder.toString();
    }

    @Override
    public int length() {
        int length = 0;
        for (NodeType node : nodes) {
            length += node.length();
        }
        return length;
    }
}
