/*
 * Reading contract with one method per encoded value type. Each type comes in a form that returns
 * the value and a List form that takes a caller-supplied List and returns nothing. Message and
 * group reads also take a ParseSchema and an ExtensionLookup for nested content. readTag and
 * getFieldNumber sit beside the value reads.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface ProtoReader {
    int readInt32() throws IOException;

    int readFixed32() throws IOException;

    int readEnum() throws IOException;

    void readInt32List(List list) throws IOException;

    void readFixed32List(List list) throws IOException;

    /**
     * Nested message lists need both the schema for the element type and the extension lookup.
     */
    void readMessageList(List list, ParseSchema messageSchema, ExtensionLookup extensionRegistry) throws IOException;

    void readEnumList(List list) throws IOException;

    void readBoolList(List list) throws IOException;

    long readInt64() throws IOException;

    String readString() throws IOException;

    void readStringList(List list) throws IOException;

    void readInt64List(List list) throws IOException;

    void readUInt64List(List list) throws IOException;

    void readDoubleList(List list) throws IOException;

    int readTag() throws IOException;

    /**
     * The only member not declared to throw IOException.
     */
    int getFieldNumber();

    long readFixed64() throws IOException;

    void readFixed64List(List list) throws IOException;

    long readSInt64() throws IOException;

    void readSInt64List(List list) throws IOException;

    int readUInt32() throws IOException;

    void readUInt32List(List list) throws IOException;

    long readUInt64() throws IOException;

    void readFloatList(List list) throws IOException;

    void readSInt32List(List list) throws IOException;

    /**
     * Two string reads exist, readString and readStringUtf8, and both return String.
     */
    String readStringUtf8() throws IOException;

    /**
     * Unlike the other nested reads, readGroup takes a KeyedFieldMap and EntryMetadata along with
     * the extension lookup.
     */
    void readGroup(KeyedFieldMap key, EntryMetadata field, ExtensionLookup extensionRegistry) throws IOException;

    Object readMessage(ParseSchema messageSchema, ExtensionLookup extensionRegistry) throws IOException;

    int readSInt32() throws IOException;

    boolean readBool() throws IOException;

    void readGroupList(List list, ParseSchema messageSchema, ExtensionLookup extensionRegistry) throws IOException;

    double readDouble() throws IOException;

    float readFloat() throws IOException;

    int readSFixed32() throws IOException;

    Object readGroupField(ParseSchema messageSchema, ExtensionLookup extensionRegistry) throws IOException;

    void readSFixed32List(List list) throws IOException;

    long readSFixed64() throws IOException;

    void readSFixed64List(List list) throws IOException;

    void readRawBytesList(List list) throws IOException;

    /**
     * Bytes come back as a ByteSequence rather than an array.
     */
    ByteSequence readBytes() throws IOException;

    void readBytesList(List list) throws IOException;
}
