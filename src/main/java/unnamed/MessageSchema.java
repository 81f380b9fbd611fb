/*
 * Operations a schema offers on message objects passed as plain Objects: create, merge from
 * another message or a reader, write, size, hash, compare, check initialization and make
 * immutable.
 */
package unnamed;

import java.io.IOException;

public interface MessageSchema {
    void writeTo(Object message, ObjectAdapter objectAdapter) throws IOException;

    int hashMessage(Object message);

    Object newInstance();

    int getSerializedSize(Object message);

    void mergeInto(Object message, Object message2);

    void mergeFrom(Object object, ProtoReader protoReader, ExtensionRegistry extensionRegistry) throws IOException;

    void makeImmutable(Object message);

    boolean isInitialized(Object message);

    boolean equalsMessage(Object first, Object second);
}
