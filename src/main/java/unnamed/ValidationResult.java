package unnamed;

import java.util.List;

/**
 * What parsing a document against its schema gave: the matched nodes in document order, the
 * errors, and whether the document is valid.
 */
public final class ValidationResult {
    /**
     * The fields are public and mutable, and the parser fills them in; nodes keep document order.
     */
    public List<Node> nodes;
    public List<Object> errors;
    public boolean isValid;

    /**
     * A part of the document, with the schema name it matched, its nesting depth and its data.
     */
    public static final class Node {
        public final String tag;
        /**
         * Nodes are in document order, so a node's children follow it in the list with a greater
         * depth.
         */
        public final int depth;
        public final Object data;

        public Node(String tag, int depth, Object data) {
            this.tag = tag;
            this.depth = depth;
            this.data = data;
        }
    }
}
