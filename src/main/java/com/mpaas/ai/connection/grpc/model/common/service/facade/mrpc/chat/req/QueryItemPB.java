/*
 * Describes one sub-query of a chat request as a protobuf message: a 64-bit item id, a query type
 * and text, extra string-to-string parameters and an attachment URL. fillTagValue assigns decoded
 * values by tag, the copy constructor clones another item, and equals and hashCode use all five
 * fields.
 */
package com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req;

import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.MapStringString;
import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class QueryItemPB extends Message {

	public static final int TAG_ITEMID = 1;

	public static final int TAG_QUERYTYPE = 2;

	public static final int TAG_QUERY = 3;

	public static final int TAG_EXTPARAMS = 4;

	public static final int TAG_FILEURL = 5;

	/**
	 * This is a boxed Long to match the itemId field; the constructors here leave itemId null
	 * rather than 0.
	 */
	public static final Long DEFAULT_ITEMID = 0L;

	public static final String DEFAULT_QUERYTYPE = "";

	public static final String DEFAULT_QUERY = "";

	public static final String DEFAULT_FILEURL = "";

	/**
	 * 子项id
	 */
	@ProtoField(tag = 1, type = Message.Datatype.INT64)
	public Long itemId;

	/**
	 * 子项查询类型
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public String queryType;

	/**
	 * 子项查询内容
	 */
	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String query;

	/**
	 * 扩展参数
	 */
	@ProtoField(tag = 4)
	public MapStringString extParams;

	/**
	 * 附件url
	 */
	@ProtoField(tag = 5, type = Message.Datatype.STRING)
	public String fileUrl;

	public QueryItemPB() {
	}

	/**
	 * Copies all five fields as references, so extParams ends up shared between both items, and a
	 * null argument leaves every field null.
	 */
	public QueryItemPB(QueryItemPB builder) {
		super(builder);
		if (builder == null) {
			return;
		}
		this.itemId = builder.itemId;
		this.queryType = builder.queryType;
		this.query = builder.query;
		this.extParams = builder.extParams;
		this.fileUrl = builder.fileUrl;
	}

	@Override
	public final QueryItemPB fillTagValue(int i, Object o) {
		switch (i) {
			case 1:
				// Tag 1 must arrive as a Long, since an Integer would fail this cast.
				this.itemId = (Long)o;
				break;
			case 2:
				this.queryType = ((String)o);
				break;
			case 3:
				this.query = ((String)o);
				break;
			case 4:
				this.extParams = ((MapStringString)o);
				break;
			case 5:
				this.fileUrl = ((String)o);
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
		if (!(o instanceof QueryItemPB)) {
			return false;
		}
		QueryItemPB o2 = (QueryItemPB)o;
		return equals(this.itemId, o2.itemId) &&
			equals(this.queryType, o2.queryType) &&
			equals(this.query, o2.query) &&
			equals(this.extParams, o2.extParams) &&
			equals(this.fileUrl, o2.fileUrl);
	}

	/**
	 * Folds the five field hashes with multiplier 37, null counting as 0, and caches the result in
	 * the inherited field. With itemId 1 and everything else null the result is 1 * 37^4 =
	 * 1874161.
	 */
	@Override
	public final int hashCode() {
		int n = this.hashCode;
		if (n == 0) {
			n = (((((this.itemId != null ? this.itemId.hashCode() : 0) * 37 +
				(this.queryType != null ? this.queryType.hashCode() : 0)) * 37 + (this.query != null ? this.query.hashCode() : 0)) * 37 +
				(this.extParams != null ? this.extParams.hashCode() : 0)) * 37 + (this.fileUrl != null ? this.fileUrl.hashCode() : 0));
			this.hashCode = n;
		}
		return n;
	}
}
