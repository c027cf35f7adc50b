/*
 * Carries a chat-sharing request as a protobuf message: a scene code, the list of ChatContentVOPB
 * entries being shared, and extra string-to-string parameters. Fields are filled tag by tag
 * through fillTagValue or cloned by the copy constructor, and equals and hashCode both cover all
 * three fields.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req;

import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.ChatContentVOPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.MapStringString;
import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ChatShareReqPB extends Message {

	public static final int TAG_SCENECODE = 1;

	public static final int TAG_CHATLIST = 2;

	public static final int TAG_EXTPARAMS = 3;

	public static final String DEFAULT_SCENECODE = "";

	public static final List<ChatContentVOPB> DEFAULT_CHATLIST = Collections.emptyList();

	/**
	 * 场景码
	 */
	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String sceneCode;

	/**
	 * 会话内容list
	 */
	@ProtoField(tag = 2, label = Message.Label.REPEATED)
	public List<ChatContentVOPB> chatList;

	/**
	 * 扩展字段
	 */
	@ProtoField(tag = 3)
	public MapStringString extParams;

	public ChatShareReqPB() {
	}

	/**
	 * A null argument leaves all fields null; extParams is shared by reference while chatList goes
	 * through copyOf.
	 */
	public ChatShareReqPB(ChatShareReqPB pb) {
		super(pb);
		if (pb == null) {
			return;
		}
		this.sceneCode = pb.sceneCode;
		this.chatList = copyOf(pb.chatList);
		this.extParams = pb.extParams;
	}

	/**
	 * Casts the value to the field's type for tags 1 to 3 and ignores any other tag.
	 */
	@Override
	public final ChatShareReqPB fillTagValue(int i, Object o) {
		switch (i) {
			case 1:
				this.sceneCode = ((String)o);
				break;
			case 2:
				this.chatList = immutableCopyOf((List<ChatContentVOPB>)o);
				break;
			case 3:
				this.extParams = ((MapStringString)o);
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
		if (!(o instanceof ChatShareReqPB)) {
			return false;
		}
		ChatShareReqPB o2 = (ChatShareReqPB)o;
		return equals(this.sceneCode, o2.sceneCode) &&
			equals(this.chatList, o2.chatList) &&
			equals(this.extParams, o2.extParams);
	}

	/**
	 * Caches the hash, with 0 meaning unset. For example, with all three fields null the result is
	 * (0 * 37 + 1) * 37 + 0 = 37.
	 */
	@Override
	public final int hashCode() {
		int n = this.hashCode;
		if (n == 0) {
			n = (((this.sceneCode != null ? this.sceneCode.hashCode() : 0) * 37 +
				(this.chatList != null ? this.chatList.hashCode() : 1)) * 37 + (this.extParams != null ? this.extParams.hashCode() : 0));
			this.hashCode = n;
		}
		return n;
	}
}
