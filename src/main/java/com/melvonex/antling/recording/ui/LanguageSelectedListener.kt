/*
 * Handles a pick from the language dialog. For the original language, it saves the choice on the
 * current record in the activity's lifecycle scope and updates that button. For the target
 * language, it sets the code on the activity's adapter and updates the button. It then writes the
 * code on the IO dispatcher and reloads the record. Either way it marks the picked row and closes
 * the dialog.
 */
package com.melvonex.antling.recording.ui

import androidx.lifecycle.lifecycleScope
import com.melvonex.antling.adapter.LanguageAdapter
import com.melvonex.antling.model.response.LanguageItem
import com.mpaas.mas.adapter.api.MPLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 语言选择监听器（原文语言或目标语言）
 */
class LanguageSelectedListener(
    private val isOriginalLanguage: Boolean,
    private val activity: AudioTransDetailActivity,
    private val adapter: LanguageAdapter
) : (Int, LanguageItem) -> Unit {

    override fun invoke(position: Int, languageItem: LanguageItem) {
        MPLogger.info(
            "GLASS_AudioTransDetailActivity_",
            "Language selected: position=$position, language=${languageItem.name}, isOriginalLanguage = $isOriginalLanguage"
        )

        if (isOriginalLanguage) {
            val currentEntity = activity.recordEntity
            // With no record loaded nothing is saved, but the button, selection and dialog still
            // update.
            if (currentEntity != null) {
                activity.lifecycleScope.launch {
                    activity.saveLanguage(
                        currentEntity,
                        languageItem
                    )
                }
            }
            activity.updateOriginalLanguageButton(languageItem.code)
        } else {
            val targetCode = languageItem.code
            // This is the activity's adapter, not the LanguageAdapter held by this listener.
            activity.adapter.targetLangCode = targetCode
            activity.updateLanguageButton(targetCode)
            val currentEntity = activity.recordEntity
            if (currentEntity != null) {
                activity.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        activity.repo.updateRecordTargetLanguage(currentEntity.id, targetCode)
                        // Reloading makes recordEntity carry the new target code; a null result
                        // leaves it null.
                        activity.recordEntity = activity.repo.getRecord(currentEntity.id)
                    }
                }
            }
        }
        
        // Runs before the launched coroutines finish.
        adapter.setSelectedPosition(position)
        activity.languageDialog?.dismiss()
    }
}
