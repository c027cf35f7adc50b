/*
 * A screen for entering a new phone number, requesting a verification code and confirming the
 * change, which hands the new number back to the screen that opened it. initData loads the
 * localized labels, binds ChangePhoneViewModel, wires the click listeners and starts observing.
 * Requesting a code runs a 60-second countdown on the main thread through a Handler and mirrors it
 * into the view model. Confirming waits one second in a coroutine and then calls saveNewPhone. The
 * changePhoneSuccess observer finishes the screen with RESULT_OK and a "new_phone" extra.
 */
package com.melvonex.antling.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityChangePhoneBinding
import com.melvonex.antling.util.LoadingUtil
import com.melvonex.antling.util.PhoneUtil
import com.melvonex.antling.viewmodel.ChangePhoneViewModel
import com.mpaas.mas.adapter.api.MPLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangePhoneActivity : BaseActivity<ActivityChangePhoneBinding>() {

    companion object {
        private const val TAG = "GLASS_ChangePhoneActivity_"
    }

    lateinit var viewModel: ChangePhoneViewModel
    /**
     * Seconds left in the resend countdown. Each tick lowers it by one, and resetCountdown
     * restores it to 60.
     */
    private var countdownTime = 60
    /**
     * Stops repeated taps from posting a second tick chain, which would make the countdown run
     * twice as fast.
     */
    private var isCountingDown = false
    /**
     * Bound to the main looper so the tick runnable can update views directly. onDestroy clears
     * it.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.activity_change_phone

    override fun initData() {
        // 初始化百灵语
        initBailingualTexts()

        // The view model is scoped to this activity and assigned before initViews and
        // observeViewModel, because both use it.
        viewModel = ViewModelProvider(this).get(ChangePhoneViewModel::class.java)
        mBinding.viewModel = viewModel
        mBinding.tvGetCode.isEnabled = true

        initViews()
        observeViewModel()
    }

    private fun initBailingualTexts() {
        // Each label comes from Bailingual.getText with a key, and the second argument is the
        // fallback text.
        mBinding.tvTitle.text = Bailingual.getText("confirm_new_phone", "确认\"新手机号\"")
        mBinding.tvMsg.text = Bailingual.getText("auth_unregistered_phone_auto_register", "未注册手机号将一键注册并登录")
        mBinding.etPhone.hint = Bailingual.getText("enter_new_phone", "请输入新手机号")
        mBinding.etVerificationCode.hint = Bailingual.getText("enter_verification_code", "请输入验证码")
        mBinding.tvGetCode.text = Bailingual.getText("get_verification_code", "获取验证码")
        mBinding.btnChangePhone.text = Bailingual.getText("verify_and_change", "验证并更换")
    }

    private fun initViews() {
        mBinding.ivBack.setOnClickListener {
            finish()
        }

        mBinding.tvGetCode.setOnClickListener {
            val phone = mBinding.etPhone.text.toString().trim()

            // 验证手机号
            if (!PhoneUtil.validatePhone(this, phone)) {
                return@setOnClickListener
            }

            // 开始倒计时
            startCountdown()

            MPLogger.debug(TAG,"发送验证码到手机号：$phone")
            Toast.makeText(this, Bailingual.getText("auth_code_sent", "验证码已发送"), Toast.LENGTH_SHORT).show()
        }

        mBinding.btnChangePhone.setOnClickListener {
            val phone = mBinding.etPhone.text.toString().trim()
            val verificationCode = mBinding.etVerificationCode.text.toString().trim()

            // 验证手机号
            if (!PhoneUtil.validatePhone(this, phone)) {
                return@setOnClickListener
            }

            // 验证验证码
            if (!PhoneUtil.validateVerificationCode(this, verificationCode)) {
                return@setOnClickListener
            }

            // 显示加载动画
            LoadingUtil.showLoading(this, Bailingual.getText("common_text_9872", "正在更换..."), 10000)

            // 使用协程延迟1秒后返回成功
            lifecycleScope.launch {
                try {
                    // Thread.sleep runs on the IO dispatcher so the one-second wait does not block
                    // the main thread.
                    withContext(Dispatchers.IO) {
                        Thread.sleep(1000)
                    }

                    // 切换到主线程更新UI
                    withContext(Dispatchers.Main) {
                        LoadingUtil.dismissLoading()

                        // 保存新手机号
                        viewModel.saveNewPhone(phone)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        LoadingUtil.dismissLoading()
                        MPLogger.error(TAG,"更换手机号失败：${e.message}", e)
                        Toast.makeText(this@ChangePhoneActivity, Bailingual.getText("change_failed_please_retry", "更换手机号失败，请重试"), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        // 观察错误信息
        viewModel.error.observe(this) { error ->
            error?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }

        // 观察手机号更换结果
        viewModel.changePhoneSuccess.observe(this) { success ->
            if (success) {
                // The field is read again when success arrives, so the extra holds whatever the
                // field contains at that moment.
                val newPhone = mBinding.etPhone.text.toString().trim()
                Toast.makeText(this, Bailingual.getText("auth_phone_number", "手机号更换成功"), Toast.LENGTH_SHORT).show()
                val intent = Intent()
                intent.putExtra("new_phone", newPhone)
                // The caller receives RESULT_OK and reads the number from the "new_phone" extra.
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun startCountdown() {
        if (isCountingDown) return

        isCountingDown = true
        viewModel.startCountdown()
        mBinding.tvGetCode.isEnabled = false
        // The first run happens at once, so "59s" shows right away. Each later run follows the
        // previous one by 1000 ms. After the label shows "0s", the next run resets the countdown,
        // about 60 seconds after the tap.
        handler.post(object : Runnable {
            override fun run() {
                if (countdownTime > 0) {
                    countdownTime--
                    viewModel.updateCountdownTime(countdownTime)
                    mBinding.tvGetCode.text = "${countdownTime}s"
                    handler.postDelayed(this, 1000)
                } else {
                    resetCountdown()
                }
            }
        })
    }

    /**
     * Clears the flag and restores the counter, so the next tap starts a full 60-second countdown
     * from the restored label.
     */
    private fun resetCountdown() {
        isCountingDown = false
        countdownTime = 60
        viewModel.resetCountdown()
        mBinding.tvGetCode.isEnabled = true
        mBinding.tvGetCode.text = Bailingual.getText("get_verification_code", "获取验证码")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending tick so the runnable cannot touch the binding after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
