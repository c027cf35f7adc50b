/*
 * Looks up a drawable's resource ID by name at runtime. When the system language type is English
 * it first tries the name with the suffix _en, and otherwise, or when no such variant exists, it
 * uses the plain name. For example, in English "banner" first tries "banner_en", then "banner".
 */
package com.melvonex.antling.util

import android.content.Context
import com.melvonex.antling.bailing.Bailingual

/**
 * 根据当前语言获取对应的 drawable 资源 ID
 */
object DrawableLanguageMapper {
    
    /**
     * 获取带语言后缀的 drawable 资源 ID
     * @param context Context
     * @param drawableName 原始 drawable 资源名称（不带语言后缀）
     * @return Drawable 资源 ID，如果找不到带语言后缀的资源，则返回原始资源
     */
    fun getDrawableId(context: Context, drawableName: String): Int {
        // 英文环境下尝试获取带语言后缀的资源
        if (LanguageUtils.getSystemLanguageType() == Bailingual.LanguageType.ENGLISH) {
            val localizedDrawableName = "${drawableName}_en"
            val resourceId = context.resources.getIdentifier(
                localizedDrawableName,
                "drawable",
                context.packageName
            )
            // getIdentifier returns 0 when no resource has that name, so 0 means falling back to
            // the plain name; that fallback can itself return 0 if the plain drawable is missing
            // too.
            if (resourceId != 0) {
                return resourceId
            }
        }
        // 如果带后缀的资源不存在，尝试获取原始资源
        return context.resources.getIdentifier(
            drawableName,
            "drawable",
            context.packageName
        )
    }
    
    /**
     * 获取当前语言代码
     */
    private fun getCurrentLanguageCode(context: Context): String {
        // Every language type other than English maps to "zh".
        return when (LanguageUtils.getSystemLanguageType()) {
            Bailingual.LanguageType.ENGLISH -> "en"
            else -> "zh"
        }
    }
}
