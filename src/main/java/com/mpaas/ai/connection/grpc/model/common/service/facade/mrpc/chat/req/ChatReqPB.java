/*
 * Holds one chat request as a protobuf message. Nine annotated fields, each tied to a wire tag,
 * carry the query text, its identifiers, extra string-to-string parameters and a list of
 * QueryItemPB sub-queries. A decoder fills the fields one tag at a time through fillTagValue, and
 * the copy constructor clones an existing instance. equals and hashCode both cover the same nine
 * fields, so requests with matching values behave alike as map keys.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req;

import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.MapStringString;
import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ChatReqPB extends Message {

	/**
	 * These tag numbers mirror the tag values in the ProtoField annotations below and the case
	 * labels in fillTagValue, so changing one without the others breaks decoding.
	 */
	public static final int TAG_QUERYID = 1;

	public static final int TAG_SCENECODE = 2;

	public static final int TAG_SESSIONID = 3;

	public static final int TAG_USERID = 4;

	public static final int TAG_QUERYTYPE = 5;

	public static final int TAG_QUERY = 6;

	public static final int TAG_PARAMS = 7;

	public static final int TAG_QUERYLIST = 8;

	public static final int TAG_AGENTID = 9;

	/**
	 * The constructors here leave every field null instead of applying these defaults.
	 */
	public static final String DEFAULT_QUERYID = "";

	public static final String DEFAULT_SCENECODE = "";

	public static final String DEFAULT_SESSIONID = "";

	public static final String DEFAULT_USERID = "";

	public static final String DEFAULT_QUERYTYPE = "";

	public static final String DEFAULT_QUERY = "";

	public static final List<QueryItemPB> DEFAULT_QUERYLIST = Collections.emptyList();

	public static final String DEFAULT_AGENTID = "";

	/**
	 * 用户请求query id
	 */
	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String queryId;

	/**
	 * 场景码
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String sceneCode;

	/**
	 * 会话ID
	 */
	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String sessionId;

	/**
	 * 用户id
	 */
	@ProtoField(tag = 4, type = Message.Datatype.STRING)
	public String userId;

	/**
	 * 查询类型
	 */
	@ProtoField(tag = 5, type = Message.Datatype.STRING)
	public String queryType;

	/**
	 * 查询内容
	 */
	@ProtoField(tag = 6, type = Message.Datatype.STRING)
	public String query;

	/**
	 * 扩展参数
	 */
	@ProtoField(tag = 7)
	public MapStringString params;

	/**
	 * queryList
	 */
	@ProtoField(tag = 8, label = Message.Label.REPEATED)
	public List<QueryItemPB> queryList;

	/**
	 * agentId
	 */
	@ProtoField(tag = 9, type = Message.Datatype.STRING)
	public String agentId;

	public ChatReqPB() {
	}

	/**
	 * Copies field by field, and a null argument yields a message with all fields null. params is
	 * shared by reference, so both instances see the same MapStringString, while queryList goes
	 * through the inherited copyOf.
	 */
	public ChatReqPB(ChatReqPB builder) {
		super(builder);
		if (builder == null) {
			return;
		}
		this.queryId = builder.queryId;
		this.sceneCode = builder.sceneCode;
		this.sessionId = builder.sessionId;
		this.userId = builder.userId;
		this.queryType = builder.queryType;
		this.query = builder.query;
		this.params = builder.params;
		this.queryList = copyOf(builder.queryList);
		this.agentId = builder.agentId;
	}

	/**
	 * Stores one decoded value under its tag and returns this so calls can chain. The value must
	 * already have the field's Java type, or the cast throws ClassCastException, and tags outside
	 * 1 to 9 are silently ignored.
	 */
	@Override
	public final ChatReqPB fillTagValue(int i, Object o) {
		switch (i) {
			case 1:
				this.queryId = ((String)o);
				break;
			case 2:
				this.sceneCode = ((String)o);
				break;
			case 3:
				this.sessionId = ((String)o);
				break;
			case 4:
				this.userId = ((String)o);
				break;
			case 5:
				this.queryType = ((String)o);
				break;
			case 6:
				this.query = ((String)o);
				break;
			case 7:
				this.params = ((MapStringString)o);
				break;
			case 8:
				// The repeated field is stored through immutableCopyOf rather than as the passed
				// list itself.
				this.queryList = immutableCopyOf((List<QueryItemPB>)o);
				break;
			case 9:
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
		if (!(o instanceof ChatReqPB)) {
			return false;
		}
		ChatReqPB o2 = (ChatReqPB)o;
		return equals(this.queryId, o2.queryId) &&
			equals(this.sceneCode, o2.sceneCode) &&
			equals(this.sessionId, o2.sessionId) &&
			equals(this.userId, o2.userId) &&
			equals(this.queryType, o2.queryType) &&
			equals(this.query, o2.query) &&
			equals(this.params, o2.params) &&
			equals(this.queryList, o2.queryList) &&
			equals(this.agentId, o2.agentId);
	}

	/**
	 * Computes the hash once and caches it in the inherited hashCode field, with 0 meaning not yet
	 * computed, so a message whose real hash is 0 recomputes it on every call. Each step
	 * multiplies by 37 and adds the next field's hash. A null field adds 0, except a null
	 * queryList, which adds 1.
	 */
	@Override
	public final int hashCode() {
		int n = this.hashCode;
		if (n == 0) {
			n = (((((((((this.queryId != null ? this.queryId.hashCode() : 0) * 37 +
				(this.sceneCode != null ? this.sceneCode.hashCode() : 0)) * 37 +
				(this.sessionId != null ? this.sessionId.hashCode() : 0)) * 37 +
				(this.userId != null ? this.userId.hashCode() : 0)) * 37 +
				(this.queryType != null ? this.queryType.hashCode() : 0)) * 37 +
				(this.query != null ? this.query.hashCode() : 0)) * 37 +
				(this.params != null ? this.params.hashCode() : 0)) * 37 +
				(this.queryList != null ? this.queryList.hashCode() : 1)) * 37 +
				(this.agentId != null ? this.agentId.hashCode() : 0));
			this.hashCode = n;
		}
		return n;
	}
}
