/*
 * Chooses Bailingual's language, CHINESE or ENGLISH, from the default locale or from a language
 * code; every unrecognised language ends up as ENGLISH.
 */
package com.melvonex.antling.util

import android.content.Context
import android.os.Build
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.bailing.Bailingual.LanguageType
import java.util.Locale

object LanguageUtils {
    
    fun initLanguage(context: Context) {
        // Reads the default locale at the moment of the call, so calling it again after the locale
        // changes picks the language afresh.
        val languageType = getSystemLanguageType()
        Bailingual.setLanguageType(languageType)
    }

    fun getSystemLanguageType(): LanguageType {
        val systemLocale = getSystemLocale()
        return when {
            // Only the language part of the locale counts: zh_TW has language zh and gives
            // CHINESE, while fr_FR falls to the else branch and gives ENGLISH.
            systemLocale.language == Locale.CHINESE.language || systemLocale.language == "zh" -> LanguageType.CHINESE
            systemLocale.language == Locale.ENGLISH.language || systemLocale.language == "en" -> LanguageType.ENGLISH
            else -> LanguageType.ENGLISH
        }
    }

    private fun getSystemLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale.getDefault()
        } else {
            Locale.getDefault()
        }
    }
    
    fun setLanguageType(languageType: LanguageType) {
        Bailingual.setLanguageType(languageType)
    }
    
    fun setChinese() {
        setLanguageType(LanguageType.CHINESE)
    }
    
    fun setEnglish() {
        setLanguageType(LanguageType.ENGLISH)
    }
    
    fun setLanguageByCode(languageCode: String) {
        // The whole lowercased code must match an entry, so "ZH-CN" gives CHINESE but "zh_CN" or
        // "zh-TW" fall through to ENGLISH.
        val languageType = when (languageCode.lowercase(Locale.ROOT)) {
            "zh" -> LanguageType.CHINESE
            "zh-cn" -> LanguageType.CHINESE
            "zh-hans" -> LanguageType.CHINESE
            "en" -> LanguageType.ENGLISH
            "en-us" -> LanguageType.ENGLISH
            "en-gb" -> LanguageType.ENGLISH
            else -> LanguageType.ENGLISH
        }
        setLanguageType(languageType)
    }
}
