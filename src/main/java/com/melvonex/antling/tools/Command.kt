/*
 * Translates command names used by the AI layer into actions sent to the connected device over
 * BLE, into numeric device command ids, and back again. decodeCommand logs a name and sends a
 * BleAICommand whose id equals the commandId of the matching OfflineCommand entry. The two mapping
 * functions convert names to ids and ids to names, and getCommandInfo tests whether an id falls in
 * a fixed subset of offline commands. The OfflineCommand enum is the shared id table these
 * functions read; visual_qa is the one name given a literal id outside it.
 */
package com.melvonex.antling.tools

import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleAICommand

object Command {
    const val TAG: String = "Command"

    // 原始指令名称
    const val ANSWER_CALL: String = "answer_call"       // 接听电话
    const val HANG_UP: String = "hang_up"               // 挂断电话
    const val VISUAL_QA: String = "visual_qa"           // 视觉问答
    const val START_VIDEO: String = "start_video"       // 开始录像
    const val STOP_VIDEO: String = "end_video"          // 停止录像
    const val TAKE_PHOTO: String = "take_photo"         // 拍照
    const val START_MUSIC: String = "play_music"        // 开始播放音乐
    const val STOP_MUSIC: String = "music_pause"        // 暂停音乐
    const val NEXT_SONG: String = "next"                // 下一首音乐
    const val PRE_SONG: String = "previous"             // 上一首音乐
    const val INCREASE_VOLUME: String = "increase_volume_default"   // 调高音量
    const val DECREASE_VOLUME: String = "decrease_volume_default"   // 调低音量
    const val START_AUDIO: String = "start_audio"       // 开始录音
    const val STOP_AUDIO: String = "end_audio"          // 停止录音
    const val STOP_ANSWER: String = "stop_answer"       // 暂停播放答案

    /**
     * Matches the exact string, and only eleven names have a branch, so end_video, visual_qa,
     * end_audio, stop_answer and any unknown string neither log nor send anything.
     */
    fun decodeCommand(command: String) {
        when (command) {
            ANSWER_CALL -> {
                MPLogger.info(TAG, "ANSWER_CALL")
                // Every branch sends the same key and UPDATE flag and varies only the id, which
                // here equals Offline_ANSWER_CALL.commandId; these literals must stay in step with
                // the enum if its ids change.
                BleConnector.sendObject(
                    BleKey.AI_COMMAND,
                    BleKeyFlag.UPDATE,
                    BleAICommand(1)
                )
            }
            HANG_UP -> {
                MPLogger.info(TAG, "HANG_UP")
                BleConnector.sendObject(
                    BleKey.AI_COMMAND,
                    BleKeyFlag.UPDATE,
                    BleAICommand(2)
                )
            }
            START_VIDEO -> {
                MPLogger.info(TAG, "START_VIDEO")
                // 5 matches Offline_START_RECORD_VIDEO.commandId.
                BleConnector.sendObject(
                    BleKey.AI_COMMAND,
                    BleKeyFlag.UPDATE,
                    BleAICommand(5)
                )
            }
            START_AUDIO -> {
                MPLogger.info(TAG, "START_AUDIO")
                // 18 matches Offline_START_RECORD_AUDIO, the one enum id above 13.
                BleConnector.sendObject(
                    BleKey.AI_COMMAND,
                    BleKeyFlag.UPDATE,
                    BleAICommand(18)
                )
            }

            TAKE_PHOTO -> {
                MPLogger.info(TAG, "TAKE_PHOTO")
                BleConnector.sendObject(
                    BleKey.AI_COMMAND,
                    BleKeyFlag.UPDATE,
                    BleAICommand(4)
                )
            }
            START_MUSIC -> {
                MPLogger.info(TAG, "START_MUSIC")
                BleConnector.sendObject(
                    BleKey.AI_COMMAND,
                    BleKeyFlag.UPDATE,
                    BleAICommand(7)
                )

            }
            STOP_MUSIC -> {
                MPLogger.info(TAG, "STOP_MUSIC")
                BleConnector.sendObject(
                    BleKey.AI_COMMAND,
                    BleKeyFlag.UPDATE,
                    BleAICommand(9)
                )

            }
            NEXT_SONG -> {
                MPLogger.info(TAG, "NEXT_SONG")
                // NEXT_SONG sends 11 and PRE_SONG sends 10, as in the enum; the volume pair
                // likewise sends 13 for up and 12 for down.
                BleConnector.sendObject(
                    BleKey.AI_COMMAND,
                    BleKeyFlag.UPDATE,
                    BleAICommand(11)
                )

            }
            PRE_SONG -> {
                MPLogger.info(TAG, "PRE_SONG")
                BleConnector.sendObject(
                    BleKey.AI_COMMAND,
                    BleKeyFlag.UPDATE,
                    BleAICommand(10)
                )

            }
            INCREASE_VOLUME -> {
                MPLogger.info(TAG, "INCREASE_VOLUME")
                BleConnector.sendObject(
                    BleKey.AI_COMMAND,
                    BleKeyFlag.UPDATE,
                    BleAICommand(13)
                )

            }
            DECREASE_VOLUME -> {
                MPLogger.info(TAG, "DECREASE_VOLUME")
                BleConnector.sendObject(
                    BleKey.AI_COMMAND,
                    BleKeyFlag.UPDATE,
                    BleAICommand(12)
                )

            }

        }
    }

    /**
     * 根据原始指令名称转换为设备指令ID
     */
    fun mapAiCommandToMCommand(aiCommandName: String): Int {
        // Example: "next" gives 11 and "previous" gives 10, while "end_audio", "stop_answer" and
        // unknown strings fall to -1.
        return when (aiCommandName) {
            ANSWER_CALL     -> OfflineCommand.Offline_ANSWER_CALL.commandId
            HANG_UP         -> OfflineCommand.Offline_HANG_UP_CALL.commandId
            TAKE_PHOTO      -> OfflineCommand.Offline_TAKE_PHOTO.commandId
            START_VIDEO     -> OfflineCommand.Offline_START_RECORD_VIDEO.commandId
            STOP_VIDEO      -> OfflineCommand.Offline_STOP_RECORD_VIDEO.commandId
            START_MUSIC     -> OfflineCommand.Offline_PLAY_MUSIC.commandId
            STOP_MUSIC      -> OfflineCommand.Offline_PAUSE_PLAYBACK.commandId
            PRE_SONG        -> OfflineCommand.Offline_PREVIOUS_TRACK.commandId
            NEXT_SONG       -> OfflineCommand.Offline_NEXT_TRACK.commandId
            INCREASE_VOLUME -> OfflineCommand.Offline_INCREASE_VOLUME.commandId
            DECREASE_VOLUME -> OfflineCommand.Offline_DECREASE_VOLUME.commandId
            START_AUDIO     -> OfflineCommand.Offline_START_RECORD_AUDIO.commandId
            // visual_qa has no enum entry, so its id is a literal here and must equal the 17 in
            // mapMCommandToAiCommand for the round trip to hold.
            VISUAL_QA       -> 17

            else -> -1 // 未识别的指令
        }
    }

    /**
     * 判断指令ID是否属于以下离线指令之一
     */
    fun getCommandInfo(command: Int): Boolean {
        // True for nine distinct ids: 4, 5, 18, 13, 12, 10, 11, 7 and 9. Ids 1, 2, 6, 8, 17 and -1
        // return false; for example, 4 gives true and 1 gives false.
        return command == OfflineCommand.Offline_TAKE_PHOTO.commandId ||
                command == OfflineCommand.Offline_START_RECORD_VIDEO.commandId ||
                command == OfflineCommand.Offline_START_RECORD_AUDIO.commandId ||
                command == OfflineCommand.Offline_INCREASE_VOLUME.commandId ||
                command == OfflineCommand.Offline_DECREASE_VOLUME.commandId ||
                command == OfflineCommand.Offline_PREVIOUS_TRACK.commandId ||
                command == OfflineCommand.Offline_NEXT_TRACK.commandId ||
                command == OfflineCommand.Offline_PLAY_MUSIC.commandId ||
                command == OfflineCommand.Offline_PLAY_MUSIC.commandId ||
                command == OfflineCommand.Offline_PAUSE_PLAYBACK.commandId
    }

    /**
     * 根据设备指令ID转换回原始指令名称
     */
    fun mapMCommandToAiCommand(mCommand: Int): String? {
        // The inverse of mapAiCommandToMCommand for every name that function maps, e.g. 10 gives
        // "previous". Id 8 (Offline_RESUME_PLAYBACK) has no branch and yields null, like any
        // unknown id.
        return when (mCommand) {
            OfflineCommand.Offline_ANSWER_CALL.commandId ->  ANSWER_CALL
            OfflineCommand.Offline_HANG_UP_CALL.commandId ->  HANG_UP
            OfflineCommand.Offline_TAKE_PHOTO.commandId ->  TAKE_PHOTO
            OfflineCommand.Offline_START_RECORD_VIDEO.commandId ->  START_VIDEO
            OfflineCommand.Offline_STOP_RECORD_VIDEO.commandId ->  STOP_VIDEO
            OfflineCommand.Offline_PLAY_MUSIC.commandId ->  START_MUSIC
            OfflineCommand.Offline_PAUSE_PLAYBACK.commandId ->  STOP_MUSIC
            OfflineCommand.Offline_PREVIOUS_TRACK.commandId ->  PRE_SONG
            OfflineCommand.Offline_NEXT_TRACK.commandId ->  NEXT_SONG
            OfflineCommand.Offline_INCREASE_VOLUME.commandId ->  INCREASE_VOLUME
            OfflineCommand.Offline_DECREASE_VOLUME.commandId ->  DECREASE_VOLUME
            17 -> VISUAL_QA
            OfflineCommand.Offline_START_RECORD_AUDIO.commandId -> START_AUDIO

            else -> null
        }
    }

    /**
     * commandId is the number exchanged with the device and commandName the matching name
     * constant. Ids 7 and 8 both carry START_MUSIC, so mapAiCommandToMCommand can return only 7
     * for that name.
     */
    enum class OfflineCommand(val commandId: Int, val commandName: String ) {
        Offline_ANSWER_CALL(1, ANSWER_CALL), // 接听电话
        Offline_HANG_UP_CALL(2, HANG_UP), // 挂断电话
        Offline_TAKE_PHOTO(4, TAKE_PHOTO), // 拍照
        Offline_START_RECORD_VIDEO(5, START_VIDEO), // 开始录制视频
        Offline_STOP_RECORD_VIDEO(6, STOP_VIDEO), // 停止录制视频
        Offline_PLAY_MUSIC(7, START_MUSIC), // 播放音乐
        Offline_RESUME_PLAYBACK(8, START_MUSIC), // 恢复播放
        Offline_PAUSE_PLAYBACK(9, STOP_MUSIC), // 暂停播放
        Offline_PREVIOUS_TRACK(10, PRE_SONG), // 上一首歌曲
        Offline_NEXT_TRACK(11, NEXT_SONG), // 下一首歌曲
        Offline_DECREASE_VOLUME(12, DECREASE_VOLUME), // 降低音量
        Offline_INCREASE_VOLUME(13, INCREASE_VOLUME), // 升高音量
        Offline_START_RECORD_AUDIO(18, START_AUDIO) // 开始录制音频
    }
}
