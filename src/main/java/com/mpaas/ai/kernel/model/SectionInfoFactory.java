/*
 * Maps an integer type code to a creator, and builds SectionInfo objects from JSON text by reading
 * its type field and handing the parsed object to the matching creator. Nothing here registers
 * creators, so register must run for a type before createFromJson sees it, or the call throws.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.kernel.common.JSONUtils;

import java.util.HashMap;
import java.util.Map;

public class SectionInfoFactory {

    // 注册表，保存类型与返回具体 SectionInfo 子类的创建逻辑
    private static final Map<Integer, Creator> creators = new HashMap<>();

    // 创建器接口，用于创建具体的 SectionInfo 子类实例
    public interface Creator {
        SectionInfo create(JSONObject dataJson);
    }

    // 注册新的 SectionInfo 类型及其创建逻辑
    public static void register(int type, Creator creator) {
        // A second registration for the same type replaces the first.
        creators.put(type, creator);
    }

    // 从 JSON 字符串创建 SectionInfo
    public static SectionInfo createFromJson(String json) {
        // 解析 JSON 字符串
        JSONObject dataJson = JSON.parseObject(json);
        int type = JSONUtils.getInt(dataJson, "type", -1); // 使用工具类获取类型

        // -1 is the fallback passed to getInt, so any input that yields -1 stops here before the
        // registry is consulted.
        if (type == -1) {
            throw new IllegalArgumentException("Type not found or invalid in JSON");
        }

        // 根据类型从注册表中获取创建逻辑并创建对应的类实例
        Creator creator = creators.get(type);
        if (creator == null) {
            throw new IllegalArgumentException("No creator registered for type: " + type);
        }
        return creator.create(dataJson);
    }

    public static SectionInfo create() {
        // 直接创建并返回一个 SectionInfo 实例
        return new SectionInfo();
    }
}
