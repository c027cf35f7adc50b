/*
 * Handles the rename dialog. In the activity's lifecycle scope, a non-blank title is trimmed and
 * saved through the repository, then the record is reloaded and the title view updated.
 */
package com.melvonex.antling.recording.ui

import androidx.lifecycle.lifecycleScope

import com.melvonex.antling.dialog.CommonInputDialog
import com.melvonex.antling.recording.db.AudioRecordEntity
import com.mpaas.mas.adapter.api.MPLogger

import kotlinx.coroutines.launch

private const val TAG = "GLASS_AudioTransDetailActivity_"

internal class RenameInputListener(
    private val activity: AudioTransDetailActivity,
    private val entity: AudioRecordEntity
) : CommonInputDialog.OnInputConfirmListener {

    override fun onConfirm(inputText: String) {
        // Blank input is ignored without saving.
        if (inputText.isBlank()) return
        MPLogger.debug(TAG, "inputText: = $inputText")
        activity.lifecycleScope.launch {
            try {
                activity.repo.updateRecordTitle(entity.id, inputText.trim())
                // Reloading keeps recordEntity in step with the stored title.
                activity.recordEntity = activity.repo.getRecord(entity.id)
                activity.binding.detailTitleTv.text = inputText.trim()
            } catch (e: Exception) {
                MPLogger.error(TAG, "重命名失败：${e.message}", e)
            }
        }
    }

    override fun onCancel() {
        MPLogger.debug(TAG, "取消修改昵称")
    }
}
