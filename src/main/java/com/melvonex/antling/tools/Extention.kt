/*
 * Adds three extension helpers: a permission check that reports one granted-or-not result to a
 * callback, an RxJava subscribe that runs upstream work on the IO scheduler and delivers results
 * on the Android main thread, and a formatter that turns epoch milliseconds into local
 * date-and-time text.
 */
package com.melvonex.antling.tools

import com.blankj.utilcode.util.PermissionUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

fun PermissionUtils.require(
    permission: Array<String>,
    action: (allGranted: Boolean) -> Unit
) {
    // When every permission is already granted, the action runs at once on the calling thread and
    // no request is shown; otherwise it runs later from the request callback.
    if (PermissionUtils.isGranted(*permission)) action(true)
    else callback(object : PermissionUtils.SimpleCallback {
        override fun onGranted() {
            action(true)
        }

        override fun onDenied() {
            action(false)
        }
    }).request()
}



 /**
  * Both the next and error consumers run on the main thread, so they may touch views.
  */
 fun <T> Observable<T>.subscribeIo(next: Consumer<T>,error:Consumer<Throwable>) {
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(next,error)
}

/**
 * Gives minute precision with seconds dropped, and uses the device's current time zone, so the
 * same value can format differently on another device.
 */
fun Long.formatTime(): String {
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    return LocalDateTime.ofInstant(
        Instant.ofEpochMilli(this),
        ZoneId.systemDefault()
    ).format(formatter)
}
