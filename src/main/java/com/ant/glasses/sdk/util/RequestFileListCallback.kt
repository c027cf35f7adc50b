/*
 * Handles each reply to a file-list request made by IPCDownLoadUtil, deciding whether to keep
 * polling, start downloading or give up. Every outcome is posted to downLoadUtil.mainHandler and
 * dropped there unless the call is still currentCall, so only the latest request changes the
 * shared counter or fires callbacks. Transport failures, non-success replies, bodies that cannot
 * be parsed and processing exceptions each add one to emptyResponseCount. When the counter reaches
 * maxEmptyResponseCount, the shared PollingUtil job is stopped and onError is reported. A parsed
 * list hands the files to downloadFiles, or finishes with onSuccess when there is nothing to
 * download.
 */
package com.ant.glasses.sdk.util

import com.mpaas.mas.adapter.api.MPLogger
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** 文件列表请求回调，结果在主线程处理，只处理当前请求的结果 */
class RequestFileListCallback internal constructor(
    private val downLoadUtil: IPCDownLoadUtil,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        downLoadUtil.mainHandler.post {
            if (call == downLoadUtil.currentCall) {
                MPLogger.error(downLoadUtil.TAG, "请求文件列表失败：${e.message}", e)
                // A dropped P2P connection skips the counter and goes straight to
                // handleP2PConnectionDisconnected, so it ends the cycle on the first failure.
                if (downLoadUtil.isP2PConnectionDisconnectedException(e)) {
                    downLoadUtil.handleP2PConnectionDisconnected("连接已断开，请重试")
                    return@post
                }
                // The counter is reset only when files are found, so different kinds of failure
                // add up. For example, with a limit of 3, a failure, then a bad format, then a
                // failure give counts 1, 2 and 3, and the third one stops polling.
                downLoadUtil.emptyResponseCount++
                MPLogger.debug(
                    downLoadUtil.TAG,
                    "空响应/失败次数：${downLoadUtil.emptyResponseCount}/${downLoadUtil.maxEmptyResponseCount}",
                )
                // With the limit of 12, the twelfth such result in a row stops polling and reports
                // onError.
                if (downLoadUtil.emptyResponseCount >= downLoadUtil.maxEmptyResponseCount) {
                    MPLogger.debug(
                        downLoadUtil.TAG,
                        "连续 ${downLoadUtil.maxEmptyResponseCount} 次请求失败，停止轮询",
                    )
                    PollingUtil.getInstance().stopPolling()
                    downLoadUtil.downloadCallback?.onError("无法获取文件列表，请检查设备连接")
                }
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        MPLogger.debug(downLoadUtil.TAG, "请求文件列表返回")
        try {
            // The body is read here on the OkHttp callback thread, before posting, because the
            // finally block closes the response before the posted block runs.
            val responseBody = response.body?.string()
            MPLogger.info(downLoadUtil.TAG, "responseBody = $responseBody")
            downLoadUtil.mainHandler.post {
                if (call == downLoadUtil.currentCall) {
                    if (response.isSuccessful && responseBody != null) {
                        val fileList = downLoadUtil.parseExpectedResponse(responseBody)
                        // A null result from parseExpectedResponse counts as a bad-format reply,
                        // not as an empty list.
                        if (fileList != null) {
                            if (downLoadUtil.hasFilesToDownload(fileList)) {
                                downLoadUtil.emptyResponseCount = 0
                                // Polling is stopped before downloadFiles starts, so this reply is
                                // the last one from this cycle that gets handled.
                                PollingUtil.getInstance().stopPolling()
                                MPLogger.debug(downLoadUtil.TAG, "请求文件列表成功，开始下载文件: $fileList")
                                downLoadUtil.downloadFiles(fileList)
                            } else {
                                MPLogger.debug(downLoadUtil.TAG, "文件列表数据为空")
                                PollingUtil.getInstance().stopPolling()
                                // When there is nothing new, the cycle ends with a copy of every
                                // file downloaded so far, which may be an empty list.
                                downLoadUtil.downloadCallback?.onSuccess(downLoadUtil.allDownloadedFiles.toList())
                            }
                        } else {
                            downLoadUtil.emptyResponseCount++
                            MPLogger.debug(
                                downLoadUtil.TAG,
                                "数据格式异常，空响应次数 (${downLoadUtil.emptyResponseCount}/${downLoadUtil.maxEmptyResponseCount})",
                            )
                            if (downLoadUtil.emptyResponseCount >= downLoadUtil.maxEmptyResponseCount) {
                                MPLogger.debug(
                                    downLoadUtil.TAG,
                                    "连续 ${downLoadUtil.maxEmptyResponseCount} 次数据格式异常，停止轮询",
                                )
                                PollingUtil.getInstance().stopPolling()
                                downLoadUtil.downloadCallback?.onError("无法解析文件列表数据")
                            }
                        }
                    } else {
                        // This branch covers both a non-success status code and a null body.
                        downLoadUtil.emptyResponseCount++
                        MPLogger.debug(
                            downLoadUtil.TAG,
                            "请求失败，状态码：${response.code}，空响应次数 (${downLoadUtil.emptyResponseCount}/${downLoadUtil.maxEmptyResponseCount})",
                        )
                        if (downLoadUtil.emptyResponseCount >= downLoadUtil.maxEmptyResponseCount) {
                            MPLogger.debug(
                                downLoadUtil.TAG,
                                "连续 ${downLoadUtil.maxEmptyResponseCount} 次请求失败，停止轮询",
                            )
                            PollingUtil.getInstance().stopPolling()
                            downLoadUtil.downloadCallback?.onError("无法获取文件列表，请检查设备连接")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Covers exceptions from reading or parsing the body. There is no P2P check here, so
            // these count toward the limit like other failures.
            downLoadUtil.mainHandler.post {
                if (call == downLoadUtil.currentCall) {
                    MPLogger.error(downLoadUtil.TAG, "处理响应时发生错误：${e.message}")
                    downLoadUtil.emptyResponseCount++
                    if (downLoadUtil.emptyResponseCount >= downLoadUtil.maxEmptyResponseCount) {
                        PollingUtil.getInstance().stopPolling()
                        downLoadUtil.downloadCallback?.onError("处理响应时发生错误")
                    }
                }
            }
        } finally {
            // The response is closed on every path, including when the body read throws.
            response.close()
        }
    }
}
