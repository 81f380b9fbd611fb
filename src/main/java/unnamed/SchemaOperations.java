/*
 * Declares per-schema message operations: creation, equality, hashing, size, serialization,
 * freezing, and merging from another message or from a byte range.
 */
package unnamed;

public interface SchemaOperations
{
    SchemaMessage newInstance();

    boolean isEqual(Object message, Object other);

    void writeTo(Object message, ProtoWriter writer);

    void makeImmutable(Object message);

    int hashOf(Object message);

    boolean isInitialized(Object message);

    int serializedSize(Object message);

    void mergeFrom(Object message, byte[] data, int offset, int limit, DecodeRegisters registers);

    void merge(Object message, Object other);
}
