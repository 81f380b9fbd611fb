/*
 * Base for cursors that address one node of a parent level by index, reaching that level through a
 * LevelPointer. length, text, node and content return 0, "" or null when the parent level is
 * missing or the index is out of range, instead of throwing. next and prev step within the parent,
 * and when the parent pointer is itself a Pointer they roll over into the neighbouring parent.
 * Subclasses supply create, so stepping yields their own concrete type. Equality and hashing
 * combine the index with the parent pointer.
 */
package se.synenia.media.reader.reader;

abstract class Pointer
    <ParentLevelType extends DocumentLevel, NodeType extends DocumentNode, NodeContentType> {
  final int index;
  final LevelPointer<ParentLevelType> parentPointer;

  /**
   * Builds a pointer of the concrete subclass for a new parent and index; next and prev rely on it
   * to keep their type.
   */
  public abstract Pointer<ParentLevelType, NodeType, NodeContentType> create(LevelPointer<ParentLevelType> newParent, int newIndex);

  public int length() {
    ParentLevelType parent = parentPointer.getLevel();

    if (parent == null) {
      return 0;
    } else if (index < 0 || index >= parent.nodes.length) {
      return 0;
    }

    return parent.nodeAtIndex(index).length();
  }

  public int positionInParent() {
    ParentLevelType parent = parentPointer.getLevel();

    if (parent == null) {
      return 0;
    }

    // An index past the end reports the start of the last node, not the end of the level.
    if (index < 0 || parent.nodes.length == 0) {
      return 0;
    } else if (index >= parent.startPositions.length) {
      return parent.startPositions[parent.startPositions.length - 1];
    }

    return parent.startPositions[index];
  }

  public Pointer<ParentLevelType, NodeType, NodeContentType> next() {
    ParentLevelType parent = parentPointer.getLevel();
    int thisIndex = index;
    LevelPointer<ParentLevelType> pointer = parentPointer;

    // Past the last node the parent is advanced and the index restarts at 0; if the parent cannot
    // move it returns itself, and this pointer is returned unchanged to mark the end.
    if (parent != null && index + 1 < parent.nodes.length) {
      ++thisIndex;
    } else if (parentPointer instanceof Pointer) {
      pointer = parentPointer.next();

      if (pointer == parentPointer) {
        return this;
      }

      thisIndex = 0;
    } else {
      return this;
    }

    return create(pointer, thisIndex);
  }

  public Pointer<ParentLevelType, NodeType, NodeContentType> prev() {
    LevelPointer<ParentLevelType> pointer = parentPointer;
    int thisLevel = index;

    if (thisLevel > 0) {
      --thisLevel;
    } else if (parentPointer instanceof Pointer) {
      pointer = parentPointer.prev();

      if (pointer == parentPointer) {
        return this;
      }

      // -1 is normalised by the constructor to the last node of the new parent, e.g. with 5 nodes
      // it becomes 4.
      thisLevel = -1;
    } else {
      return this;
    }

    return create(pointer, thisLevel);
  }

  public String text() {
    ParentLevelType parent = parentPointer.getLevel();
    int thisIndex = index;

    if (parent == null) {
      return "";
    } else if (thisIndex < 0 || thisIndex >= parent.nodes.length) {
      return "";
    }

    return parent.nodeAtIndex(thisIndex).text();
  }

  public String textInRange(int start, int end) {
    // start and end are offsets into this node's own text, and substring throws if they fall
    // outside it.
    return text().substring(start, end);
  }

  public String textInRange(Range range) {
    return text().substring(range.start, range.end);
  }

  @Override
  public String toString() {
    return text();
  }

  public NodeContentType content() {
    NodeType self = node();
    if (null == self) {
      return null;
    }

    //noinspection unchecked
    return (NodeContentType) self.content();
  }

  public NodeType node() {
    ParentLevelType parent = parentPointer.getLevel();
    int thisIndex = index;

    if (parent == null) {
      return null;
    } else if (thisIndex < 0 || thisIndex >= parent.nodes.length) {
      return null;
    }

    //noinspection unchecked
    return (NodeType) parent.nodes[thisIndex];
  }

  /**
   * Negative indexes wrap around: with 4 nodes, -1 gives 3, -4 gives 0 and -6 gives 2.
   * Non-negative indexes are kept as given, even past the end.
   */
  public Pointer(LevelPointer<ParentLevelType> parent, int thisIndex) {
    parentPointer = parent;

    ParentLevelType parentLevel = parent.getLevel();
    // A missing or empty parent pins the index to 0, so the accessors report empty values.
    if (parentLevel == null || parentLevel.nodes == null || parentLevel.nodes.length <= 0) {
      index = 0;
    } else if (thisIndex < 0) {
      // Negative indexes count from the end of the parent's nodes.
      index = (parentLevel.nodes.length - ((-thisIndex) % parentLevel.nodes.length)) % parentLevel.nodes.length;
    } else {
      index = thisIndex;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Pointer pointer = (Pointer) o;

    if (index != pointer.index) {
      return false;
    }

    if (parentPointer != null
        ? !parentPointer.equals(pointer.parentPointer)
        : pointer.parentPointer != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = parentPointer != null ? parentPointer.hashCode() : 0;
    result = 31 * result + index;
    return result;
  }
}
