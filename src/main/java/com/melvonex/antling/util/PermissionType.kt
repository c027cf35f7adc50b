/*
 * Maps each permission request to the Android permission strings it covers, a localization key and
 * Chinese fallback text for the rationale shown to the user. Several entries share the same key
 * and text. Some entries hold identical permission arrays and differ only in name. fromPermissions
 * turns a requested array back into an entry by scanning the entries in declaration order.
 */
package com.melvonex.antling.util

import android.Manifest

/**
 * 权限类型枚举定义
 * 通过枚举集中管理所有权限类型及其固定文案
 * 
 * @property permissions 权限数组
 * @property messageKey Bailingual 多语言 key
 * @property messageDefault 默认文案（中文回退）
 */
enum class PermissionType(val permissions: Array<String>, val messageKey: String, val messageDefault: String) {
    LOCATION(
        permissions = arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
        messageKey = "permission_location_message",
        messageDefault = "开启精确定位，用于在添加眼镜、小蚁AI等功能中查找附近设备、提供天气查询、周边服务推荐等内容"
    ),
    
    CAMERA(
        permissions = arrayOf(android.Manifest.permission.CAMERA),
        messageKey = "permission_camera_message",
        messageDefault = "开启相机权限，用于在意见反馈等功能中拍摄或上传图片、视频等内容"
    ),
    
    MICROPHONE(
        permissions = arrayOf(android.Manifest.permission.RECORD_AUDIO),
        messageKey = "permission_mic_message",
        messageDefault = "开启麦克风权限，用于在对话翻译，同声传译、录音撰写话等功能中输入语音内容"
    ),
    
    /**
     * Shares messageKey and text with STORAGE_LEGACY, so both show the same rationale and only the
     * requested permission string differs.
     */
    STORAGE_MEDIA(
        permissions = arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES),
        messageKey = "permission_storage_message",
        messageDefault = "开启相册（存储）权限，用于在意见反馈、相册等功能中上传和保存图片、视频等内容"
    ),
    
    STORAGE_LEGACY(
        permissions = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
        messageKey = "permission_storage_message",
        messageDefault = "开启相册（存储）权限，用于在意见反馈、相册等功能中上传和保存图片、视频等内容"
    ),
    
    NEARBY_WIFI_DEVICES(
        permissions = arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES),
        messageKey = "permission_nearby_wifi_message",
        messageDefault = "开启邻近设备权限，用于在添加眼镜等功能中查找并连接附近设备"
    ),
    
    /**
     * Scan and connect are requested together, so fromPermissions matches this entry only for
     * exactly this two-element array in this order.
     */
    BLUETOOTH_SCAN(
        permissions = arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        ),
        messageKey = "permission_bluetooth_message",
        messageDefault = "开启蓝牙权限，用于在添加眼镜等功能中连接眼镜设备"
    ),
    
    BLUETOOTH_LEGACY(
        permissions = arrayOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
        ),
        messageKey = "permission_bluetooth_message",
        messageDefault = "开启蓝牙权限，用于在添加眼镜等功能中连接眼镜设备"
    ),

    // 蓝牙 + 精确定位
    BLUETOOTH_LOCATION_TIRAMISU(
        permissions = arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
        ),
        messageKey = "permission_bluetooth_location_message",
        messageDefault = "开启蓝牙权限，用于在添加眼镜等功能中连接眼镜设备\n开启精确定位，用于在添加眼镜、小蚁AI等功能中查找附近设备、提供天气查询、周边服务推荐等内容"
    ),

    /**
     * Its array equals BLUETOOTH_LOCATION_TIRAMISU's, which comes earlier, so fromPermissions
     * never returns this entry; it is reached only by naming it directly.
     */
    BLUETOOTH_LOCATION_S(
        permissions = arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
        ),
        messageKey = "permission_bluetooth_location_message",
        messageDefault = "开启蓝牙权限，用于在添加眼镜等功能中连接眼镜设备\n开启精确定位，用于在添加眼镜、小蚁AI等功能中查找附近设备、提供天气查询、周边服务推荐等内容"
    ),

    /**
     * Its array equals LOCATION's, so fromPermissions resolves a lone ACCESS_FINE_LOCATION to
     * LOCATION, never to this entry.
     */
    LOCATION_LEGACY(
        permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION
        ),
        messageKey = "permission_location_message",
        messageDefault = "开启精确定位，用于在添加眼镜、小蚁AI等功能中查找附近设备、提供天气查询、周边服务推荐等内容"
    );
    
    companion object {
        /**
         * 根据权限数组查找对应的枚举类型
         */
        fun fromPermissions(permissions: Array<String>): PermissionType? {
            // contentEquals compares element by element in order, so [BLUETOOTH_CONNECT,
            // BLUETOOTH_SCAN] matches nothing and yields null, as does any array no entry lists;
            // among equal arrays, the first declared entry wins.
            return values().firstOrNull { it.permissions.contentEquals(permissions) }
        }
    }
}
