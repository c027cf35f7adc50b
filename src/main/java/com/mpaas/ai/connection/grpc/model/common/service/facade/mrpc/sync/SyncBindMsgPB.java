/*
 * Protobuf message that binds a user id and a scene code, plus optional extra parameters as a
 * MapStringString, to the sync channel. Fields are filled by tags 1 to 3 and any other tag is
 * dropped; equality needs all three fields to be equal.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync;

import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.MapStringString;
import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

/**
 * Binds a user and a scene to the sync stream.
 */
public final class SyncBindMsgPB extends Message {

	/**
	 * 用户id
	 */
	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String userId;

	/**
	 * 场景码
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String sceneCode;

	/**
	 * 扩展参数
	 */
	@ProtoField(tag = 3)
	public MapStringString params;

	public SyncBindMsgPB() {
	}

	@Override
	public final SyncBindMsgPB fillTagValue(int i, Object o) {
		switch (i) {
			case 1:
				this.userId = ((String)o);
				break;
			case 2:
				this.sceneCode = ((String)o);
				break;
			case 3:
				this.params = ((MapStringString)o);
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
		if (!(o instanceof SyncBindMsgPB)) {
			return false;
		}
		SyncBindMsgPB o2 = (SyncBindMsgPB)o;
		return equals(this.userId, o2.userId) &&
			equals(this.sceneCode, o2.sceneCode) &&
			equals(this.params, o2.params);
	}

	@Override
	public final int hashCode() {
		int n = this.hashCode;
		if (n == 0) {
			// Computed as (userId*37 + sceneCode)*37 + params, with null counting 0; for example,
			// hashes 1, 2 and 3 give (37+2)*37+3 = 1446. All fields null gives 0, which is never
			// cached.
			n = (((this.userId != null ? this.userId.hashCode() : 0) * 37 + (this.sceneCode != null ? this.sceneCode.hashCode() : 0)) * 37 + (this.params != null ? this.params.hashCode() : 0));
			this.hashCode = n;
		}
		return n;
	}
}
