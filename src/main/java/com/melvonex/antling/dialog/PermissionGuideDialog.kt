/*
 * Shows a centred dialog that lists, one bullet per distinct reason, why the app wants each
 * pending permission, and reports the user's choice to an OnConfirmListener. Builder fills one
 * DialogConfig, drops permissions already granted, and then either calls onConfirm with an empty
 * array right away or builds the dialog through newInstance and shows it with showSafely on a
 * FragmentActivity. onViewCreated reads the config to fill the list and wire the buttons. Both
 * buttons go through safeDismiss and then a safeNotify method, guarded by isDismissed. The
 * listener lives only in memory, so setOnConfirmListener must be called before the dialog is
 * shown.
 */
package com.melvonex.antling.dialog

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.util.PermissionType

/**
 * 权限申请弹窗，屏幕正中央弹出显示其申请的所有权限说明文本
 */
class PermissionGuideDialog : DialogFragment() {

    companion object {
        /**
         * Used both as the log tag and as the default fragment tag, so the duplicate check in
         * showSafely looks for this same tag.
         */
        const val TAG = "PermissionGuideDialog"

        /**
         * The config is assigned straight to the property, not put in an arguments bundle, so it
         * exists only on this instance.
         */
        @JvmStatic
        fun newInstance(config: DialogConfig): PermissionGuideDialog {
            return PermissionGuideDialog().apply {
                this.config = config
            }
        }
    }

    /**
     * Builder passes its own DialogConfig object here, so later changes to that object, such as
     * Builder.show setting needRequestPermissions, are visible to the dialog.
     */
    private var config: DialogConfig = DialogConfig()
    /**
     * Stays null unless setOnConfirmListener was called; every notify path uses a safe call, so a
     * null listener only means no callback.
     */
    private var listener: OnConfirmListener? = null
    /**
     * Set once a dismiss succeeds; both click handlers check it, so a second tap before the window
     * is gone sends no second callback.
     */
    private var isDismissed = false

    /**
     * 对话框配置
     */
    data class DialogConfig(
        var permissionType: PermissionType? = null,
        var permissionTypes: List<PermissionType> = emptyList(),
        var permissions: Array<String>? = null,
        var needRequestPermissions: Array<String>? = null,
        var title: String = Bailingual.getText("permission_request", "权限申请"),
        var confirmText: String = Bailingual.getText("permission_confirm", "同意"),
        var cancelText: String = Bailingual.getText("permission_cancel", "取消"),
        var confirmBgColor: Int = Color.parseColor("#4A90E4"),
        var cancelTextColor: Int = Color.parseColor("#999999")
    )

    /**
     * onConfirm receives the permissions that still have to be requested, taken from the config by
     * safeNotifyConfirm; onCancel takes no data.
     */
    interface OnConfirmListener {
        fun onConfirm(needRequestPermissions: Array<String>)
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies the style when it creates the dialog, so it has to be set here in
        // onCreate, before onCreateDialog runs.
        setStyle(STYLE_NO_TITLE, R.style.CommonConfirmDialogStyle)
        if (savedInstanceState != null) {
            config = (savedInstanceState.getParcelable<Parcelable>("config") ?: DialogConfig()) as DialogConfig
            // No config or listener was saved: a recreated dialog closes rather than show an
            // empty list whose buttons answer no caller.
            if (listener == null) dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // A transparent window background lets the inflated layout supply the visible shape,
            // with no default dialog frame around it.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Window features must be requested before content is set on the window;
            // DialogFragment sets the view later, so this point is early enough.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_permission_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvTitle = view.findViewById<TextView>(R.id.tvPermissionTitle)
        val llPermissionItems = view.findViewById<LinearLayout>(R.id.llPermissionItems)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)
        val btnConfirm = view.findViewById<AppCompatButton>(R.id.btnConfirm)

        tvTitle.text = config.title

        // 显示权限说明文本（展示所有申请的权限）
        when {
            // The order of the branches sets the source of the list: needRequestPermissions first,
            // then permissionTypes, then the single permissionType. Builder.show always fills
            // needRequestPermissions with a non-empty array, so the later branches apply only to
            // configs passed to newInstance directly.
            config.needRequestPermissions != null && config.needRequestPermissions!!.isNotEmpty() -> {
                val messages = mutableSetOf<String>()
                config.needRequestPermissions!!.forEach { permission ->
                    val message = getPermissionMessage(permission)
                    // The set drops repeated texts. For example, [ACCESS_FINE_LOCATION,
                    // ACCESS_COARSE_LOCATION, CAMERA] maps to the location text twice and the
                    // camera text once, giving two bullets. Permissions with no known text are
                    // skipped, so the list can end up empty.
                    if (message != null && messages.add(message)) {
                        addPermissionTextView(llPermissionItems, message)
                    }
                }
            }
            // In this branch each type adds its own bullet with no duplicate check.
            config.permissionTypes.isNotEmpty() -> {
                config.permissionTypes.forEach { pt ->
                    val notice = Bailingual.getText(pt.messageKey, pt.messageDefault)
                    addPermissionTextView(llPermissionItems, notice)
                }
            }
            config.permissionType != null -> {
                val notice = Bailingual.getText(config.permissionType!!.messageKey, config.permissionType!!.messageDefault)
                addPermissionTextView(llPermissionItems, notice)
            }
        }

        btnConfirm.text = config.confirmText
        // The colour is applied as a tint on the button's existing background drawable, so the
        // drawable's shape from the layout is kept.
        btnConfirm.background.setTint(config.confirmBgColor)
        btnCancel.text = config.cancelText
        btnCancel.setTextColor(config.cancelTextColor)

        // The dialog is dismissed before the listener runs, so a callback that starts a system
        // permission request does so with this dialog already closing.
        btnConfirm.setOnClickListener {
            if (isDismissed) return@setOnClickListener
            safeDismiss()
            safeNotifyConfirm()
        }

        btnCancel.setOnClickListener {
            if (isDismissed) return@setOnClickListener
            safeDismiss()
            safeNotifyCancel()
        }
    }

    private fun addPermissionTextView(container: LinearLayout, text: String) {
        // Built in code rather than inflated; each entry gets a bullet prefix and the grey colour
        // resource.
        val textView = TextView(context).apply {
            this.text = "• $text"
            setTextColor(ContextCompat.getColor(context, R.color.c_999999))
            textSize = 14f
            // setPadding takes raw pixels, so the 8 px gap above each item looks smaller on denser
            // screens; textSize above is in sp.
            setPadding(0, 8, 0, 0)
        }
        container.addView(textView)
    }

    /**
     * 获取权限对应的提示消息
     * @param permission 权限字符串
     * @return 权限说明文本
     */
    private fun getPermissionMessage(permission: String): String? {
        // Maps one manifest permission to its explanation text via Bailingual.getText with a key
        // and a default. Related permissions share a key (the two storage permissions and
        // READ_MEDIA_IMAGES, both location permissions, all four Bluetooth ones), which is what
        // lets the set in onViewCreated merge them. Any other permission returns null and gets no
        // bullet.
        return when (permission) {
            // 存储权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> 
                Bailingual.getText("permission_storage_message", 
                    "开启相册（存储）权限，用于在意见反馈、相册等功能中上传和保存图片、视频等内容")
            Manifest.permission.READ_EXTERNAL_STORAGE -> 
                Bailingual.getText("permission_storage_message", 
                    "开启相册（存储）权限，用于在意见反馈、相册等功能中上传和保存图片、视频等内容")
            Manifest.permission.READ_MEDIA_IMAGES -> 
                Bailingual.getText("permission_storage_message", 
                    "开启相册（存储）权限，用于在意见反馈、相册等功能中上传和保存图片、视频等内容")
            
            // 定位权限
            Manifest.permission.ACCESS_FINE_LOCATION -> 
                Bailingual.getText("permission_location_message", 
                    "开启精确定位，用于在添加眼镜、小蚁AI等功能中查找附近设备、提供天气查询、周边服务推荐等内容")
            Manifest.permission.ACCESS_COARSE_LOCATION -> 
                Bailingual.getText("permission_location_message", 
                    "开启精确定位，用于在添加眼镜、小蚁AI等功能中查找附近设备、提供天气查询、周边服务推荐等内容")
            
            // 麦克风权限
            Manifest.permission.RECORD_AUDIO -> 
                Bailingual.getText("permission_mic_message", 
                    "开启麦克风权限，用于在对话翻译，同声传译、录音撰写话等功能中输入语音内容")
            
            // 相机权限
            Manifest.permission.CAMERA -> 
                Bailingual.getText("permission_camera_message", 
                    "开启相机权限，用于在意见反馈等功能中拍摄或上传图片、视频等内容")
            
            // 蓝牙权限
            Manifest.permission.BLUETOOTH_SCAN -> 
                Bailingual.getText("permission_bluetooth_message", 
                    "开启蓝牙权限，用于在添加眼镜等功能中连接眼镜设备")
            Manifest.permission.BLUETOOTH_CONNECT -> 
                Bailingual.getText("permission_bluetooth_message", 
                    "开启蓝牙权限，用于在添加眼镜等功能中连接眼镜设备")
            Manifest.permission.BLUETOOTH -> 
                Bailingual.getText("permission_bluetooth_message", 
                    "开启蓝牙权限，用于在添加眼镜等功能中连接眼镜设备")
            Manifest.permission.BLUETOOTH_ADMIN -> 
                Bailingual.getText("permission_bluetooth_message", 
                    "开启蓝牙权限，用于在添加眼镜等功能中连接眼镜设备")
            
            // 邻近设备权限
            Manifest.permission.NEARBY_WIFI_DEVICES -> 
                Bailingual.getText("permission_nearby_wifi_message", 
                    "开启邻近设备权限，用于在添加眼镜等功能中查找并连接附近设备")
            
            else -> null
        }
    }

    /**
     * Runs when the dialog is cancelled by back press or touch outside. The cancel button uses
     * dismiss, which does not route through here, so each path reports onCancel once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        safeNotifyCancel()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // 设置弹窗宽度为屏幕宽度的80%
            val params = attributes
            // For example, a screen 1080 px wide gives a dialog 864 px wide; the height follows
            // the content.
            params.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = android.view.Gravity.CENTER
            attributes = params
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * 设置确认监听器
     */
    fun setOnConfirmListener(listener: OnConfirmListener): PermissionGuideDialog {
        // Returns this so the call can be chained before showSafely. The listener is not saved
        // with instance state.
        this.listener = listener
        return this
    }

    /**
     * 安全关闭弹窗
     */
    private fun safeDismiss() {
        // Repeat calls after a successful dismiss do nothing.
        if (isDismissed) {
            return
        }
        
        try {
            val act = activity
            // Plain dismiss is used only while the host activity is alive. Otherwise the
            // state-loss variant is used, which does not throw if the activity's state has already
            // been saved.
            if (isAdded && act != null && !act.isFinishing && !act.isDestroyed) {
                dismiss()
            } else {
                // 如果Activity已销毁，使用dismissAllowingStateLoss避免崩溃
                dismissAllowingStateLoss()
            }
            // Reached only when no exception was thrown. The catch path below closes the dialog
            // but leaves the flag unset.
            isDismissed = true
        } catch (e: Exception) {
            // Logs the error and falls back to dismissAllowingStateLoss, so a failed dismiss does
            // not crash the click handler.
            android.util.Log.e(TAG, "safeDismiss error: ${e.message}", e)
            // 异常时尝试使用dismissAllowingStateLoss
            dismissAllowingStateLoss()
        }
    }

    /**
     * 安全通知确认事件
     */
    private fun safeNotifyConfirm() {
        try {
            // Prefers the filtered list from Builder.show, then the full configured list, then an
            // empty array, so the listener never gets null.
            val needRequestPermissions = config.needRequestPermissions ?: config.permissions ?: emptyArray()
            // Any exception thrown by the listener is caught and logged below, so a failing
            // callback cannot crash the button click.
            listener?.onConfirm(needRequestPermissions)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "safeNotifyConfirm error: ${e.message}", e)
        }
    }

    /**
     * 安全通知取消事件
     */
    private fun safeNotifyCancel() {
        try {
            listener?.onCancel()
        } catch (e: Exception) {
            android.util.Log.e(TAG, "safeNotifyCancel error: ${e.message}", e)
        }
    }

    /**
     * 安全显示弹窗（推荐使用此方法而不是直接调用show）
     * 检查Activity/Fragment状态，避免IllegalStateException崩溃
     * @param activity Activity对象
     * @param tag Fragment标签
     */
    fun showSafely(activity: FragmentActivity, tag: String = TAG): Boolean {
        // Returns true only when an add transaction was issued without throwing. It returns false
        // if the activity is finishing or destroyed, if a fragment with this tag is already added,
        // or if the show throws.
        return try {
            // 检查Activity是否已销毁
            if (activity.isFinishing || activity.isDestroyed) {
                android.util.Log.w(TAG, "Activity is finishing or destroyed")
                return false
            }

            // When the activity is resumed the dialog is added with commitNowAllowingStateLoss,
            // which runs at once. Otherwise show() is used, which commits later and throws
            // IllegalStateException if state was already saved. The catch below turns that into
            // false.
            val fragmentManager = activity.supportFragmentManager
            
            // 检查是否已经显示
            val existingFragment = fragmentManager.findFragmentByTag(tag)
            // Stops a second dialog with the same tag from stacking on top of one that is already
            // added.
            if (existingFragment != null && existingFragment.isAdded) {
                android.util.Log.w(TAG, "Dialog already showing")
                return false
            }

            // 检查Activity的生命周期状态
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // Activity已恢复，可以安全显示
                fragmentManager.beginTransaction()
                    .add(this, tag)
                    .commitNowAllowingStateLoss()
            } else {
                // Activity未恢复，使用延迟显示
                show(fragmentManager, tag)
            }
            true
        } catch (e: Exception) {
            android.util.Log.e(TAG, "showSafely error: ${e.message}", e)
            false
        }
    }

    /**
     * 安全显示弹窗（在Fragment中使用此方法）
     * 检查Fragment和Activity状态，避免IllegalStateException崩溃
     * @param fragment Fragment对象
     * @param tag Fragment标签
     */
    fun showSafely(fragment: Fragment, tag: String = TAG): Boolean {
        return try {
            // 检查Fragment和Activity是否有效
            val act = fragment.activity
            if (act == null || act.isFinishing || act.isDestroyed) {
                android.util.Log.w(TAG, "Fragment's activity is invalid")
                return false
            }

            // The duplicate check and the add both use this fragment's child manager, so a dialog
            // with the same tag in the activity's own manager is not detected.
            val fragmentManager = fragment.childFragmentManager
            
            // 检查是否已经显示
            val existingFragment = fragmentManager.findFragmentByTag(tag)
            if (existingFragment != null && existingFragment.isAdded) {
                android.util.Log.w(TAG, "Dialog already showing")
                return false
            }

            // 检查Fragment的生命周期状态
            if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // Fragment已恢复，可以安全显示
                fragmentManager.beginTransaction()
                    .add(this, tag)
                    .commitNowAllowingStateLoss()
            } else {
                // Fragment未恢复，使用延迟显示
                show(fragmentManager, tag)
            }
            true
        } catch (e: Exception) {
            android.util.Log.e(TAG, "showSafely error: ${e.message}", e)
            false
        }
    }

    /**
     * Builder模式创建对话框
     */
    class Builder(private val context: Context) {
        /**
         * One mutable config per Builder; build hands over this same object, so calling build
         * twice gives dialogs that share it.
         */
        private val config = DialogConfig()

        /**
         * Also overwrites config.permissions. Whichever of setPermissionType, setPermissionTypes
         * or setPermissions is called last decides what gets checked.
         */
        fun setPermissionType(permissionType: PermissionType) = apply {
            config.permissionType = permissionType
            config.permissions = permissionType.permissions
        }

        fun setPermissionTypes(permissionTypes: List<PermissionType>) = apply {
            config.permissionTypes = permissionTypes
            // Flattens every type's permissions in order and keeps duplicates. A permission listed
            // twice and not granted appears twice in the array later passed to onConfirm.
            config.permissions = permissionTypes.flatMap { it.permissions.toList() }.toTypedArray()
        }

        /**
         * Changes only the permissions that are checked and requested, not the texts from
         * permission types; the shown bullets still come from needRequestPermissions.
         */
        fun setPermissions(permissions: Array<String>) = apply {
            config.permissions = permissions
        }

        fun setTitle(title: String) = apply {
            config.title = title
        }

        fun setConfirmText(text: String) = apply {
            config.confirmText = text
        }

        fun setCancelText(text: String) = apply {
            config.cancelText = text
        }

        fun setConfirmBgColor(color: Int) = apply {
            config.confirmBgColor = color
        }

        fun setCancelTextColor(color: Int) = apply {
            config.cancelTextColor = color
        }

        /**
         * Builds without any permission filtering or listener; use show for the filtered flow.
         */
        fun build(): PermissionGuideDialog {
            return newInstance(config)
        }

        fun show(listener: OnConfirmListener? = null): PermissionGuideDialog? {
            // A null or empty permission list skips the grant check and is treated like "nothing
            // to request".
            val needRequestPermissions = if (config.permissions != null && config.permissions!!.isNotEmpty()) {
                filterDeniedPermissions(context, config.permissions!!)
            } else {
                null
            }

            if (needRequestPermissions.isNullOrEmpty()) {
                // 没有需要申请的权限，直接回调
                listener?.onConfirm(emptyArray())
                // Returns null, and the caller has already received onConfirm with an empty array.
                // For example, permissions [CAMERA, RECORD_AUDIO] with both granted end here; with
                // only CAMERA granted, the flow goes on and the dialog lists RECORD_AUDIO.
                return null
            }

            // Stored on the shared config so that onViewCreated lists only these and
            // safeNotifyConfirm passes exactly these to the listener.
            config.needRequestPermissions = needRequestPermissions

            val dialog = build()
            if (listener != null) {
                dialog.setOnConfirmListener(listener)
            }

            // 使用安全显示方法
            when (context) {
                is FragmentActivity -> {
                    // 强制检查Activity状态
                    if (context.isFinishing || context.isDestroyed) {
                        android.util.Log.w(TAG, "Activity is finishing or destroyed")
                        return null
                    }
                    // Returns the dialog only when showSafely issued the transaction.
                    if (dialog.showSafely(context, TAG)) {
                        return dialog
                    }
                }
                else -> {
                    // 如果Context不是FragmentActivity，返回null
                    // 确保只在FragmentActivity中使用
                    android.util.Log.w(TAG, "Context is not a FragmentActivity")
                    // Only FragmentActivity contexts can show the dialog. For any other context
                    // this path returns null without calling the listener.
                    return null
                }
            }
            // Reached when showSafely returned false: nothing is shown and the listener gets no
            // callback.
            return null
        }
        
        /**
         * 过滤出被拒绝的权限（未授予的权限）
         * @param context 上下文
         * @param permissions 要检查的权限数组
         * @return 未授予的权限数组
         */
        private fun filterDeniedPermissions(context: Context, permissions: Array<String>): Array<String> {
            // 如果context是ComponentActivity/Activity，直接使用它
            val actualContext = if (context is android.app.Activity || context is androidx.activity.ComponentActivity) {
                // Activities are used as they are. Other wrappers are unwrapped one level to their
                // base context, falling back to the wrapper itself when the base context is null.
                context
            } else if (context is android.content.ContextWrapper) {
                context.baseContext ?: context
            } else {
                context
            }
            
            // Keeps the input order and returns only permissions not granted to the chosen
            // context; an all-granted input gives an empty array.
            return permissions.filter { permission ->
                ContextCompat.checkSelfPermission(actualContext, permission) != PackageManager.PERMISSION_GRANTED
            }.toTypedArray()
        }

        /**
         * 检查是否有权限
         * @param context 上下文
         * @param permissions 要检查的权限数组
         * @return 如果所有权限都已授予，返回true；否则返回false
         */
        private fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
            if (permissions.isEmpty()) {
                return true
            }
            
            // 如果context是ComponentActivity/Activity，直接使用它
            val actualContext = if (context is android.app.Activity || context is androidx.activity.ComponentActivity) {
                context
            } else if (context is android.content.ContextWrapper) {
                context.baseContext ?: context
            } else {
                context
            }
            
            return permissions.all { permission ->
                ContextCompat.checkSelfPermission(actualContext, permission) == PackageManager.PERMISSION_GRANTED
            }
        }

        /**
         * 检查是否有权限，直接使用传入的context
         * 这里使用 ContextCompat.checkSelfPermission 进行检查
         * @param context 上下文
         * @param permissions 要检查的权限数组
         * @return 如果所有权限都已授予，返回true；否则返回false
         */
        private fun hasPermissionsNew(context: Context, permissions: Array<String>): Boolean {
            if (permissions.isEmpty()) {
                return true
            }
            return permissions.all { permission ->
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            }
        }
    }
}
