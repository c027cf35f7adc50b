/*
 * Protobuf message (a wire Message subclass) carrying a string-to-string map as a repeated list of
 * entries under tag 1. fillTagValue sets the list by tag number, equals compares the lists, and
 * hashCode caches its result in the hash field inherited from Message.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model;

import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req.EntryStringString;
import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

import java.util.List;

/**
 * A string-to-string map as a list of entries.
 */
public final class MapStringString extends Message {

	/**
	 * entries
	 */
	@ProtoField(tag = 1, label = Message.Label.REPEATED)
	public List<EntryStringString> entries;

	public MapStringString() {
	}

	@Override
	public final MapStringString fillTagValue(int i, Object o) {
		// Only tag 1 is known; any other tag is ignored, and the instance is returned either way.
		switch (i) {
			case 1:
				this.entries = immutableCopyOf((List<EntryStringString>)o);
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
		if (!(o instanceof MapStringString)) {
			return false;
		}
		MapStringString o2 = (MapStringString)o;
		return equals(this.entries, o2.entries);
	}

	@Override
	public final int hashCode() {
		int n = this.hashCode;
		if (n == 0) {
			// A null list counts as 1, the same value List.hashCode gives for an empty list.
			n = (this.entries != null ? this.entries.hashCode() : 1);
			this.hashCode = n;
		}
		return n;
	}
}
