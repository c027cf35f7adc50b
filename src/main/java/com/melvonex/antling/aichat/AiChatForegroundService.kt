/*
 * Keeps the app process at foreground-service level. onStartCommand posts an ongoing
 * low-importance notification, holds a partial wake lock, touches DeviceConnectStatusManager so it
 * initializes, and records the running state both in the companion's isRunning and in SPManager
 * under one key. Callers use the companion's start and stop; stop clears the stored flag before
 * asking the system to stop the service, and onDestroy clears both flags again and releases the
 * lock. onCreate creates the channel, which must exist before startForeground posts to it on O and
 * later. START_STICKY lets the system recreate the service, and onCreate then calls stopSelf when
 * no foreground process of this package is found.
 */
package com.melvonex.antling.aichat

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.melvonex.antling.R
import com.melvonex.antling.activity.MainActivity
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.DeviceConnectStatusManager
import com.mpaas.mas.adapter.api.MPLogger

/**
 * AI 对话“常驻前台服务”。
 *
 * 目标：
 *  - 通过 startForeground + WakeLock，把优先级拉到前台服务级别；
 *  - START_STICKY，尽可能在被系统回收后重新拉起。
 *
 * 它不直接处理业务逻辑，只负责“常驻 + 唤醒锁 + 通知撑住前台”。
 */
@Deprecated(message = "已废弃")
class AiChatForegroundService : Service() {
    companion object {
        private const val TAG = "AiChatForegroundService"

        /**
         * The same id is reused on each onStartCommand, so repeated starts replace the one
         * notification rather than adding more.
         */
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "ai_chat_foreground_channel"
        private const val SP_KEY_SERVICE_RUNNING = "service_is_running"

        /**
         * 启动常驻前台服务（Android O+ 用 startForegroundService，低版本用 startService）。
         */
        fun start(context: Context) {
            MPLogger.info(TAG, "start AiChatForegroundService")
            val intent = Intent(context, AiChatForegroundService::class.java)
            // On O and later, a service started this way must call startForeground within a short
            // time, which onStartCommand does as its first step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * 停止常驻服务（同时更新“服务是否运行”的持久状态）。
         */
        fun stop(context: Context) {
            MPLogger.info(TAG, "stop AiChatForegroundService")
            // 停止常驻服务时，同时把“是否在运行”的标记写入 SP
            SPManager.saveBoolean(SP_KEY_SERVICE_RUNNING, false)
            context.stopService(Intent(context, AiChatForegroundService::class.java))
        }

        // 进程内状态，供外部查询“常驻服务是否活着”
        var isRunning: Boolean = false
            private set
    }

    private var wakeLock: PowerManager.WakeLock? = null

    override fun onCreate() {
        super.onCreate()

        // 检查 APP 是否还在运行
        if (!isAppRunning()) {
            MPLogger.info(TAG, "检测到 APP 已退出（进程不存在），停止服务自动重启")
            // stopSelf does not return from onCreate, so the channel is still created below.
            stopSelf()
        }

        MPLogger.debug(TAG, "onCreate")
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MPLogger.debug(TAG, "onStartCommand")
        // 常驻前台：立刻展示通知，避免系统把它当成普通后台服务随意杀掉
        startForeground(NOTIFICATION_ID, createNotification())
        // 申请 WakeLock：防止 CPU 进入深度休眠
        acquireWakeLock()
        // 触发设备连接状态管理器初始化
        DeviceConnectStatusManager
        // 标记“服务已启动/运行中”，并写入 SP
        isRunning = true
        // Paired with the false writes in stop and onDestroy, so the stored flag reflects
        // whichever of these ran last.
        SPManager.saveBoolean(SP_KEY_SERVICE_RUNNING, true)
        // 用 START_STICKY：系统回收后尽量再拉起
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** 检查 APP 是否还在前台运行 */
    private fun isAppRunning(): Boolean {
        // Returns true only if a process named exactly after the package has
        // IMPORTANCE_FOREGROUND. Any other importance counts as not running, and so does a null
        // process list.
        val activityManager = getSystemService(ACTIVITY_SERVICE) as android.app.ActivityManager
        val runningProcesses = activityManager.runningAppProcesses
        if (runningProcesses == null) {
            return false
        }

        val packageName = packageName
        for (process in runningProcesses) {
            // 检查进程名是否匹配，且进程重要性为前台
            if (process.processName == packageName &&
                (process.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                return true
            }
        }

        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        MPLogger.debug(TAG, "onDestroy")
        // 服务销毁：重置内存状态并写回 SP
        isRunning = false
        SPManager.saveBoolean(SP_KEY_SERVICE_RUNNING, false)
        // 释放 WakeLock，避免长期占用电量
        releaseWakeLock()
    }

    /**
     * 创建通知渠道（Android O+）。
     *
     * 通知渠道用于控制通知展示规则：是否静音/是否振动/重要程度等。
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match the CHANNEL_ID that createNotification builds against, or the
            // notification has no channel on O and later.
            val channel = NotificationChannel(
                CHANNEL_ID,
                "AI 对话服务",
                // 使用 LOW：不打扰用户，但又能保持常驻（通知显示在通知栏但不刷存在感）
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "保持 AI 对话连接稳定"
                setShowBadge(false)
                enableVibration(false)
                setSound(null, null)
            }
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * 生成前台服务通知。
     */
    private fun createNotification(): Notification {
        val intent = Intent(this, MainActivity::class.java).apply {
            // SINGLE_TOP reuses MainActivity if it is already at the top of its task instead of
            // creating another.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_UPDATE_CURRENT updates an existing intent with request code 0 instead of making a
        // new one.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            flags
        )

        // PRIORITY_LOW matches the channel importance on devices before O, which have no channels.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("AI 对话服务运行中")
            .setContentText("保持连接稳定，随时响应您的语音指令")
            .setSmallIcon(R.drawable.ic_ai_chat_connected_point)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
    }

    /**
     * 申请 CPU 唤醒锁。
     *
     * 注意：WakeLock 不是“常亮不灭屏”，只是不让 CPU 彻底休眠。
     */
    private fun acquireWakeLock() {
        // Acquires only once per lock object. Repeated onStartCommand calls keep the first lock
        // and its original timeout, so after 10 minutes (600,000 ms) the lock lapses even while
        // the service runs.
        if (wakeLock == null) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "AiChatForegroundService::WakeLock"
            ).apply {
                // Without reference counting, one release drops the lock however many times it was
                // acquired.
                setReferenceCounted(false)
                // 10 分钟保护，避免极端情况下 WakeLock 无法释放导致耗电
                acquire(10 * 60 * 1000L)
            }
            MPLogger.debug(TAG, "唤醒锁已获取")
        }
    }

    private fun releaseWakeLock() {
        wakeLock?.let {
            // A timed lock that has already expired reports isHeld as false, so release is skipped
            // for it.
            if (it.isHeld) {
                it.release()
                MPLogger.debug(TAG, "唤醒锁已释放")
            }
        }
        // Cleared so a later acquireWakeLock on the same instance creates and takes a new lock.
        wakeLock = null
    }
}
