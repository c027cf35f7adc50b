/*
 * Wire protobuf request of recommendAgent: fillTagValue stores each decoded value into the field
 * of its tag, and equals and hashCode both cover userId, sceneCode and extInfo.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.agent.req;

import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.MapStringString;
import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

/**
 * Asks for the agent recommended to a user in a scene.
 */
public final class AgentRecReqPB extends Message {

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
	public MapStringString extInfo;

	public AgentRecReqPB() {
	}

	@Override
	public final AgentRecReqPB fillTagValue(int i, Object o) {
		// Each case casts the value to its field's type, so a value of another type throws
		// ClassCastException; tags other than 1 to 3 are ignored and leave the fields unchanged.
		switch (i) {
			case 1:
				this.userId = ((String)o);
				break;
			case 2:
				this.sceneCode = ((String)o);
				break;
			case 3:
				this.extInfo = ((MapStringString)o);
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
		if (!(o instanceof AgentRecReqPB)) {
			return false;
		}
		AgentRecReqPB o2 = (AgentRecReqPB)o;
		return equals(this.userId, o2.userId) &&
			equals(this.sceneCode, o2.sceneCode) &&
			equals(this.extInfo, o2.extInfo);
	}

	@Override
	public final int hashCode() {
		int n = this.hashCode;
		if (n == 0) {
			// A null field counts as 0 and each step multiplies by 37. With all three fields null,
			// n = (0*37+0)*37+0 = 0, which is never cached, so it is recomputed on each call.
			n = (((this.userId != null ? this.userId.hashCode() : 0) * 37 + (this.sceneCode != null ? this.sceneCode.hashCode() : 0)) * 37 + (this.extInfo != null ? this.extInfo.hashCode() : 0));
			this.hashCode = n;
		}
		return n;
	}
}
