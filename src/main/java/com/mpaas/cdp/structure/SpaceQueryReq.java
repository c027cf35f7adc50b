/*
 * Bundles the inputs for an ad space query: the space codes wanted, a free-form extInfo map, user
 * and device identity, product and version, OS and device model, and location. toString prints
 * every field, showing unset ones as null.
 */
package com.mpaas.cdp.structure;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @描述 广告位查询入参
 */
public class SpaceQueryReq implements Serializable {

	public List<String> spaceCodeList;// 需要查询的广告位码

	public Map<String, String> extInfo;// 自定义扩展信息

	public String userId;

	public String utdid;              //唯一的设备hash

	public String productId;

	public String productVersion;

	public String osVersion;

	public String mobileBrand;

	public String mobileModel;

	/**
	 * Coordinates are kept as strings, so any formatting or parsing is left to whoever fills or
	 * reads them.
	 */
	public String longitude;          // 经度

	public String latitude;           // 纬度

	@Override
	public String toString() {
		return "SpaceQueryReq{" +
				"spaceCodeList=" + spaceCodeList +
				", extInfo=" + extInfo +
				", userId='" + userId + '\'' +
				", utdid='" + utdid + '\'' +
				", productId='" + productId + '\'' +
				", productVersion='" + productVersion + '\'' +
				", osVersion='" + osVersion + '\'' +
				", mobileBrand='" + mobileBrand + '\'' +
				", mobileModel='" + mobileModel + '\'' +
				", longitude='" + longitude + '\'' +
				", latitude='" + latitude + '\'' +
				'}';
	}
}
