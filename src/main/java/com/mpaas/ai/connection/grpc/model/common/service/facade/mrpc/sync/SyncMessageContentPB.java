/*
 * Protobuf message pairing a sync type string with its info string; the two are set by tags 1 and
 * 2, compared together in equals, and hashed once into the inherited cache.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

/**
 * What a sync message carries: its type and its JSON info.
 */
public final class SyncMessageContentPB extends Message {

	/**
	 * 同步类型
	 */
	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String syncType;

	/**
	 * 同步内容
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String info;

	public SyncMessageContentPB() {
	}

	@Override
	public final SyncMessageContentPB fillTagValue(int i, Object o) {
		// Any tag other than 1 or 2 is ignored.
		switch (i) {
			case 1:
				this.syncType = ((String)o);
				break;
			case 2:
				this.info = ((String)o);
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
		if (!(o instanceof SyncMessageContentPB)) {
			return false;
		}
		SyncMessageContentPB o2 = (SyncMessageContentPB)o;
		return equals(this.syncType, o2.syncType) &&
			equals(this.info, o2.info);
	}

	@Override
	public final int hashCode() {
		int n = this.hashCode;
		if (n == 0) {
			// The hash of syncType times 37 plus the hash of info, with null counting 0; for
			// example, hashes 2 and 5 give 2*37+5 = 79.
			n = ((this.syncType != null ? this.syncType.hashCode() : 0) * 37 + (this.info != null ? this.info.hashCode() : 0));
			this.hashCode = n;
		}
		return n;
	}
}
