/*
 * Parses a response-created JSON payload, records the recognized user text as a new chat entry,
 * and then acts on the first intent object if there is one. Non-empty text cancels and clears the
 * fragment's countdown timer. It is then added to the shared list under the list's lock, saved and
 * reported to the adapter. A visual_qa intent sends an AI command over BLE. A command intent maps
 * its name and either skips it as already run offline or runs it. Any non-empty intent string ends
 * by restarting the countdown.
 */
package com.melvonex.antling.fragment

import android.text.TextUtils

import asrdemo.model.IntentObj
import asrdemo.model.ResponseCreated

import com.melvonex.antling.model.AiChatModel
import com.melvonex.antling.tools.Command
import com.melvonex.antling.tools.SPManager
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleAICommand

class ResponseCreatedRunnable internal constructor(
    private val fragment: AiChatFragment,
    private val text: String
) : Runnable {
    override fun run() {
        val responseCreated: ResponseCreated = fragment.gson.fromJson(
            text,
            ResponseCreated::class.java
        )
        val intent: String? = responseCreated.intent
        MPLogger.debug(fragment.TAG, "onResponseCreated intent = " + intent)
        // A new entry replaces queryChat on every run; empty parsed text leaves it out of the
        // list.
        fragment.queryChat = AiChatModel(
            "",
            "1",
            fragment.userId,
            null,
            System.currentTimeMillis(),
            null,
            false,
            null,
            false
        )
        fragment.queryChat.content = responseCreated.text
        if (!TextUtils.isEmpty(fragment.queryChat.content)) {
            MPLogger.info(
                fragment.TAG,
                "[countDown] onResponseCreated timer cancel text = " + text
            )
            fragment.countDownTimer?.cancel()
            fragment.countDownTimer = null
            // The insert is reported at size - 1 while the lock is still held, so the position
            // matches this run's entry, provided other writers lock the same list.
            synchronized(fragment.list!!) {
                fragment.list?.add(fragment.queryChat)
                SPManager.saveAiChat(fragment.list!!)
                // 实时更新UI
                fragment.aiChatAdapter?.setAiList(fragment.list)
                MPLogger.debug(
                    fragment.TAG + "zx",
                    "问题展示时间" + System.currentTimeMillis()
                )
                fragment.aiChatAdapter?.notifyItemInserted(fragment.list!!.size - 1)
            }
            // 消息更新后滚动到底部
            fragment.scrollToBottom()
        }

        // 列表数据变化后更新空状态显示
        fragment.checkEmptyView()

        // Only the first element of the intent array is used; a null or empty array skips intent
        // handling but still restarts the countdown below.
        if (!TextUtils.isEmpty(intent) && intent != null) {
            val intentProtocolObjs: Array<IntentObj>? = fragment.gson.fromJson(
                intent,
                Array<IntentObj>::class.java
            )
            if (intentProtocolObjs != null && intentProtocolObjs.size > 0) {
                val intentObj: IntentObj = intentProtocolObjs[0]
                MPLogger.debug(
                    fragment.TAG,
                    "intent type = " + intentObj.type
                )
                MPLogger.debug(
                    fragment.TAG,
                    "intent prompt = " + intentObj.params.prompt
                )
                fragment.payloadType = intentObj.type
                fragment.prompt = intentObj.params.prompt
                if ("visual_qa" == intentObj.type) {
                    BleConnector.sendObject(
                        BleKey.AI_COMMAND,
                        BleKeyFlag.UPDATE,
                        BleAICommand(0x11)
                    )
                }
                if ("command" == intentObj.type) {
                    MPLogger.debug(
                        fragment.TAG,
                        "intentObj.params.name === " + intentObj.params.name
                    )
                    val aiCommand: String? = intentObj.params.name
                    val aiMCommand: Int = Command.mapAiCommandToMCommand(aiCommand!!)
                    // 解析出的 command 与离线指令做重复判断
                    val isCommandOfflineExecuted: Boolean =
                        fragment.lastCommand == aiMCommand && fragment.lastCommand != -1
                    if (isCommandOfflineExecuted) {
                        MPLogger.info(
                            fragment.TAG,
                            "onResponseCreated command 与离线指令重复，跳过执行：aiCommand=" + aiCommand + ", aiMCommand=" + aiMCommand + ", lastCommand=" + fragment.lastCommand
                        )
                        fragment.lastCommand = -1
                    } else {
                        if ("stop_answer" == intentObj.params.name) {
                            fragment.stopAnswer()
                            // 停止音频播放
                            fragment.audioTrack?.stop()

                            // 中断语音服务
                            fragment.service?.interrupt()
                        }
                        if (fragment.hitCommand == null) {
                            Command.decodeCommand(intentObj.params.name)
                        }
                    }
                    MPLogger.info(
                        fragment.TAG,
                        "[countDown] onResponseCreated command timer start"
                    )
                    // For command intents startCountDown runs here and again at the end of the
                    // enclosing block, so it is called twice.
                    fragment.startCountDown()
                }
            }

            fragment.startCountDown()
        }
    }
}
