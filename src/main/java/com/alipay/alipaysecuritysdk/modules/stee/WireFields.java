/*
 * Collects raw protobuf wire fields grouped by tag number in a lazily created TreeMap, so tags
 * come out in ascending order. Each tag maps to a list of WireField values that must share one
 * wire type. The four subclasses compute their encoded size and write themselves, tag first, to a
 * ProtoWriter.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okio.ByteString;

public final class WireFields {
	public Map<Integer, List<WireField>> fields;

	public WireFields() {

	}

	/**
	 * The copy shares the per-tag lists with the source, so adding under an existing tag through
	 * either instance changes both.
	 */
	public WireFields(WireFields src) {
		if (src.fields != null) {
			getFields().putAll(src.fields);
		}
	}

	/**
	 * Gets the field map, lazy creating it if needed
	 */
	public final Map<Integer, List<WireField>> getFields() {
		if (this.fields == null) {
			this.fields = new TreeMap<Integer, List<WireField>>();
		}
		return this.fields;
	}

	/**
	 * Adds a field under a tag
	 */
	public final <T> void addField(Map<Integer, List<WireField>> fieldsMap, int tag,
			T value, WireType wireType) throws IOException {
		List<WireField> fields = fieldsMap.get(tag);
		if (fields == null) {
			fields = new ArrayList<WireField>();
			fieldsMap.put(tag, fields);
		}

		WireField field;
		// The value must match the wire type: a Long for VARINT and FIXED64, an Integer for
		// FIXED32 and a ByteString for LENGTH_DELIMITED; any other wire type is rejected.
		switch (wireType) {
		case VARINT:
			field = new VarintField(tag, (Long) value);
			break;
		case FIXED64:
			field = new Fixed64Field(tag, (Long) value);
			break;
		case LENGTH_DELIMITED:
			field = new LengthDelimitedField(tag, (ByteString) value);
			break;
		case FIXED32:
			field = new Fixed32Field(tag, (Integer) value);
			break;
		default:
			throw new IllegalArgumentException("Unsupported wireType = "
					+ wireType);
		}

		// Comparing with the first field is enough because each earlier add passed the same check.
		// Example: a VARINT and then a FIXED32 under tag 5 throws IOException, and the second
		// field is not added.
		if (fields.size() > 0
				&& fields.get(0).wireType != field.wireType) {
			throw new IOException(
					String
							.format(
									"Wire type %s differs from previous type %s for tag %s",
									field.wireType, (fields.get(0).wireType), tag));
		}

		fields.add(field);
	}

	public static abstract class WireField {

		public final WireType wireType;

		/**
		 * The tag is not stored; writeTo receives it again, so the caller decides which tag is
		 * written.
		 */
		public WireField(int tag, WireType wireType) {
			this.wireType = wireType;
		}

		public abstract int getSerializedSize();

		public abstract void writeTo(int tag, ProtoWriter writer)
				throws IOException;

	}

	/**
	 * A varint field
	 */
	public static final class VarintField extends WireField {

		public final Long value;

		public VarintField(int tag, Long value) {
			super(tag, WireType.VARINT);
			this.value = value;
		}

		@Override
		public int getSerializedSize() {
			// Counts the value only, not the tag; as an unsigned 64-bit varint, a negative long
			// takes ten bytes.
			return ProtoWriter.computeUInt64Size(this.value);
		}

		@Override
		public void writeTo(int tag, ProtoWriter writer)
				throws IOException {
			writer.writeTag(tag, this.wireType);
			writer.writeVarint64NoTag(this.value);
		}
	}

	/**
	 * A Fixed64 field
	 */
	public static final class Fixed64Field extends WireField {

		public final Long value;

		public Fixed64Field(int tag, Long value) {
			super(tag, WireType.FIXED64);
			this.value = value;
		}

		@Override
		public int getSerializedSize() {
			return 8;
		}

		@Override
		public void writeTo(int tag, ProtoWriter writer)
				throws IOException {
			writer.writeTag(tag, this.wireType);
			writer.writeFixed64NoTag(this.value);
		}
	}

	/**
	 * A Fixed32 field
	 */
	public static final class Fixed32Field extends WireField {

		public final Integer value;
		public Fixed32Field(int tag, Integer value) {
			super(tag, WireType.FIXED32);
			this.value = value;
		}

		@Override
		public int getSerializedSize() {
			return 4;
		}

		@Override
		public void writeTo(int tag, ProtoWriter writer)
				throws IOException {
			writer.writeTag(tag, this.wireType);
			writer.writeFixed32NoTag(this.value);
		}
	}

	/**
	 * A length delimited field
	 */
	public static final class LengthDelimitedField extends WireField {

		public final ByteString bytes;

		public LengthDelimitedField(int tag, ByteString bytes) {
			super(tag, WireType.LENGTH_DELIMITED);
			this.bytes = bytes;
		}

		@Override
		public int getSerializedSize() {
			// Length prefix plus payload. Example: a 200-byte value needs a 2-byte varint length,
			// giving 202.
			return ProtoWriter.computeUInt32Size(this.bytes.size())
					+ this.bytes.size();
		}


		@Override
		public void writeTo(int tag, ProtoWriter writer)
				throws IOException {
			writer.writeTag(tag, this.wireType);
			// Length delimited data is first prepended with a varint32 length,
			// then the contents.
			writer.writeUInt32NoTag(this.bytes.size());
			writer.writeRawBytes(this.bytes.toByteArray());
		}
	}

}
