/*
 * Protobuf message for one result of a chat query: the ids of the query and the session, a
 * streaming flag, and two repeated lists of reply content under tags 4 and 5. fillTagValue sets
 * each field by tag, equals needs all five fields to match, and hashCode combines them once and
 * caches the value.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.result;

import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.ChatReplyContentVOPB;
import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

import java.util.List;

/**
 * One chunk of the chat stream: the reply items and the suggestions of a query.
 */
public final class ChatResultPB extends Message {

	/**
	 * 用户请求query id
	 */
	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String queryId;

	/**
	 * 会话ID
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String sessionId;

	/**
	 * 是否流式输出
	 */
	@ProtoField(tag = 3, type = Message.Datatype.BOOL)
	public Boolean hasStream;

	/**
	 * 回复内容list
	 */
	@ProtoField(tag = 4, label = Message.Label.REPEATED)
	public List<ChatReplyContentVOPB> chatList;

	/**
	 * 建议list
	 */
	@ProtoField(tag = 5, label = Message.Label.REPEATED)
	public List<ChatReplyContentVOPB> sugList;

	public ChatResultPB() {
	}

	@Override
	public final ChatResultPB fillTagValue(int i, Object o) {
		// Tags map one to one onto fields 1 to 5; a tag outside that range is ignored and decoding
		// goes on.
		switch (i) {
			case 1:
				this.queryId = ((String)o);
				break;
			case 2:
				this.sessionId = ((String)o);
				break;
			case 3:
				this.hasStream = ((Boolean)o);
				break;
			case 4:
				this.chatList = immutableCopyOf((List<ChatReplyContentVOPB>)o);
				break;
			case 5:
				this.sugList = immutableCopyOf((List<ChatReplyContentVOPB>)o);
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
		if (!(o instanceof ChatResultPB)) {
			return false;
		}
		ChatResultPB o2 = (ChatResultPB)o;
		return equals(this.queryId, o2.queryId) &&
			equals(this.sessionId, o2.sessionId) &&
			equals(this.hasStream, o2.hasStream) &&
			equals(this.chatList, o2.chatList) &&
			equals(this.sugList, o2.sugList);
	}

	@Override
	public final int hashCode() {
		int n = this.hashCode;
		if (n == 0) {
			// Fields fold in order with factor 37; null scalars count 0 and null lists count 1.
			// With every field null this is ((0*37+0)*37+0)*37+1 = 1, then 1*37+1 = 38.
			n = (((((this.queryId != null ? this.queryId.hashCode() : 0) * 37 + (this.sessionId != null ? this.sessionId.hashCode() : 0)) * 37 + (this.hasStream != null ? this.hasStream.hashCode() : 0)) * 37 + (this.chatList != null ? this.chatList.hashCode() : 1)) * 37 + (this.sugList != null ? this.sugList.hashCode() : 1));
			this.hashCode = n;
		}
		return n;
	}
}
