/*
 * Protocol buffer lite message with an enum returnType (field 1), a repeated list of
 * ExpressionMessage parameters (field 2), an ExpressionMessage returnValue (field 3) and an enum
 * kind (field 4). Presence of the optional fields is tracked in bitField0, initialization and
 * encoded size are computed once and cached, and bytes for unrecognised fields or enum values are
 * kept in unknownFields so they are written back unchanged. The parsing constructor fills the
 * fields from a CodedInput, and writeTo emits them in field-number order.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoMessage2 extends LiteMessage {
    /**
     * Cached result of isInitialized: -1 not yet computed, 0 false, 1 true.
     */
    public byte memoizedIsInitialized;
    /**
     * Cached byte size from getSerializedSize; -1 means not yet computed.
     */
    public int memoizedSerializedSize;
    public List parameters;
    public ReturnTypeKind returnType;
    public ExpressionMessage returnValue;
    public CallKind kind;
    /**
     * Presence bits: 1 for returnType, 2 for returnValue, 4 for kind; the repeated parameters need
     * no bit.
     */
    public int bitField0;
    public final ByteData unknownFields;
    public static final MessageParser PARSER = new MessageParser(6);
    public static final ProtoMessage2 DEFAULT_INSTANCE = new ProtoMessage2();

    static {
        // The no-argument constructor leaves these fields unset, so the shared default instance
        // gets its default values here.
        DEFAULT_INSTANCE.returnType = ReturnTypeKind.RETURNS_CONSTANT;
        DEFAULT_INSTANCE.parameters = Collections.emptyList();
        DEFAULT_INSTANCE.returnValue = ExpressionMessage.DEFAULT_INSTANCE;
        DEFAULT_INSTANCE.kind = CallKind.AT_MOST_ONCE;
    }

    public ProtoMessage2() {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteData.EMPTY;
    }

    @Override
    public final boolean isInitialized() {
        byte initialized = this.memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        }
        if (initialized == 0) {
            return false;
        }
        // The message is initialized only if every parameter is, and the returnValue too when bit
        // 2 marks it present; the answer is cached either way.
        for (int i = 0; i < this.parameters.size(); i++) {
            if (!((ExpressionMessage) this.parameters.get(i)).isInitialized()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
        }
        if ((this.bitField0 & 2) == 2 && !this.returnValue.isInitialized()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int total;
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        if ((this.bitField0 & 1) == 1) {
            // Each present field adds its tag and encoded value, each parameter adds one tagged
            // length-prefixed message, and the unknown bytes are added last.
            total = CodedOutput.computeEnumSize(1, this.returnType.getNumber()) + 0;
        } else {
            total = 0;
        }
        for (int index = 0; index < this.parameters.size(); index++) {
            total += CodedOutput.computeMessageSize(2, (AbstractLiteMessage) this.parameters.get(index));
        }
        if ((this.bitField0 & 2) == 2) {
            total += CodedOutput.computeMessageSize(3, this.returnValue);
        }
        if ((this.bitField0 & 4) == 4) {
            total += CodedOutput.computeEnumSize(4, this.kind.getNumber());
        }
        int size = this.unknownFields.size() + total;
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final AbstractLiteBuilder newBuilderForType() {
        return new EffectBuilder(0);
    }

    @Override
    public final AbstractLiteBuilder toBuilder() {
        EffectBuilder builder = new EffectBuilder(0);
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(CodedOutput output) {
        // Fills the size cache before any bytes are written.
        getSerializedSize();
        if ((this.bitField0 & 1) == 1) {
            output.writeEnum(1, this.returnType.getNumber());
        }
        for (int i = 0; i < this.parameters.size(); i++) {
            output.writeMessage(2, (AbstractLiteMessage) this.parameters.get(i));
        }
        if ((this.bitField0 & 2) == 2) {
            output.writeMessage(3, this.returnValue);
        }
        if ((this.bitField0 & 4) == 4) {
            output.writeEnum(4, this.kind.getNumber());
        }
        // Unknown fields are written last, as the raw bytes that were read.
        output.writeRawBytes(this.unknownFields);
    }

    public ProtoMessage2(LiteBuilder builder) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.unknownFields;
    }

    public ProtoMessage2(CodedInput input, ExtensionRegistry registry) throws InvalidProtoException {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.returnType = ReturnTypeKind.RETURNS_CONSTANT;
        this.parameters = Collections.emptyList();
        this.returnValue = ExpressionMessage.DEFAULT_INSTANCE;
        this.kind = CallKind.AT_MOST_ONCE;
        // Unrecognised data read below is copied into this buffer, which becomes unknownFields
        // when parsing ends.
        ByteOutput output = new ByteOutput();
        CodedOutput codedOutput = CodedOutput.newInstance(output, 1);
        // Bit 2 here records that parameters has been replaced by a fresh ArrayList during this
        // parse.
        int mutableBitField = 0;
        boolean done = false;
        while (!done) {
            try {
                try {
                    int tag = input.readTag();
                    // Tag 0 marks the end of input. A tag is field number times 8 plus wire type:
                    // 8 is field 1 as a varint, 18 and 26 are fields 2 and 3 as length-delimited
                    // messages, and 32 is field 4 as a varint.
                    if (tag != 0) {
                        if (tag == 8) {
                            int value = input.readEnum();
                            ReturnTypeKind type = ReturnTypeKind.valueOf(value);
                            // An enum number with no matching constant is not dropped: its tag and
                            // value go to the unknown-field buffer and the presence bit stays
                            // clear.
                            if (type == null) {
                                codedOutput.writeRawVarint32(tag);
                                codedOutput.writeRawVarint32(value);
                            } else {
                                this.bitField0 |= 1;
                                this.returnType = type;
                            }
                        } else if (tag == 18) {
                            // The first parameter replaces the shared empty list with a new
                            // ArrayList; later ones are appended in input order.
                            if ((mutableBitField & 2) != 2) {
                                this.parameters = new ArrayList();
                                mutableBitField |= 2;
                            }
                            this.parameters.add(input.readMessage(ExpressionMessage.PARSER, registry));
                        } else if (tag == 26) {
                            ExpressionBuilder builder = null;
                            // If field 3 appears more than once, the new message is merged into
                            // the earlier one instead of replacing it.
                            if ((this.bitField0 & 2) == 2) {
                                ExpressionMessage current = this.returnValue;
                                builder = ExpressionBuilder.newBuilder();
                                builder.mergeFrom(current);
                            }
                            ExpressionMessage parsed = (ExpressionMessage) input.readMessage(ExpressionMessage.PARSER, registry);
                            this.returnValue = parsed;
                            if (builder != null) {
                                builder.mergeFrom(parsed);
                                this.returnValue = builder.buildPartial();
                            }
                            this.bitField0 |= 2;
                        } else if (tag == 32) {
                            int value2 = input.readEnum();
                            CallKind callKind = CallKind.valueOf(value2);
                            if (callKind == null) {
                                codedOutput.writeRawVarint32(tag);
                                codedOutput.writeRawVarint32(value2);
                            } else {
                                this.bitField0 |= 4;
                                this.kind = callKind;
                            }
                        } else if (!input.skipField(tag, codedOutput)) {
                            done = true;
                        }
                    } else {
                        done = true;
                    }
                } catch (InvalidProtoException e) {
                    e.unfinishedMessage = this;
                    throw e;
                } catch (IOException e2) {
                    InvalidProtoException exception = new InvalidProtoException(e2.getMessage());
                    exception.unfinishedMessage = this;
                    throw exception;
                }
            } catch (Throwable th) {
                // Even on failure the parameter list is made read-only and the collected unknown
                // bytes are stored before the exception is rethrown.
                if ((mutableBitField & 2) == 2) {
                    this.parameters = Collections.unmodifiableList(this.parameters);
                }
                try {
                    codedOutput.flush();
                } catch (IOException unused) {
                } catch (Throwable th2) {
                    this.unknownFields = output.toByteData();
                    throw th2;
                }
                this.unknownFields = output.toByteData();
                throw th;
            }
        }
        // After a normal end the same steps run: freeze the list if one was created, then flush
        // and store the unknown bytes.
        if ((mutableBitField & 2) == 2) {
            this.parameters = Collections.unmodifiableList(this.parameters);
        }
        try {
            codedOutput.flush();
        } catch (IOException unused2) {
        } catch (Throwable th3) {
            this.unknownFields = output.toByteData();
            throw th3;
        }
        this.unknownFields = output.toByteData();
    }
}
