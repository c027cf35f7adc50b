/*
 * Carries one ad material: its content and links, colors, time window, version bounds and two
 * keyed maps, bizExtInfo and logExtInfo. Static helpers read those maps with differing fallbacks:
 * numeric lookups give -1, bizExtInfo gives a caller default, and gmtModified and groupId give ""
 * only when the map itself is missing. hrefUrl and shortImgUrl are private and fall back on each
 * other through the static accessors. toString omits prepared, feedStyleType and the corner
 * fields, so SpaceInfo's text-based equality ignores them.
 */
package com.mpaas.cdp.structure;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @描述 广告位的物料信息
 */
public class SpaceObjectInfo implements Serializable {

	public List<String> crontabList;

	public String objectId;             // 广告位物料唯一id, 相当于创意id

	public String contentType;          // 内容类型：Widget-圈选的组件、Picture-图片内容、Text-文本内容、Video-视频内容、BehaviorItem-一些列标的行为
	public List<SpaceObjectBehavior> behaviors;// 多组件支持的多个行为

	public String widgetId;             // 当contentType==widget时，有值。表示widget的唯一id

	public String content;              // 表示图片url， 视频URL

	// hrefUrl 与 shortImgUrl 互为兜底：其中一个为空时取另一个
	private String hrefUrl;
	private String shortImgUrl;

	public String actionUrl;            //点击物料触发的action

	public long gmtStart;

	public long gmtEnd;

	public String fgColor;

	public String bgColor;

	public String textColor;

	public String widgetColor;

	public int priority;

	public int contentHeight;  //在交互前，物料的默认高度。

	public int feedStyleType;

	public String leftCorner;

	public String rightCorner;

	// 物料数据的产生规则
	public String mrpRuleId;

	public Map<String, String> bizExtInfo;

	public Map<String, String> logExtInfo;

	public boolean timeSensitive; // 物料信息是否时效性

	// Instruction for client version; both must be satisfied;
	// "",@maxVersion: only client versions before maxVersion(excluded) can view this item;
	// @minVersion,"": only client versions no earlier than minVersion(included) can view this item;
	// @minVersion,@maxVersion: only client versions between minVersion and maxVersion can view this item;
	// "","": no restriction;
	public String clientMinVersion;

	public String clientMaxVersion;

	public boolean selfAdapt = false; // 图片是否自适应的大小

	@Override
	public String toString() {
		return "SpaceObjectInfo{" +
				"objectId='" + objectId + '\'' +
				", contentType='" + contentType + '\'' +
				", contentHeight=" + contentHeight +
				", crontabList=" + crontabList +
				", behaviors=" + behaviors +
				", widgetId='" + widgetId + '\'' +
				", content='" + content + '\'' +
				", hrefUrl='" + hrefUrl + '\'' +
				", shortImgUrl='" + shortImgUrl + '\'' +
				", actionUrl='" + actionUrl + '\'' +
				", gmtStart=" + gmtStart +
				", gmtEnd=" + gmtEnd +
				", fgColor='" + fgColor + '\'' +
				", bgColor='" + bgColor + '\'' +
				", textColor='" + textColor + '\'' +
				", widgetColor='" + widgetColor + '\'' +
				", priority=" + priority +
				", mrpRuleId='" + mrpRuleId + '\'' +
				", bizExtInfo=" + bizExtInfo +
				", timeSensitive=" + timeSensitive +
				", clientMinVersion='" + clientMinVersion + '\'' +
				", clientMaxVersion='" + clientMaxVersion + '\'' +
				", logExtInfo=" + logExtInfo +
				", selfAdapt=" + selfAdapt +
				'}';
	}

	public static int picHeight(SpaceObjectInfo element){
		return parseValueFromBizExt(element, "picHeight");
	}

	public static int picWidth(SpaceObjectInfo element){
		return parseValueFromBizExt(element, "picWidth");
	}

	/**
	 * Takes a non-null element; gives "" only when bizExtInfo is null, and null when the key is
	 * missing.
	 */
	public static String gmtModified(SpaceObjectInfo element){
		return null == element.bizExtInfo ? "" : element.bizExtInfo.get("gmtModified");
	}

	/**
	 * Returns -1 for a null material or map, an empty value, or any sign, dot or space in it, e.g.
	 * "-5" or "12.5"; digits beyond int range such as "9999999999" make Integer.parseInt throw
	 * NumberFormatException.
	 */
	private static int parseValueFromBizExt(SpaceObjectInfo element, String tag){
		if (null == element) {
			return -1;
		}

		if (null == element.bizExtInfo) {
			return -1;
		}

		String value = element.bizExtInfo.get(tag);
		if (TextUtils.isEmpty(value)) {
			return -1;
		}

		if (!TextUtils.isDigitsOnly(value)) {
			return -1;
		}

		return Integer.parseInt(value);
	}

	public int contentHeight(){
		return contentHeight;
	}

	/**
	 * No null guard here: the element and its bizExtInfo must both be non-null.
	 */
	public static String LAYER_TYPE(SpaceObjectInfo element){
		return element.bizExtInfo.get("LAYER_TYPE");
	}

	public static String bizExtInfo(SpaceObjectInfo element, String tagName){
		return bizExtInfo(element, tagName, null);
	}

	/**
	 * def comes back for a null material, a null map, or a key that is absent or mapped to null;
	 * an empty string is returned as is.
	 */
	public static String bizExtInfo(SpaceObjectInfo element, String tagName, String def){
		if (null != element && null != element.bizExtInfo){
			String result = element.bizExtInfo.get(tagName);
			return null == result? def : result;
		}else{
			return def;
		}
	}

	/**
	 * Boxed flag that starts false; the setter accepts null, so getPrepared may return null, and
	 * unboxing it would then throw.
	 */
	private Boolean prepared = false;

	public Boolean getPrepared() {
		return prepared;
	}

	public void setPrepared(Boolean prepared) {
		this.prepared = prepared;
	}

	/**
	 * E.g. shortImgUrl "" and hrefUrl "h" gives "h"; when both are empty the hrefUrl value,
	 * possibly null, comes back. The element must be non-null.
	 */
	public static String shortImgUrl(SpaceObjectInfo element) {
		return TextUtils.isEmpty(element.shortImgUrl) ? element.hrefUrl : element.shortImgUrl;
	}

	public static String hrefUrl(SpaceObjectInfo element) {
		return TextUtils.isEmpty(element.hrefUrl) ? element.shortImgUrl : element.hrefUrl;
	}

	public String getHrefUrl() {
		return hrefUrl;
	}

	public String getShortImgUrl() {
		return shortImgUrl;
	}

	public void setHrefUrl(String hrefUrl) {
		this.hrefUrl = hrefUrl;
	}

	public void setShortImgUrl(String shortImgUrl) {
		this.shortImgUrl = shortImgUrl;
	}

	/**
	 * Gives "" only when the bean or logExtInfo is null; a missing groupId key yields null.
	 */
	public static String groupId(SpaceObjectInfo bean) {
		if (bean == null || bean.logExtInfo == null) {
			return "";
		} else {
			return bean.logExtInfo.get("groupId");
		}
	}
}
