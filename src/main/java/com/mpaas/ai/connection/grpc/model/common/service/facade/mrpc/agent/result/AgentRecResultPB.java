/*
 * Wire protobuf reply of recommendAgent with one field, agentId on tag 1. fillTagValue sets it
 * during decoding, and equals and hashCode depend on it alone.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.agent.result;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

/**
 * The recommended agent.
 */
public final class AgentRecResultPB extends Message {

	/**
	 * 智能体id
	 */
	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String agentId;

	public AgentRecResultPB() {
	}

	@Override
	public final AgentRecResultPB fillTagValue(int i, Object o) {
		switch (i) {
			case 1:
				this.agentId = ((String)o);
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
		if (!(o instanceof AgentRecResultPB)) {
			return false;
		}
		AgentRecResultPB o2 = (AgentRecResultPB)o;
		return equals(this.agentId, o2.agentId);
	}

	@Override
	public final int hashCode() {
		// The hash is cached in the inherited field with 0 meaning unset; a null agentId hashes to
		// 0 and is recomputed on each call.
		int n = this.hashCode;
		if (n == 0) {
			n = (this.agentId != null ? this.agentId.hashCode() : 0);
			this.hashCode = n;
		}
		return n;
	}
}
