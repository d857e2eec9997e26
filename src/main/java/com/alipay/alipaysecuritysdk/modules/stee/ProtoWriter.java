package com.alipay.alipaysecuritysdk.modules.stee;

import java.io.IOException;

import okio.BufferedSink;

/**
 * Writes the protocol buffer wire format to a sink: varints, and fixed values little-endian.
 */
public final class ProtoWriter {

    public final BufferedSink sink;

    public ProtoWriter(BufferedSink sink) {
        this.sink = sink;
    }

    /**
     * The bytes of a value as an unsigned varint.
     */
    public static int computeUInt64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    /**
     * The bytes of an int as an unsigned 32-bit varint, so a negative value takes five.
     */
    public static int computeUInt32Size(int value) {
        return computeUInt64Size(value & 0xFFFFFFFFL);
    }

    public void writeTag(int tag, WireType wireType) throws IOException {
        writeUInt32NoTag((tag << 3) | wireType.value);
    }

    public void writeUInt32NoTag(int value) throws IOException {
        writeVarint64NoTag(value & 0xFFFFFFFFL);
    }

    public void writeVarint64NoTag(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            sink.writeByte((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        sink.writeByte((int) value);
    }

    public void writeFixed32NoTag(int value) throws IOException {
        sink.writeIntLe(value);
    }

    public void writeFixed64NoTag(long value) throws IOException {
        sink.writeLongLe(value);
    }

    public void writeRawBytes(byte[] bytes) throws IOException {
        sink.write(bytes);
    }
}
