/*
 * Holds one ad space's settings and its list of materials. equals and hashCode both work on the
 * toString text after regexes strip the iOS view id, the request time and some per-display keys,
 * so spaces that print alike apart from those fields match. compareTo puts spaces with an appId
 * and a specific androidViewId first. identifier() is a separate hash over scalar fields only.
 */
package com.mpaas.cdp.structure;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @描述 广告位信息
 */
public class SpaceInfo implements Serializable, Comparable<SpaceInfo> {

	public boolean close;

	public String iOSViewId;//ios

	public String androidViewId;//安卓 标识

	public String h5ViewId;//h5

	public String spaceCode;

	public List<SpaceRuleInfo> localRuleList;//对应的 本地配置

	/**
	 * Iterators see a snapshot of the list, so a reader looping over materials does not fail when
	 * another thread adds or removes one.
	 */
	public CopyOnWriteArrayList<SpaceObjectInfo> spaceObjectList;

	public int displayMaxCount = 0; // 指定的一个广告位， 最多展示多少个

	public Map<String, String> extInfo;

	public String location;

	public int height; //客户端上定义的高

	public boolean hasPlaceholder; // 是否包含了占位广告

	public boolean useCacheFirst; // 是否使用缓存优先

	public int width; //客户端上定义的宽

	public long reqRpcTime;// 记录上一次请求rpc的时间

	public String appId;//记录是哪个appid 上的

	public String multiStyle;   // 多组件轮播打底样式

	public int rotationTime;   // 多组件轮播的间隔时间

	/**
	 * 广告位数据最后修改时间
	 **/
	public long modifyTime;

	@Override
	public String toString() {
		return "SpaceInfo{" +
				"spaceCode='" + spaceCode + '\'' +
				", iOSViewId='" + iOSViewId + '\'' +
				", androidViewId='" + androidViewId + '\'' +
				", h5ViewId='" + h5ViewId + '\'' +
				", appId='" + appId + '\'' +
				", spaceObjectList=" + spaceObjectList +
				", location='" + location + '\'' +
				", height=" + height +
				", hasPlaceholder=" + hasPlaceholder +
				", useCacheFirst=" + useCacheFirst +
				", width=" + width +
				", reqRpcTime=" + reqRpcTime +
				", multiStyle='" + multiStyle + '\'' +
				", rotationTime=" + rotationTime +
				", close=" + close +
				", displayMaxCount=" + displayMaxCount +
				", modifyTime=" + modifyTime +
				", localRuleList=" + localRuleList +
				", extInfo=" + extInfo +
				'}';
	}

	@Override
	public boolean equals(Object o) {

		// A null, or an object of any other runtime class (subclasses included), is never equal.
		if (o == null) {
			return false;
		}
		if (this.getClass() != o.getClass()) {
			return false;
		}

		final String thisStr = this.toString();
		final String otherToStr = o.toString();

		if (thisStr == null || otherToStr == null) {
			return false;
		}

		// Each lazy pattern removes a key up to the first comma and space after it, e.g.
		// "iOSViewId='a', androidViewId='b'" becomes "androidViewId='b'"; keys absent from the
		// text leave it unchanged.
		String thisTrim = thisStr.replaceAll("iOSViewId=.*?, ", "");
		thisTrim = thisTrim.replaceAll("reqRpcTime=.*?, ", "");
		thisTrim = thisTrim.replaceAll("behaviorUpdateTime=[0-9]*", "");
		thisTrim = thisTrim.replaceAll("hadShowedTimes=[0-9]*", "");
		thisTrim = thisTrim.replaceAll("reqId=[0-9a-zA-Z]*", "");
		// Needs a space before a lowercase type and swaps the match for one space, so contentType
		// entries stay in the compared text.
		thisTrim = thisTrim.replaceAll(" type=.*?, ", " ");

		String otherTrim = otherToStr.replaceAll("iOSViewId=.*?, ", "");
		otherTrim = otherTrim.replaceAll("reqRpcTime=.*?, ", "");
		otherTrim = otherTrim.replaceAll("behaviorUpdateTime=[0-9]*", "");
		otherTrim = otherTrim.replaceAll("hadShowedTimes=[0-9]*", "");
		otherTrim = otherTrim.replaceAll("reqId=[0-9a-zA-Z]*", "");
		otherTrim = otherTrim.replaceAll(" type=.*?, ", " ");

		return thisTrim.equals(otherTrim);
	}

	@Override
	public int hashCode() {
		// Uses the same trimmed text as equals, so equal objects hash alike.
		String trim = this.toString().replaceAll("iOSViewId=.*?, ", "");
		trim = trim.replaceAll("reqRpcTime=.*?, ", "");
		trim = trim.replaceAll("behaviorUpdateTime=[0-9]*", "");
		trim = trim.replaceAll("hadShowedTimes=[0-9]*", "");
		trim = trim.replaceAll("reqId=[0-9a-zA-Z]*", "");
		trim = trim.replaceAll(" type=.*?, ", " ");
		return trim.hashCode();
	}

	@Override
	public int compareTo(SpaceInfo another) {
		// 有 appId 且 androidViewId 不为 "*" 的排在前面
		int nowAppId = 0;
		int nowAndroidViewId = 0;

		int anotherAppId = 0;
		int anotherAndroidViewId = 0;

		if (TextUtils.isEmpty(another.appId)) {
			anotherAppId += 10;
		}

		if ("*".equalsIgnoreCase(another.androidViewId)) {
			anotherAndroidViewId += 1;
		}

		if (TextUtils.isEmpty(appId)) {
			nowAppId += 10;
		}

		if ("*".equalsIgnoreCase(androidViewId)) {
			nowAndroidViewId += 1;
		}

		// A missing appId weighs 10 and a "*" view id weighs 1, so results run from -11 to 11;
		// e.g. this space with an appId and "*" (1) against one without an appId and with a
		// specific id (10) gives -9, sorting this first.
		return nowAppId + nowAndroidViewId - anotherAppId - anotherAndroidViewId;
	}

	/**
	 * 是否是启动页的内容
	 */
	public static boolean isLauncher(SpaceInfo spaceInfo) {
		if (spaceInfo == null) {
			return false;
		}

		if (TextUtils.isEmpty(spaceInfo.spaceCode)) {
			return false;
		}

		// Matching ignores case, so "startpage" also counts.
		return spaceInfo.spaceCode.equalsIgnoreCase("STARTPAGE");
	}

	public int identifier() {
		// Mixes a fixed set of scalar fields by the usual 31-multiplier scheme; lists, maps,
		// width, height, iOSViewId and modifyTime play no part, while reqRpcTime does, so two
		// spaces equal under equals can still differ here.
		int result = null != spaceCode ? spaceCode.hashCode() : 0;
		result = 31 * result + (null != androidViewId ? androidViewId.hashCode() : 0);
		result = 31 * result + (null != h5ViewId ? h5ViewId.hashCode() : 0);
		result = 31 * result + (null != appId ? appId.hashCode() : 0);
		result = 31 * result + (null != location ? location.hashCode() : 0);
		result = 31 * result + (int) (reqRpcTime ^ (reqRpcTime >>> 32));
		result = 31 * result + (null != multiStyle ? multiStyle.hashCode() : 0);
		result = 31 * result + rotationTime;
		result = 31 * result + (close ? 1 : 0);
		result = 31 * result + displayMaxCount;

		return result;
	}

	/**
	 * Gives null when the material or its bizExtInfo is null or the key is absent.
	 */
	public static String spaceObjectInfoExtInfo(SpaceObjectInfo element, String key) {
		if (null != element && null != element.bizExtInfo) {
			return element.bizExtInfo.get(key);
		}
		
		return null;
	}
}
