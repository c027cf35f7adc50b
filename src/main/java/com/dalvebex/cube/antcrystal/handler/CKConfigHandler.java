/*
 * Serves configuration strings to the Cube engine from the host's ConfigService, which is found
 * through AlipayApplication. getConfig reads its keys from one JSON object stored under a fixed
 * config key, parsing it once and keeping it for later calls. getSingleConfig asks the service for
 * each key directly. Both return "" rather than null when nothing is found.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.third.AlipayApplication;
import com.dalvebex.cube.antcrystal.third.ConfigService;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;

/**
 * 获取配置适配
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKConfigHandler implements ICKConfigHandler {
    private static final String CUBE_CONFIG = "cube_kit_config_key";
    private static CKConfigHandler sInstance = new CKConfigHandler();
    /**
     * Stays null until a non-empty JSON string has been read. Once set it is reused for every key,
     * so getConfig does not see later changes to the service's value.
     */
    private JSONObject mCubeConfig = null;

    /**
     * 创建单例
     * 
     * @return 实例
     */
    public static CKConfigHandler getInstance() {
        return sInstance;
    }

    /**
     * 取得配置信息
     * 
     * @param key 配置key
     */
    @Override
    public String getConfig(String key) {
        String ret = "";
        if (mCubeConfig != null) {
            // 直接从缓存中取
            ret = mCubeConfig.getString(key);
        } else {
            ConfigService configService =
                AlipayApplication.getInstance().findServiceByInterface(ConfigService.class.getName());
            // With no service yet, "" is returned and nothing is cached, so the next call tries
            // the lookup again.
            if (configService == null) {
                return ret;
            }
            String cubeConfigString = configService.getConfig(CUBE_CONFIG);
            if (!TextUtils.isEmpty(cubeConfigString)) {
                mCubeConfig = JSONObject.parseObject(cubeConfigString);
                ret = mCubeConfig.getString(key);
            }
        }
        // getString gives null for a key missing from the JSON. This turns that into "", the same
        // result as no service or an empty config.
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    @Override
    public String getSingleConfig(String key) {
        if (key == null) {
            return "";
        }
        String ret = null;
        ConfigService configService =
            AlipayApplication.getInstance().findServiceByInterface(ConfigService.class.getName());
        if (configService == null) {
            return "";
        }
        ret = configService.getConfig(key);
        if (ret == null) {
            return "";
        }
        return ret;
    }
}
