package com.melvonex.antling.bailing

import com.ant.glasses.Constants
import com.melvonex.antling.MainApplication
import java.util.Properties

/**
 * The app's text table. A text is looked up by key in the table of the current language
 * (assets/bailing/zh.properties, en.properties); a key the table lacks gives the default the
 * caller passes, which is the Chinese text.
 */
object Bailingual {
    enum class LanguageType(val code: String) { CHINESE("zh"), ENGLISH("en") }

    @Volatile
    private var languageType = LanguageType.CHINESE
    private val tables = HashMap<LanguageType, Properties>()

    fun setLanguageType(type: LanguageType) {
        languageType = type
    }

    fun getLanguageType(): LanguageType = languageType

    private fun table(type: LanguageType): Properties = synchronized(tables) {
        tables.getOrPut(type) {
            Properties().apply {
                try {
                    MainApplication.myApplicationContext.assets.open("bailing/${type.code}.properties")
                        .reader(Charsets.UTF_8).use { load(it) }
                } catch (e: Exception) {
                    // no table for this language: the defaults apply
                }
            }
        }
    }

    fun getText(key: String, default: String = key): String =
        table(languageType).getProperty(key) ?: default

    /** A text with the glasses' wake word in place of its "%s". */
    fun getTextByWeakKeyWord(key: String, default: String): String =
        getText(key, default).replace("%s", Constants.WEAK_KEYWORD)
}
