/*
 * Checks Bailingual's text lookup. In English a key returns the table's text, in Chinese the
 * result equals the given default, and a key given without a default returns the table's Chinese
 * text. getTextByWeakKeyWord puts Constants.WEAK_KEYWORD in place of %s. reset restores Chinese
 * and empties the keyword, because both are global state shared by the tests.
 */
package com.melvonex.antling.bailing

import com.ant.glasses.Constants
import com.melvonex.antling.bailing.Bailingual.LanguageType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BailingualTest {
    @After
    fun reset() {
        Bailingual.setLanguageType(LanguageType.CHINESE)
        Constants.WEAK_KEYWORD = ""
    }

    @Test
    fun languageChoosesTheTableOrTheCallersDefault() {
        Bailingual.setLanguageType(LanguageType.ENGLISH)
        assertEquals("Upgrade Now", Bailingual.getText("upgrade_now", "现在升级"))

        Bailingual.setLanguageType(LanguageType.CHINESE)
        assertEquals("现在升级", Bailingual.getText("upgrade_now", "现在升级"))
        assertEquals("相册", Bailingual.getText("Album_TitleName"))
    }

    @Test
    fun weakKeywordTakesThePlaceOfPercentS() {
        Constants.WEAK_KEYWORD = "Hi Ant"
        Bailingual.setLanguageType(LanguageType.ENGLISH)
        assertEquals("Say \"Hi Ant\" to start a conversation",
            Bailingual.getTextByWeakKeyWord("ai_start_1", "说“%s”开始对话"))
    }
}
