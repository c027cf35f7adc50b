/*
 * Keeps the phone-change screen's state in LiveData: the entered phone and code, the countdown
 * flag and remaining seconds, and a success flag. The countdown is state only. No timer runs here,
 * so a caller must start it, feed each tick through updateCountdownTime and reset it. Saving a new
 * phone writes it to SPManager, then raises the success flag.
 */
package com.melvonex.antling.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager

class ChangePhoneViewModel : BaseViewModel() {
    // 手机号
    private val _phone = MutableLiveData<String>()
    val phone: LiveData<String> = _phone

    // 验证码
    private val _verificationCode = MutableLiveData<String>()
    val verificationCode: LiveData<String> = _verificationCode

    // 倒计时状态
    private val _isCountingDown = MutableLiveData<Boolean>()
    val isCountingDown: LiveData<Boolean> = _isCountingDown

    // 倒计时时间
    private val _countdownTime = MutableLiveData<Int>()
    val countdownTime: LiveData<Int> = _countdownTime
    
    // 换绑手机号成功状态
    private val _changePhoneSuccess = MutableLiveData<Boolean>()
    val changePhoneSuccess: LiveData<Boolean> = _changePhoneSuccess

    /**
     * Starts at 60 seconds and not counting; resetCountdown restores these same two values.
     */
    init {
        // 初始化倒计时时间
        _countdownTime.value = 60
        _isCountingDown.value = false
    }

    /**
     * 设置手机号
     */
    fun setPhone(phone: String) {
        // Every setter here uses .value, so these methods must be called on the main thread.
        _phone.value = phone
    }

    /**
     * 设置验证码
     */
    fun setVerificationCode(code: String) {
        _verificationCode.value = code
    }

    /**
     * 开始倒计时
     */
    fun startCountdown() {
        _isCountingDown.value = true
    }

    /**
     * 重置倒计时
     */
    fun resetCountdown() {
        _isCountingDown.value = false
        _countdownTime.value = 60
    }

    /**
     * 更新倒计时时间
     */
    fun updateCountdownTime(time: Int) {
        // The value is stored unchecked, so zero or negative numbers pass through as given.
        _countdownTime.value = time
    }
    
    /**
     * 换绑手机号成功
     */
    fun onChangePhoneSuccess() {
        _changePhoneSuccess.value = true
    }

    /**
     * 保存新手机号到 SPManager
     */
    fun saveNewPhone(phone: String) {
        // The phone is persisted before success is signalled, so observers reacting to
        // changePhoneSuccess can read the new number from SPManager.
        SPManager.saveString(Constant.USER_PHONE, phone)
        onChangePhoneSuccess()
    }
}
