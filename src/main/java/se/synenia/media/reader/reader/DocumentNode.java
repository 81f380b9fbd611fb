package se.synenia.media.reader.reader;

/**
 * Abstract class for a single node inside a DocumentLevel.
 */
public abstract class DocumentNode<ParentType extends DocumentLevel, NodeContentType> {
    /**
     * The text represented by this node
     */
    public abstract String text();

    /**
     * The number of characters that make up the text represented by this node.
     * @return the number of characters in the text represented by this node
     */
    public abstract int length();

    /**
     * @return a reference to the object that backs up the content queryable through the text() method
     */
    public abstract NodeContentType content();

    /**
     * Get the parent of this object. Set when creating the parent level, so make sure you don't read
     * this field if you're working on a node whose parent level isn't initialized.
     * @return a reference to the object that contains this object
     */
    public ParentType parent() {
        // Null until the enclosing level has been built.
        return parent;
    }

    /**
     * Class-level storage for the parent field.
     */
    ParentType parent;
}
