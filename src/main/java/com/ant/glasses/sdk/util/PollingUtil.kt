/*
 * Keeps one shared polling job that repeats a task either on the main looper or on a single
 * background thread. The two start methods share the isPolling flag, so only one job runs at a
 * time, and a start call made while a job is running does nothing. Each run checks isPolling
 * before calling the task, so stopPolling also cancels runs that are already queued. bindLifecycle
 * ties the job to a lifecycle, and its ON_DESTROY calls stopPolling only when that lifecycle is
 * still the last one bound.
 */
package com.ant.glasses.sdk.util

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** 轮询工具 */
class PollingUtil private constructor() {
    companion object {
        @Volatile
        private var instance: PollingUtil? = null

        /**
         * Double-checked locking: the first read takes no lock, and the second read inside
         * synchronized makes sure only one instance is ever created.
         */
        fun getInstance(): PollingUtil =
            instance ?: synchronized(this) {
                instance ?: PollingUtil().also { instance = it }
            }
    }

    private var handler: Handler? = null
    private var scheduledExecutor: ScheduledExecutorService? = null
    private var lifecycle: Lifecycle? = null
    var isPolling: Boolean = false
        private set

    /**
     * 主线程（UI线程）定时任务，可更新UI
     * @param interval 间隔（毫秒）
     * @param task 每次轮询执行的任务
     * @param shouldRunOnStart 是否立即执行一次
     */
    fun startMainPolling(
        interval: Long,
        task: () -> Unit,
        shouldRunOnStart: Boolean = false,
    ) {
        // A call made while a job of either kind is running is ignored, so the running job keeps
        // its own interval and task.
        if (isPolling) return
        isPolling = true
        handler = Handler(Looper.getMainLooper())

        val runnable =
            object : Runnable {
                override fun run() {
                    // A run that was already posted before stopPolling cleared the flag returns
                    // here without calling the task.
                    if (!isPolling) return
                    task()
                    // The next run is posted only after task returns, so the gap between runs is
                    // interval plus the time the task takes.
                    handler?.postDelayed(this, interval)
                }
            }

        if (shouldRunOnStart) {
            handler?.post(runnable)
        } else {
            // Without shouldRunOnStart, the first run happens one interval after this call.
            handler?.postDelayed(runnable, interval)
        }
    }

    /**
     * 后台线程定时任务，不允许更新UI
     * @param interval 间隔（毫秒）
     * @param task 每次轮询执行的任务
     * @param shouldRunOnStart 是否立即执行一次
     */
    fun startBackgroundPolling(
        interval: Long,
        task: () -> Unit,
        shouldRunOnStart: Boolean = false,
    ) {
        if (isPolling) return
        isPolling = true
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor()

        val runnable =
            Runnable {
                if (!isPolling) return@Runnable
                try {
                    task()
                } catch (e: Exception) {
                    Log.w("PollingUtil", "Background polling task failed", e)
                }
            }

        if (shouldRunOnStart) {
            // This extra run goes on the same single thread, ahead of the scheduled first run one
            // interval later. For example, with 1000 ms it runs at about 0, 1000 and 2000 ms.
            scheduledExecutor?.execute(runnable)
        }

        // A throw from task is caught inside the runnable, so later runs still happen.
        scheduledExecutor?.scheduleWithFixedDelay(
            runnable,
            interval,
            interval,
            TimeUnit.MILLISECONDS,
        )
    }

    /** 停止轮询任务 (自动清理内存) */
    fun stopPolling() {
        // The flag is cleared first, so runs that are queued or about to start return without
        // calling the task.
        isPolling = false
        handler?.removeCallbacksAndMessages(null)
        handler = null

        scheduledExecutor?.apply {
            shutdown()
            try {
                // Waits up to one second for a task that is running, then interrupts it.
                if (!awaitTermination(1, TimeUnit.SECONDS)) {
                    shutdownNow()
                }
            } catch (e: InterruptedException) {
                shutdownNow()
                // Restores the interrupt status that the caught exception cleared, so the caller
                // can still see it.
                Thread.currentThread().interrupt()
            }
        }
        scheduledExecutor = null
    }

    /**
     * 绑定生命周期，Activity 或 Fragment 销毁时自动结束轮询任务
     *
     * @param lifecycle 生命周期
     * @return PollingUtil 实例，供链式调用
     */
    fun bindLifecycle(lifecycle: Lifecycle): PollingUtil {
        // The latest binding replaces any earlier one, so destroying an older lifecycle does not
        // stop a job bound to a newer one.
        this.lifecycle = lifecycle
        lifecycle.addObserver(
            object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    if (this@PollingUtil.lifecycle === lifecycle) stopPolling()
                    // The observer removes itself in both cases, so it fires only once.
                    lifecycle.removeObserver(this)
                }
            },
        )
        return this
    }
}
