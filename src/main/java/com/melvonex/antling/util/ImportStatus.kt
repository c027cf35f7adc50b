/*
 * Lists the import states shared across the app, each paired with a display label obtained from
 * Bailingual from a key and a default text.
 */
package com.melvonex.antling.util

import com.melvonex.antling.bailing.Bailingual

/**
 * Labels are computed once, when the enum is first loaded, so they reflect the language set at
 * that moment.
 */
enum class ImportStatus(val status: String) {
    NOT_IMPORTED(Bailingual.getText("not_import", "未导入")),
    AUDIO_NOT_IMPORTED(Bailingual.getText("not_import", "未导入")),
    IS_IMPORTING(Bailingual.getText("importing", "正在导入")),
    IMPORT_COMPLETED(Bailingual.getText("import_7", "导入完成")),
    IMPORT_EXCEPTION(Bailingual.getText("import_error", "导入异常")),
    IMPORT_IPC_CLOSE(Bailingual.getText("common_close", "IPC关闭")),
    IMPORT_IPC_PAUSE(Bailingual.getText("pause_2", "IPC暂停")),
    IMPORT_RELOAD(Bailingual.getText("reload", "重新加载")),
    BATTERY_LOW_EXPORT(""),
    BUSY_PHOTO_RECORD(""),
    IMPORT_NULL(Bailingual.getText("undefined", "未定义"))//初始化状态
}
