/*
 * Wire protobuf message for one reply item: tags 1 to 3 carry the template type, id and version as
 * strings, and tag 4 carries the template data as a MapStringString. fillTagValue assigns each
 * decoded value by tag, and equals and hashCode cover all four fields.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

/**
 * One item of an answer: a template type, its template and its data.
 */
public final class ChatReplyContentVOPB extends Message {

	/**
	 * 模板类型
	 */
	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String templateType;

	/**
	 * 模板id
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String templateId;

	/**
	 * 模板版本
	 */
	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String templateVersion;

	/**
	 * 模板数据
	 */
	@ProtoField(tag = 4)
	public MapStringString templateData;

	public ChatReplyContentVOPB() {
	}

	@Override
	public final ChatReplyContentVOPB fillTagValue(int i, Object o) {
		// Each case casts the value to its field's type, so a mismatched value throws
		// ClassCastException; tags above 4 are ignored.
		switch (i) {
			case 1:
				this.templateType = ((String)o);
				break;
			case 2:
				this.templateId = ((String)o);
				break;
			case 3:
				this.templateVersion = ((String)o);
				break;
			case 4:
				this.templateData = ((MapStringString)o);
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
		if (!(o instanceof ChatReplyContentVOPB)) {
			return false;
		}
		ChatReplyContentVOPB o2 = (ChatReplyContentVOPB)o;
		return equals(this.templateType, o2.templateType) &&
			equals(this.templateId, o2.templateId) &&
			equals(this.templateVersion, o2.templateVersion) &&
			equals(this.templateData, o2.templateData);
	}

	@Override
	public final int hashCode() {
		int n = this.hashCode;
		if (n == 0) {
			// Each field's hash, or 0 for null, is folded in order as n*37+h, wrapping on int
			// overflow. For example, with templateType "a" (hash 97) and the rest null, n =
			// 97*37*37*37 = 4913341. The result is cached in the inherited field unless it is 0.
			n = ((((this.templateType != null ? this.templateType.hashCode() : 0) * 37 + (this.templateId != null ? this.templateId.hashCode() : 0)) * 37 + (this.templateVersion != null ? this.templateVersion.hashCode() : 0)) * 37 + (this.templateData != null ? this.templateData.hashCode() : 0));
			this.hashCode = n;
		}
		return n;
	}
}
