/*
 * Tests the wire-format field store, the schema registry and the sparse value table by their
 * observable results. Fields are kept in the map returned by getFields(), which both addField and
 * the hex helper read, so each assertion compares the exact bytes written for one tag.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.ByteString;

public class WireFormatTest {

    public static class Extensions {
        public static final ExtensionDescriptor FIRST = new ExtensionDescriptor();
        public static final ExtensionDescriptor SECOND = new ExtensionDescriptor();
    }

    public static class Message extends MessageBase {
    }

    public enum Color implements EnumValue {
        RED
    }

    /**
     * Writes every field stored under the tag onto one buffer, each through a fresh ProtoWriter.
     * It then drains the buffer as hex.
     */
    private static String hex(WireFields wire, int tag) throws IOException {
        Buffer buffer = new Buffer();
        for (WireFields.WireField field : wire.getFields().get(tag)) {
            field.writeTo(tag, new ProtoWriter(buffer));
        }
        return buffer.readByteString().hex();
    }

    @Test
    public void fieldsWriteTheWireFormat() throws IOException {
        WireFields wire = new WireFields();
        wire.addField(wire.getFields(), 1, 150L, WireType.VARINT);
        wire.addField(wire.getFields(), 2, ByteString.encodeUtf8("abc"), WireType.LENGTH_DELIMITED);
        wire.addField(wire.getFields(), 3, 1, WireType.FIXED32);
        wire.addField(wire.getFields(), 4, 1L, WireType.FIXED64);

        // Key byte 08 is tag 1 shifted left three with varint type 0, and 150 encodes as the
        // varint 96 01.
        assertEquals("089601", hex(wire, 1));
        // Key 12 is (2<<3)|2, then the length 03, then the bytes of abc.
        assertEquals("1203616263", hex(wire, 2));
        // Key 1d is (3<<3)|5, followed by the value as four little-endian bytes; key 21 below is
        // (4<<3)|1 with eight bytes.
        assertEquals("1d01000000", hex(wire, 3));
        assertEquals("210100000000000000", hex(wire, 4));
        // Sizes exclude the key byte: 2 for 96 01, and 4 for the length prefix plus abc.
        assertEquals(2, wire.getFields().get(1).get(0).getSerializedSize());
        assertEquals(4, wire.getFields().get(2).get(0).getSerializedSize());
    }

    @Test
    public void mixedOrGroupTypesAreRefused() throws IOException {
        WireFields wire = new WireFields();
        wire.addField(wire.getFields(), 1, 150L, WireType.VARINT);
        try {
            // A second wire type under a tag that already holds a varint throws IOException, and
            // the check after it shows the rejected value is not stored.
            wire.addField(wire.getFields(), 1, 7, WireType.FIXED32);
            fail();
        } catch (IOException expected) {
        }
        assertEquals(1, wire.getFields().get(1).size());
        try {
            // A group wire type throws IllegalArgumentException instead.
            wire.addField(wire.getFields(), 2, 7L, WireType.START_GROUP);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void schemaRegistryCollectsAndCaches() {
        SchemaRegistry schemas = new SchemaRegistry(Arrays.<Class<?>>asList(Extensions.class));
        assertEquals(2, schemas.registry.descriptors.size());
        assertTrue(schemas.registry.descriptors.containsAll(Arrays.asList(Extensions.FIRST, Extensions.SECOND)));
        // Repeated lookups return the same adapter instance, which shows the registry caches
        // adapters.
        assertSame(schemas.messageAdapter(Message.class), schemas.messageAdapter(Message.class));
        assertSame(schemas.enumAdapter(Color.class), schemas.enumAdapter(Color.class));
    }

    @Test
    public void sparseValuesPickListOrArray() {
        Map<Integer, String> sparse = new HashMap<Integer, String>();
        // Ten values with keys up to 100 would leave an array mostly empty, and the test expects
        // the list form.
        for (int key = 10; key <= 100; key += 10) {
            sparse.put(key, "v" + key);
        }
        assertTrue(SparseValues.of(sparse) instanceof SparseValues.ListValues);

        Map<Integer, String> dense = new HashMap<Integer, String>();
        dense.put(3, "c");
        dense.put(1, "a");
        dense.put(2, "b");
        SparseValues<String> values = SparseValues.of(dense);
        // Keys 1 to 3 fill an array indexed by key, leaving slot 0 null, while values lists them
        // in key order.
        assertEquals(Arrays.asList(null, "a", "b", "c"), Arrays.asList(((SparseValues.ArrayValues<String>) values).array));
        assertEquals(Arrays.asList("a", "b", "c"), values.values);

        // Once key 0 is present, the test expects of() to throw IllegalArgumentException.
        dense.put(0, "zero");
        try {
            SparseValues.of(dense);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
