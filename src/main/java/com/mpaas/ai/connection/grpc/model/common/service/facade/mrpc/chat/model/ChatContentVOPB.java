/*
 * Wire message with no fields: fillTagValue ignores every tag, so any two instances are equal and
 * all hash to 0.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model;

import com.mpaas.thirdparty.squareup.wire.Message;

/**
 * One turn of a shared chat.
 */
public final class ChatContentVOPB extends Message {

	public ChatContentVOPB() {
	}

	@Override
	public final ChatContentVOPB fillTagValue(int i, Object o) {
		return this;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ChatContentVOPB)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		return 0;
	}
}
