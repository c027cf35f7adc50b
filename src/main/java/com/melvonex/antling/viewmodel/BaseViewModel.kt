/*
 * Gives every subclass a writable _error LiveData and exposes it read-only as error for observers.
 */
package com.melvonex.antling.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel 基类
 * 提供公用的异常属性和处理逻辑
 */
open class BaseViewModel : ViewModel() {
    // 异常信息
    protected val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error
}
