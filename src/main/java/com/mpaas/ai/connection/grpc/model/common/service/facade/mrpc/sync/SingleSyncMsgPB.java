/*
 * Protobuf wrapper holding a single SyncMessageContentPB under tag 1, with filling by tag,
 * equality by that content, and a hash cached in the inherited field.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

/**
 * One message of the sync stream.
 */
public final class SingleSyncMsgPB extends Message {

	/**
	 * 消息内容
	 */
	@ProtoField(tag = 1)
	public SyncMessageContentPB messageContent;

	public SingleSyncMsgPB() {
	}

	@Override
	public final SingleSyncMsgPB fillTagValue(int i, Object o) {
		switch (i) {
			case 1:
				this.messageContent = ((SyncMessageContentPB)o);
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
		if (!(o instanceof SingleSyncMsgPB)) {
			return false;
		}
		SingleSyncMsgPB o2 = (SingleSyncMsgPB)o;
		return equals(this.messageContent, o2.messageContent);
	}

	@Override
	public final int hashCode() {
		int n = this.hashCode;
		if (n == 0) {
			// The hash is the content's own hash, or 0 when there is none; because 0 also marks
			// "not yet computed", an empty wrapper recomputes it on every call.
			n = (this.messageContent != null ? this.messageContent.hashCode() : 0);
			this.hashCode = n;
		}
		return n;
	}
}
