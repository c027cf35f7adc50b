/*
 * Represents one key/value pair of strings as a two-field protobuf message, filled by tag through
 * fillTagValue and compared and hashed on both fields.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class EntryStringString extends Message {

	public static final int TAG_KEY = 1;

	public static final int TAG_VALUE = 2;

	public static final String DEFAULT_KEY = "";

	public static final String DEFAULT_VALUE = "";

	/**
	 * key
	 */
	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String key;

	/**
	 * value
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String value;

	public EntryStringString() {
	}

	/**
	 * A null argument produces an entry with key and value both null.
	 */
	public EntryStringString(EntryStringString builder) {
		super(builder);
		if (builder == null) {
			return;
		}
		this.key = builder.key;
		this.value = builder.value;
	}

	@Override
	public final EntryStringString fillTagValue(int i, Object o) {
		switch (i) {
			case 1:
				this.key = ((String)o);
				break;
			case 2:
				this.value = ((String)o);
				break;
			default:
				break;
		}
		return this;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof EntryStringString)) {
			return false;
		}
		EntryStringString o2 = (EntryStringString)o;
		return equals(this.key, o2.key) &&
			equals(this.value, o2.value);
	}

	/**
	 * The hash is key hash * 37 + value hash, with null counting as 0, and is cached in the
	 * inherited field. For key "a" (hash 97) and a null value it is 97 * 37 = 3589.
	 */
	@Override
	public final int hashCode() {
		int n = this.hashCode;
		if (n == 0) {
			n = ((this.key != null ? this.key.hashCode() : 0) * 37 + (this.value != null ? this.value.hashCode() : 0));
			this.hashCode = n;
		}
		return n;
	}
}
