/*
 * Shows the signed-in user's nickname, avatar and masked phone number from SPManager, and lets the
 * user edit them, log out or delete the account. A nickname or avatar edit runs in this order: an
 * input or selector dialog, then the shared loadingDialog, then a ViewModel flow collected in
 * lifecycleScope, then back on the main thread to dismiss the dialog, save the new value and
 * refresh the view. An avatar edit first uploads the file and then passes the returned URL into
 * the same profile update. Logout and account deletion both clear the stored user fields and
 * MPSync data, open LoginActivity and finish this screen and MainActivity.activity. The
 * loadingDialog field is shared state: whichever action starts sets it, and whichever completion
 * path runs first dismisses it and sets it to null.
 */
package com.melvonex.antling.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityAccountSecurityBinding
import com.melvonex.antling.dialog.AvatarSelectorDialog
import com.melvonex.antling.dialog.CommonConfirmDialog
import com.melvonex.antling.dialog.CommonInputDialog
import com.melvonex.antling.dialog.CommonLoadingDialog
import com.melvonex.antling.service.model.userSave
import com.melvonex.antling.service.request.ApiGlassesuserUpdatePostReq
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.ImportStatus
import com.melvonex.antling.util.ImportStatusManager
import com.melvonex.antling.viewmodel.AccountSecurityViewModel
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mss.adapter.api.MPSync
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountSecurityActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate by the data-binding setContentView; every other member reads it, so
     * nothing may touch it before that call.
     */
    private lateinit var mBinding: ActivityAccountSecurityBinding
    /**
     * Shared by the nickname edit, the avatar upload and account deletion; each action replaces
     * it, and each finishing path dismisses it and sets it to null so onDestroy does not dismiss
     * it again.
     */
    private var loadingDialog: CommonLoadingDialog? = null
    /**
     * Built directly rather than through a ViewModel provider, so a new instance comes with each
     * new activity instance.
     */
    private val accountSecurityVM = AccountSecurityViewModel()
    /**
     * Built lazily by showLogoutProgressDialog and reset to null by dismissLogoutProgressDialog.
     */
    private var logoutProgressDialog: AlertDialog? = null
    /**
     * Filled by loadUserInfo from the USER_PHONE key; here it is only written to the logout debug
     * log.
     */
    private var userid = ""

    companion object {
        private const val TAG = "GLASS_AccountSecurityActivity_"
        /**
         * Matched in onActivityResult to recognise the return from ChangePhoneActivity.
         */
        private const val REQUEST_CHANGE_PHONE = 1001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_security)
        // Lets the layout's bindings observe lifecycle-aware data for as long as this activity is
        // alive.
        mBinding.lifecycleOwner = this

        mBinding.tvBack.setOnClickListener { finish() }
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
        // Labels are set first, then stored values, then listeners; initViews also reads the
        // ALIPAY_LOGIN flag.
        initBailingualTexts()
        loadUserInfo()
        initViews()
    }

    private fun initBailingualTexts() {
        mBinding.tvTitle.text = Bailingual.getText("auth_account_security", "账号与安全")
        mBinding.tvNicknameLabel.text = Bailingual.getText("nickname", "昵称")
        mBinding.tvAvatarLabel.text = Bailingual.getText("avatar", "头像")
        mBinding.tvPhoneLabel.text = Bailingual.getText("phone_number", "手机号")
        mBinding.tvLogout.text = Bailingual.getText("auth_logout", "退出登录")
        mBinding.tvUnregister.text = Bailingual.getText("auth_delete_account", "注销账号")
    }

    fun initViews() {

        // When this flag is set, the edit arrows are hidden and the three fields are disabled; a
        // disabled Android view does not perform clicks, so the listeners attached below do not
        // fire.
        val isAliPayLogin = SPManager.getBoolean(Constant.ALIPAY_LOGIN)
        if (isAliPayLogin) {
            mBinding.ivNicknameRight.visibility = View.GONE
            mBinding.ivAvatarRight.visibility = View.GONE
            mBinding.ivPhoneRight.visibility = View.GONE
            mBinding.tvNickname.isEnabled = false
            mBinding.tvPhone.isEnabled = false
            mBinding.ivAvatar.isEnabled = false
            mBinding.ivAvatar.setOnClickListener(null)
        }
        
        // The dialog is prefilled with the nickname now on screen and limits input to 10
        // characters.
        mBinding.tvNickname.setOnClickListener {
            // 先构建Builder设置基础属性
            val builder = CommonInputDialog.Builder(this)
                .setHint(Bailingual.getText("nickname_2", "请输入昵称"))
                .setTitle(Bailingual.getText("nickname_2", "请输入昵称"))
                .setMaxInputLength(10)  // 最大输入长度为10
            
            // 设置输入框的初始值为当前昵称，然后构建对话框并显示

            builder.setInputText(mBinding.tvNickname.text.toString())
                .setConfirmText(Bailingual.getText("confirm", "确定"))
                .setCancelText(Bailingual.getText("cancel", "取消"))
                .show(object : CommonInputDialog.OnInputConfirmListener {
                    // The loading dialog is shown before the request starts; updateUserProfile
                    // dismisses it on success, failure or exception.
                    override fun onConfirm(inputText: String) {
                        MPLogger.debug(TAG, "修改昵称为：$inputText")
                        // 显示加载Dialog
                        loadingDialog = CommonLoadingDialog(this@AccountSecurityActivity)
                        loadingDialog?.show()
                        // 更新用户昵称
                        updateUserProfile(nickname = inputText)
                    }

                    override fun onCancel() {
                        MPLogger.debug(TAG, "取消修改昵称")
                    }
                })
        }

        // 头像点击，打开AvatarSelectorDialog选择头像
        mBinding.ivAvatar.setOnClickListener {
            MPLogger.debug(TAG, "点击修改头像")
            // 显示头像选择对话框
            val dialog = AvatarSelectorDialog.newInstance()
            // Receives the path of the cropped image. A missing file is reported and returns
            // before any loading dialog is created, so nothing is left to dismiss.
            dialog.setOnAvatarCroppedListener { path ->
                MPLogger.debug(TAG, "头像裁剪完成，路径：$path")
                
                // 检查文件是否存在
                val file = File(path)
                if (!file.exists()) {
                    MPLogger.error(TAG, "头像文件不存在：$path")
                    Toast.makeText(this@AccountSecurityActivity, Bailingual.getText("avatar_2", "头像保存失败，请重试"), Toast.LENGTH_SHORT).show()
                    return@setOnAvatarCroppedListener
                }
                
                // 显示加载Dialog
                loadingDialog = CommonLoadingDialog(this@AccountSecurityActivity)
                loadingDialog?.show()
                
                // 上传头像
                uploadAvatarAndUserInfo(file)
            }
            // The dialog is a fragment, so it is added through supportFragmentManager under this
            // tag.
            dialog.show(supportFragmentManager, "AvatarSelectorDialog")
        }

        // 手机号点击，进入变更手机号页面
        mBinding.tvPhone.setOnClickListener {
            // The result comes back to onActivityResult under REQUEST_CHANGE_PHONE.
            val intent = Intent(this, ChangePhoneActivity::class.java)
            startActivityForResult(intent, REQUEST_CHANGE_PHONE)
        }

        // 退出登录
        mBinding.rlLogout.setOnClickListener {
            // 显示确认指令对话框
            CommonConfirmDialog.Builder(this)
                .setTitle(Bailingual.getText("auth_logout", "退出登录"))
                .setMessage(Bailingual.getText("auth_logout_4", "是否确定退出登录"))
                .setConfirmText(Bailingual.getText("auth_logout", "退出登录"))
                .setCancelText(Bailingual.getText("cancel", "取消"))
                .setConfirmTextColor(Color.WHITE)
                .setConfirmBgColor(ContextCompat.getColor(this, R.color.c_F15B50))
                .setCancelTextColor(ContextCompat.getColor(this, R.color.text_gray))
                .show(object : CommonConfirmDialog.OnConfirmListener {
                    // Logout runs only after this confirmation; cancelling leaves all state
                    // untouched.
                    override fun onConfirm() {
                        // 在确认时执行退出登录逻辑
                        performLogout()
                    }

                    override fun onCancel() {
                        // 取消时不做任何操作
                    }
                })
        }

        // 注销账号
        mBinding.tvUnregister.setOnClickListener {
            // 显示确认指令对话框
            CommonConfirmDialog.Builder(this)
                .setTitle(Bailingual.getText("auth_delete_account", "注销账号"))
                .setMessage(Bailingual.getText("auth_delete_account_1", "是否确定注销账号"))
                .setConfirmText(Bailingual.getText("auth_delete_account", "注销账号"))
                .setCancelText(Bailingual.getText("cancel", "取消"))
                .setConfirmTextColor(Color.WHITE)
                .setConfirmBgColor(ContextCompat.getColor(this, R.color.c_F15B50))
                .setCancelTextColor(ContextCompat.getColor(this, R.color.text_gray))
                .show(object : CommonConfirmDialog.OnConfirmListener {
                    // Account deletion runs only after this second, separate confirmation.
                    override fun onConfirm() {
                        // 在确认时执行注销账号逻辑
                        performAccountDeletion()
                    }

                    override fun onCancel() {
                        // 取消时不做任何操作
                    }
                })
        }
    }

    /**
     * Reads the cached profile from SPManager without any network call. An empty avatar URL shows
     * the bundled ic_avatar drawable; any other value is loaded by Glide and cropped to a circle.
     */
    private fun loadUserInfo() {
        val avatar = SPManager.getString(Constant.USER_AVATAR)
        val nick = SPManager.getString(Constant.USER_NICK_NAME)
        val phone = SPManager.getString(Constant.USER_PHONE)
        // userid is read from the same USER_PHONE key as the phone number, so both hold the same
        // value.
        userid = SPManager.getString(Constant.USER_PHONE)

        mBinding.tvNickname.text = nick ?: ""
        // Only the masked form is shown; the full number stays in SPManager.
        mBinding.tvPhone.text = encryptPhone(phone)

        if (avatar.isNotEmpty()) {
            Glide.with(mBinding.ivAvatar.context)
                .load(avatar)
                .circleCrop()
                .into(mBinding.ivAvatar)
        } else {
            mBinding.ivAvatar.setImageResource(R.drawable.ic_avatar)
        }
    }

    /**
     * 更新用户信息
     * @param nickname 新昵称，可选
     * @param avatarUrl 新头像URL，可选
     */
    private fun updateUserProfile(nickname: String? = null, avatarUrl: String? = null) {
        // 获取当前用户信息
        val currentNickname = SPManager.getString(Constant.USER_NICK_NAME)
        // The stored values fill in whatever the caller did not pass, so every request carries all
        // three fields. For example, nickname "Ann" with no avatarUrl sends nickname "Ann"
        // together with the stored avatar URL and phone.
        val currentAvatar = SPManager.getString(Constant.USER_AVATAR)
        
        // 准备更新数据
        val updateData = userSave()
        updateData.nickname = nickname ?: currentNickname
        updateData.avatarUrl = avatarUrl ?: currentAvatar
        // contact always comes from the stored phone number, whichever field is being changed.
        updateData.contact = SPManager.getString(Constant.USER_PHONE)
        
        // 使用ViewModel的updateUserProfile方法更新用户信息
        val req = ApiGlassesuserUpdatePostReq()
        // The request object carries the user record as its body; the ViewModel performs the
        // actual call.
        req._requestBody = updateData
        
        // Collection runs on the IO dispatcher, and each emitted result switches to Main before
        // touching dialogs, views or toasts.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Every emitted Boolean is handled; the first one dismisses the loading dialog and
                // nulls it, so later emissions only repeat the toast and the local save.
                accountSecurityVM.updateUserProfile(req).collect { success ->
                    withContext(Dispatchers.Main) {
                        loadingDialog?.dismissDialog()
                        loadingDialog = null
                        
                        if (success) {
                            // 更新成功，更新本地存储和UI
                            if (nickname != null) {
                                // Only the field that was passed in is written back, and only
                                // after the server reports success, so a failed update leaves both
                                // the cache and the screen unchanged.
                                SPManager.saveString(Constant.USER_NICK_NAME, nickname)
                                // The null check above already rules out null, so the elvis branch
                                // is never taken here.
                                mBinding.tvNickname.text = nickname ?: ""
                            }
                            // This is reached from uploadAvatarAndUserInfo with the uploaded URL;
                            // the avatar is reloaded from that URL rather than from the local
                            // cropped file.
                            if (avatarUrl != null) {
                                SPManager.saveString(Constant.USER_AVATAR, avatarUrl)
                                Glide.with(this@AccountSecurityActivity)
                                    .load(avatarUrl)
                                    .circleCrop()
                                    .into(mBinding.ivAvatar)
                            }
                            
                            // 显示成功提示
                            ToastUtils.showShort(Bailingual.getText("update_success", "更新成功"))
                        } else {
                            // 更新失败，显示错误提示
                            ToastUtils.showShort(Bailingual.getText("update_failed", "更新失败，请重试"))
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached when the flow or the request throws; the dialog is cleared and the error
                // is logged on Main, just as on the failure branch.
                withContext(Dispatchers.Main) {
                    loadingDialog?.dismissDialog()
                    loadingDialog = null
                    
                    // 显示错误提示
                    MPLogger.error(TAG, "更新用户信息失败：${e.message}", e)
                    ToastUtils.showShort(Bailingual.getText("update_failed", "更新失败，请重试"))
                }
            }
        }
    }

    /**
     * Uploads in two stages. Each URL the upload flow emits is passed to updateUserProfile, which
     * launches its own coroutine and takes over dismissing the loading dialog, so the dialog stays
     * up between stages. This catch only handles upload errors; errors in the second stage are
     * handled inside updateUserProfile.
     */
    private fun uploadAvatarAndUserInfo(avatarFile: File) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // 阶段1：上传头像
                accountSecurityVM.uploadAvatar(avatarFile).collect { url ->
                    withContext(Dispatchers.Main) {
                        MPLogger.info(TAG, "头像上传成功，URL: $url")
                        
                        // 头像上传成功后更新用户头像
                        updateUserProfile(avatarUrl = url)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    loadingDialog?.dismissDialog()
                    loadingDialog = null
                    
                    // 显示错误提示
                    MPLogger.error(TAG, "头像上传失败：${e.message}", e)
                    ToastUtils.showShort(Bailingual.getText("upload_failed_avatar", "头像上传失败，请重试"))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the phone-change screen that carries a "new_phone" extra
        // updates the view and the cache; any other result leaves both as they were.
        if (requestCode == REQUEST_CHANGE_PHONE && resultCode == RESULT_OK) {
            // 处理手机号变更成功后的返回结果
            data?.getStringExtra("new_phone")?.let { newPhone ->
                // 更新显示的手机号
                mBinding.tvPhone.text = encryptPhone(newPhone)
                // 更新本地存储的手机号
                SPManager.saveString(Constant.USER_PHONE, newPhone)
            }

        }
    }

    /**
     * 手机号加密展示：前3位+****+后4位
     */
    private fun encryptPhone(phone: String): String {
        // Strings shorter than 7 characters come back unchanged. Otherwise the first 3 and last 4
        // characters are kept, so "13812345678" becomes "138****5678".
        if (phone.length < 7) return phone
        val prefix = phone.substring(0, 3)
        val suffix = phone.substring(phone.length - 4)
        return "$prefix****$suffix"
    }

    /**
     * 清理用户外置存储的所有数据
     * @param userId 用户ID
     * @return 清理是否成功
     */
    private fun clearExternalUserAllData(userId: String): Boolean {
        // Deletes the userId folder under the app's external Downloads directory. It returns true
        // when the folder or the base directory is missing, and false only when an exception
        // escapes, including one rethrown by deleteDirectory.
        MPLogger.debug(TAG, "clearExternalUserAllData userId = $userId")
        try {
            // 获取外置存储的用户目录
            val externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            if (externalFilesDir != null && externalFilesDir.exists()) {
                val userDir = File(externalFilesDir, userId)
                if (userDir.exists()) {
                    // 递归删除用户目录及其所有内容
                    MPLogger.debug(TAG, "开始清理用户 $userId 的目录：${userDir.absolutePath}")
                    deleteDirectory(userDir)
                    MPLogger.debug(TAG, "已清理用户 $userId 的所有数据：${userDir.absolutePath}")
                } else {
                    MPLogger.debug(TAG, "用户目录不存在：${userDir.absolutePath}")
                }
                MPLogger.debug(TAG, "用户 $userId 的外置存储数据清理完成")
                return true
            } else {
                MPLogger.debug(TAG, "外置存储目录不存在")
                return true
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "清理外置存储数据失败：${e.message}", e)
            return false
        }
    }

    /**
     * 显示退出登录进度对话框
     */
    fun showLogoutProgressDialog() {
        // Reuses an existing dialog; setCancelable(false) stops Back or an outside tap from
        // closing it while cleanup runs.
        if (logoutProgressDialog == null) {
            logoutProgressDialog = AlertDialog.Builder(this)
                .setTitle(
                    Bailingual.getText("auth_logout","退出登录")
                )
                .setMessage(
                    Bailingual.getText(
                    "common_text_1807","正在清理用户数据，请稍候"
                    )
                )
                .setCancelable(false)
                .create()
        }
        logoutProgressDialog?.show()
    }
    
    /**
     * 隐藏退出登录进度对话框
     */
    fun dismissLogoutProgressDialog() {
        // Dismisses only a showing dialog, then drops the reference so the next show builds a
        // fresh one.
        logoutProgressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        logoutProgressDialog = null
    }
    
    /**
     * 完全递归删除目录
     * @param directory 要删除的目录
     */
    private fun deleteDirectory(directory: File) {
        // Deletes depth-first: children go before their parent because File.delete fails on a
        // non-empty directory. listFiles returns null for a non-directory or an I/O error, and the
        // loop is then skipped.
        if (!directory.exists()) {
            return
        }
        
        try {
            // 递归删除目录下的所有文件和子目录
            directory.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    // 递归删除子目录
                    deleteDirectory(file)
                } else {
                    // 删除文件
                    val deleteResult = file.delete()
                    // A file that fails to delete is only logged, so the loop goes on and the
                    // parent delete below then fails as well.
                    if (deleteResult) {
                        MPLogger.debug(TAG, "成功删除文件：${file.absolutePath}")
                    } else {
                        MPLogger.debug(TAG, "删除文件失败：${file.absolutePath}")
                    }
                }
            }
            
            // 删除当前目录
            val deleteResult = directory.delete()
            if (deleteResult) {
                MPLogger.debug(TAG, "成功删除目录：${directory.absolutePath}")
            } else {
                MPLogger.debug(TAG, "删除目录失败：${directory.absolutePath}")
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "删除目录异常：${e.message}", e)
            // Rethrown so the outer clearExternalUserAllData catch turns it into a false result.
            throw e
        }
    }

    /**
     * 执行退出登录逻辑
     */
    private fun performLogout() {

        // The import status is reset before any stored user data is cleared.
        ImportStatusManager.setStatus(ImportStatus.IMPORT_NULL)
        // 展示Loading并屏蔽点击
        showLogoutProgressDialog()

        SPManager.getString(Constant.USER_PHONE)
        // The value read on the line above is discarded; the log uses userid as set by
        // loadUserInfo.
        MPLogger.debug(TAG, "userId = $userid")
        // 在协程中执行数据清理
        lifecycleScope.launch {
            // lifecycleScope runs this on the main thread. Logout clears only the login flag, the
            // three cached fields and MPSync data; unlike account deletion, it does not touch
            // external files.
            try {
                // 1. 清除登录状态
                SPManager.saveLoginStatus(false)

                // 2. 清除本地存储的用户信息
                SPManager.saveString(Constant.USER_PHONE,"")
                SPManager.saveString(Constant.USER_NICK_NAME, "")
                SPManager.saveString(Constant.USER_AVATAR, "")

                //离线同步退出，清除所有同步数据
                MPSync.clearUserInfo()
                // 3. 隐藏进度对话框
                dismissLogoutProgressDialog()
                // 4. 显示退出成功提示
                Toast.makeText(this@AccountSecurityActivity, Bailingual.getText("auth_logout_3", "退出登录成功"), Toast.LENGTH_SHORT).show()

                // 5. 跳转到登录页面
                val intent = Intent(this@AccountSecurityActivity, LoginActivity::class.java)
                // Both this screen and the main screen are finished after LoginActivity starts,
                // which removes them from the back stack, so Back from the login screen does not
                // return to them.
                startActivity(intent)

                finish()
                MainActivity.activity?.finish()

            } catch (e: Exception) {
                // Any exception during cleanup closes the progress dialog and shows the failure
                // toast, and the user stays on this screen.
                dismissLogoutProgressDialog()
                MPLogger.error(TAG, "退出登录时清理数据失败：${e.message}", e)
                // 显示错误提示
                Toast.makeText(this@AccountSecurityActivity, Bailingual.getText("auth_logout_2", "退出登录失败，请重试"), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 执行注销账号逻辑
     */
    private fun performAccountDeletion() {

        ImportStatusManager.setStatus(ImportStatus.IMPORT_NULL)

        // Read before USER_PHONE is cleared below, because the same value names the external
        // folder and is passed to delAiChat.
        val userId = SPManager.getString(Constant.USER_PHONE)

        // 显示加载Dialog
        loadingDialog = CommonLoadingDialog(this)
        loadingDialog?.show()


        lifecycleScope.launch {
            try{
                // 注销账号
                val success = accountSecurityVM.deleteUser(userId).first()

                if (success) {
                    // 注销成功，清理用户数据
                    withContext(Dispatchers.IO) {
                        // With an empty id there is no per-user folder name, so file cleanup is
                        // skipped. The Boolean result is not checked, so a failed cleanup does not
                        // stop the account deletion.
                        if (userId.isNotEmpty()) {
                            clearExternalUserAllData(userId)
                        }
                    }

                    // The login flag is cleared and UN_REGISTER is set in MPKVStorageUtil before
                    // the cached fields are emptied.
                    SPManager.saveLoginStatus(false)
                    // 标记账号已注销
                    MPKVStorageUtil.putBoolean(
                        applicationContext,
                        Constant.UN_REGISTER,
                        true
                    )
                    SPManager.saveString(Constant.USER_PHONE, "")
                    SPManager.saveString(Constant.USER_NICK_NAME, "")
                    SPManager.saveString(Constant.USER_AVATAR, "")

                    // Per-user chat data is removed by the id read before USER_PHONE was cleared.
                    SPManager.delAiChat(userId)
                    MPSync.clearUserInfo()

                    // 隐藏加载Dialog
                    loadingDialog?.dismissDialog()
                    loadingDialog = null

                    // 显示注销成功提示
                    Toast.makeText(this@AccountSecurityActivity, Bailingual.getText("auth_delete_account_3", "注销账号成功"), Toast.LENGTH_SHORT).show()

                    // 跳转到登录页面
                    val intent = Intent(this@AccountSecurityActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                    // As with logout, both screens are finished after LoginActivity starts.
                    MainActivity.activity?.finish()

                } else {

                    // When the server reports failure, no local data has been touched yet and the
                    // user stays signed in.
                    loadingDialog?.dismissDialog()
                    loadingDialog = null
                    // 注销失败，显示错误提示
                    Toast.makeText(this@AccountSecurityActivity, Bailingual.getText("auth_delete_account_2", "注销账号失败，请重试"), Toast.LENGTH_SHORT).show()
                }

            }catch (e:Exception){
                // 隐藏加载Dialog
                loadingDialog?.dismissDialog()
                // Also covers exceptions thrown after success, such as during local cleanup; by
                // then part of the stored data may already be cleared.
                loadingDialog = null
                MPLogger.error(TAG, "注销账号时清理数据失败：${e.message}", e)
                // 显示错误提示
                Toast.makeText(this@AccountSecurityActivity,  Bailingual.getText("auth_delete_account_2", "注销账号失败，请重试"), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        // Coroutines in lifecycleScope are cancelled when the activity is destroyed, so their own
        // dismiss code may never run; this closes a loading dialog still showing.
        super.onDestroy()
        // 在Activity销毁时隐藏加载Dialog
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismissDialog()
            }
        }
        loadingDialog = null
    }
}
