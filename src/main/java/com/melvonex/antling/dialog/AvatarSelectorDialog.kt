/*
 * Shows a bottom-sheet dialog that lets the user take a photo or pick one from the gallery, turns
 * the result into a local file path, opens AvatarCropActivity on it, and passes the cropped image
 * path to a listener. A button click checks permissions through PermissionGuideUtil, then calls
 * takePhoto or pickImageFromAlbum. That starts the TakePicture or GetContent launcher, whose
 * callback calls getRealPathFromUri and starts cropAvatarLauncher. All launchers are registered in
 * field initializers, so registration happens during construction, before the fragment is created,
 * as the Activity Result API requires. tempPhotoUri is written just before the camera starts and
 * read in its callback.
 */
package com.melvonex.antling.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.melvonex.antling.R
import com.melvonex.antling.activity.AvatarCropActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.util.PermissionGuideUtil
import com.melvonex.antling.util.PermissionType
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 头像选择底部弹窗
 * <p>
 * 提供从相机拍照或从相册选择图片的功能，用于用户头像设置
 */
class AvatarSelectorDialog : DialogFragment() {

    companion object {
        const val TAG = "AvatarSelectorDialog"

        /**
         * 创建并返回 AvatarSelectorDialog 实例
         */
        @JvmStatic
        fun newInstance(): AvatarSelectorDialog {
            // Creates the dialog with no arguments; callers usually chain
            // setOnAvatarCroppedListener on the result.
            return AvatarSelectorDialog()
        }
    }

    // 头像裁剪完成回调
    private var onAvatarCroppedListener: ((String) -> Unit)? = null

    // 临时拍照文件 URI
    private var tempPhotoUri: Uri? = null

    // 相机权限请求启动器
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.values.all { it }
        // all { } is true for an empty map too, so a request that returns no entries goes straight
        // to the camera; for example, {CAMERA=true, READ_MEDIA_IMAGES=false} gives false.
        if (allGranted) {
            takePhoto()
        } else {
            // getCameraPermissionMessage is called at result time, so it lists only the
            // permissions that are still missing after the system prompt.
            val config = PermissionGuideUtil.PermissionConfig(
                permissions = PermissionGuideUtil.getCameraPermissions(),
                title = Bailingual.getText("device_glasses_37", "权限申请"),
                message = getCameraPermissionMessage()
            )
            // 使用 map 获取权限授予结果数组，传递给 handlePermissionResult
            val grantResults = permissions.values.map { if (it) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray()
            // The int array follows the iteration order of the result map. The denied callback is
            // empty, so a refusal leaves the dialog open with nothing launched.
            PermissionGuideUtil.handlePermissionResult(
                this,
                config,
                grantResults,
                onPermissionGranted = { takePhoto() },
                onPermissionDenied = {  }
            )
        }
    }

    // 存储权限请求启动器
    private val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.values.all { it }
        // Same all-granted rule as the camera callback; on success the gallery picker opens.
        if (allGranted) {
            pickImageFromAlbum()
        } else {
            val config = PermissionGuideUtil.PermissionConfig(
                permissions = PermissionGuideUtil.getStoragePermissions(),
                title = Bailingual.getText("device_glasses_37", "权限申请"),
                message = Bailingual.getText("device_album", "开启相册（存储）权限，用于在意见反馈、相册等功能中上传和保存图片、视频等内容")
            )
            // 使用 map 获取权限授予结果数组，传递给 handlePermissionResult
            val grantResults = permissions.values.map { if (it) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray()
            // As on the camera path, a refusal does nothing beyond what handlePermissionResult
            // shows.
            PermissionGuideUtil.handlePermissionResult(
                this,
                config,
                grantResults,
                onPermissionGranted = { pickImageFromAlbum() },
                onPermissionDenied = { }
            )
        }
    }

    // 裁剪结果启动器
    private val cropAvatarLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        MPLogger.debug(TAG, "裁剪页面返回，resultCode: ${result.resultCode}")
        // 无论成功还是失败，都关闭弹窗
        dismiss()
        // The dialog has already been dismissed here, but the listener is still held in the field,
        // so it can still be called.
        if (result.resultCode == Activity.RESULT_OK) {
            // The path is null when the crop screen returns no intent or no such extra; in that
            // case no callback fires.
            val croppedImagePath = result.data?.getStringExtra("extra_result_path")
            MPLogger.debug(TAG, "裁剪结果路径：$croppedImagePath")
            if (croppedImagePath != null) {
                onAvatarCroppedListener?.invoke(croppedImagePath)
                MPLogger.debug(TAG, "已触发 onAvatarCroppedListener 回调")
            }
        } else {
            MPLogger.debug(TAG, "裁剪页面取消或失败")
        }
    }

    // 相机拍照启动器
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) {
            // TakePicture reports only a boolean, so the target URI comes from the field set in
            // takePhoto; if it is null, nothing happens.
            tempPhotoUri?.let { uri ->
                // 启动裁剪页面，图片路径使用 FileProvider URI 转换为文件路径
                val cropIntent = Intent(requireContext(), AvatarCropActivity::class.java)
                // On API 29 and above this content URI is copied into the cache; if every step
                // fails, an empty string is passed on as the path.
                val realPath = getRealPathFromUri(uri)
                cropIntent.putExtra("extra_image_path", realPath)
                MPLogger.debug(TAG, "拍照成功，启动裁剪页面")
                cropAvatarLauncher.launch(cropIntent)
            }
        } else {
            MPLogger.debug(TAG, "拍照失败或取消")
        }
    }

    // 从相册选择图片启动器
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let {
            // 启动裁剪页面，通过 URI 获取真实文件路径
            val cropIntent = Intent(requireContext(), AvatarCropActivity::class.java)
            // A null URI means the picker was cancelled, and the let block is skipped.
            val realPath = getRealPathFromUri(uri)
            cropIntent.putExtra("extra_image_path", realPath)
            MPLogger.debug(TAG, "选择图片成功，启动裁剪页面")
            cropAvatarLauncher.launch(cropIntent)
        }
    }

    /**
     * 将 URI 转换为真实文件路径
     * 使用 MediaStore 获取 _data 列的原生路径
     * 回退方案：将 URI 内容复制到应用私有缓存目录
     */
    private fun getRealPathFromUri(uri: Uri): String {
        // 如果是 file:// scheme，直接返回路径
        if (uri.scheme == "file") {
            // A file URI with no path yields an empty string.
            return uri.path ?: ""
        }
        // 如果是 content:// scheme，尝试通过 MediaStore 获取真实路径
        if (uri.scheme == "content") {
            // Android Q (API 29) 及以上直接复制到缓存目录
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 onward the _data column is not queried; the content is always copied
                // into a cache file.
                return saveUriToCache(uri)
            }
            // Android Q 以下尝试查询 _data 列
            try {
                // A null projection returns all columns; use closes the cursor even when the
                // return inside it exits the function early.
                requireContext().contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    // Index -1 means the provider has no _data column, and moveToFirst is false
                    // for an empty cursor; both cases fall through to the cache copy.
                    if (columnIndex != -1 && cursor.moveToFirst()) {
                        return cursor.getString(columnIndex)
                    }
                }
            } catch (e: Exception) {
                MPLogger.debug(TAG, "从 MediaStore 获取路径失败：${e.message}")
            }
            // 回退：将 URI 内容复制到应用私有缓存目录
            return saveUriToCache(uri)
        }
        // Any other scheme, or a null one, yields an empty string; callers pass it on unchanged.
        return ""
    }

    /**
     * 将 content URI 的图片复制到应用私有缓存目录，返回缓存文件的绝对路径
     */
    private fun saveUriToCache(uri: Uri): String {
        try {
            // A millisecond timestamp in the name gives each copy its own file, such as
            // avatar_temp_<millis>.jpg.
            val timestamp = System.currentTimeMillis()
            val cacheFile = File(requireContext().cacheDir, "avatar_temp_$timestamp.jpg")
            requireContext().contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(cacheFile).use { output ->
                    input.copyTo(output)
                    MPLogger.debug(TAG, "图片已保存到缓存：${cacheFile.absolutePath}")
                }
            }
            // Returns the cache file's absolute path; any exception from opening or copying is
            // caught below and yields an empty string.
            return cacheFile.absolutePath
        } catch (e: Exception) {
            MPLogger.error(TAG, "保存 URI 到缓存失败：${e.message}")
            return ""
        }
    }

    /**
     * 检查相机权限是否已授予
     */
    private fun hasCameraPermission(): Boolean {
        // Delegates to PermissionGuideUtil with the permission list it supplies for the camera.
        return PermissionGuideUtil.hasPermission(requireActivity(), PermissionGuideUtil.getCameraPermissions())
    }

    /**
     * 检查存储权限是否已授予
     */
    private fun hasStoragePermission(): Boolean {
        // Same check against the storage permission list.
        return PermissionGuideUtil.hasPermission(requireActivity(), PermissionGuideUtil.getStoragePermissions())
    }

    /**
     * 获取相机权限说明文本
     */
    private fun getCameraPermissionMessage(): String {
        // Only permissions not yet granted are described. CAMERA maps to the camera text, while
        // WRITE_EXTERNAL_STORAGE and READ_MEDIA_IMAGES both map to the storage text. Any other
        // permission is dropped by mapNotNull.
        return PermissionGuideUtil.getCameraPermissions().filter {
            ContextCompat.checkSelfPermission(requireActivity(), it) != PackageManager.PERMISSION_GRANTED
        }.mapNotNull {
            when (it) {
                Manifest.permission.CAMERA -> Bailingual.getText(
                    PermissionType.CAMERA.messageKey,
                    PermissionType.CAMERA.messageDefault
                )
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> Bailingual.getText(
                    PermissionType.STORAGE_MEDIA.messageKey,
                    PermissionType.STORAGE_MEDIA.messageDefault
                )
                Manifest.permission.READ_MEDIA_IMAGES -> Bailingual.getText(
                    PermissionType.STORAGE_MEDIA.messageKey,
                    PermissionType.STORAGE_MEDIA.messageDefault
                )
                else -> null
            }
        }.let {
            // 如果没有缺失的权限，返回默认消息
            if (it.isEmpty()) {
                // With nothing missing, the camera text is used so the guide never shows an empty
                // message.
                Bailingual.getText(
                    PermissionType.CAMERA.messageKey,
                    PermissionType.CAMERA.messageDefault
                )
            } else {
                // For example, with CAMERA and READ_MEDIA_IMAGES both missing, the result is two
                // texts on separate lines.
                it.joinToString("\n")
            }
        }
    }

    /**
     * 调用系统相机拍照
     */
    private fun takePhoto() {
        try {
            // createImageFile can throw IOException; the catch below turns any failure into a log
            // entry and a toast.
            val photoFile = createImageFile()
            // The authority is the package name plus ".fileprovider". FileProvider throws
            // IllegalArgumentException when no provider with that authority covers the file's
            // directory, and that exception lands in the catch.
            val photoUri = FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.fileprovider",
                photoFile
            )
            // Stored before launch because the camera result callback reads it to find the
            // captured image.
            tempPhotoUri = photoUri
            takePictureLauncher.launch(photoUri)
        } catch (e: Exception) {
            MPLogger.error(TAG, "拍照失败：${e.message}")
            Toast.makeText(requireContext(), Bailingual.getText("failed", "拍照失败，请重试"), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 从相册选择图片
     */
    private fun pickImageFromAlbum() {
        try {
            pickImageLauncher.launch("image/*")
        } catch (e: Exception) {
            MPLogger.error(TAG, "选择图片失败：${e.message}")
            Toast.makeText(requireContext(), Bailingual.getText("select_picture_failed", "选择图片失败，请重试"), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 创建临时图片文件
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Second-level timestamp; createTempFile adds random characters, so two calls in the same
        // second still get distinct files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // getExternalFilesDir returns null when shared storage is unavailable; the app's internal
        // Pictures directory is then used instead.
        val storageDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(requireContext().filesDir, Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
    }

    /**
     * 设置头像裁剪完成回调
     */
    fun setOnAvatarCroppedListener(listener: (String) -> Unit): AvatarSelectorDialog {
        // Returns this so the call can be chained, as in newInstance().setOnAvatarCroppedListener
        // { path -> ... }.
        this.onAvatarCroppedListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme and only removes the title bar.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because DialogFragment places the returned view in its dialog
        // itself.
        return inflater.inflate(R.layout.dialog_avatar_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化 Bailingual 多语言文本
        initBailingualTexts(view)

        // 关闭按钮 - 点击后关闭弹窗
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Closing here triggers no listener call.
            dismiss()
        }

        // 相机选项 - 先检查相机权限
        view.findViewById<TextView>(R.id.btnCamera).setOnClickListener {
            // If the permissions are already granted, the guide dialog is skipped.
            if (hasCameraPermission()) {
                takePhoto()
            } else {
                // Unlike the result-callback configs, this one also sets button texts and colours
                // for the guide shown before the system prompt.
                val config = PermissionGuideUtil.PermissionConfig(
                    permissions = PermissionGuideUtil.getCameraPermissions(),
                    title = Bailingual.getText("device_glasses_37", "权限申请"),
                    message = getCameraPermissionMessage(),
                    confirmText = Bailingual.getText("agree_2", "同意"),
                    cancelText = Bailingual.getText("reject", "拒绝"),
                    confirmBgColor = ContextCompat.getColor(requireContext(), com.melvonex.antling.R.color.c_1D7AFC),
                    cancelTextColor = ContextCompat.getColor(requireContext(), com.melvonex.antling.R.color.text_gray)
                )
                // The launcher is passed in so its callback above handles the system result;
                // onPermissionGranted covers the case where the util decides no request is needed.
                PermissionGuideUtil.requestPermission(
                    this,
                    config,
                    cameraPermissionLauncher,
                    onPermissionGranted = { takePhoto() }
                )
            }
        }

        // 相册选项 - 先检查存储权限
        view.findViewById<TextView>(R.id.btnAlbum).setOnClickListener {
            // If the permissions are already granted, the picker opens at once.
            if (hasStoragePermission()) {
                pickImageFromAlbum()
            } else {
                // hasStoragePermission can be false while this list is empty; then there is
                // nothing to request.
                val storagePermissions = PermissionGuideUtil.getStoragePermissions()
                // 没有需要申请的存储权限时直接选择图片
                if (storagePermissions.isEmpty()) {
                    pickImageFromAlbum()
                    return@setOnClickListener
                }
                val config = PermissionGuideUtil.PermissionConfig(
                    permissions = storagePermissions,
                    title = Bailingual.getText("device_glasses_37", "权限申请"),
                    message = Bailingual.getText(
                        PermissionType.STORAGE_MEDIA.messageKey,
                        PermissionType.STORAGE_MEDIA.messageDefault
                    ),
                    confirmText = Bailingual.getText("agree_2", "同意"),
                    cancelText = Bailingual.getText("reject", "拒绝"),
                    confirmBgColor = ContextCompat.getColor(requireContext(), com.melvonex.antling.R.color.c_1D7AFC),
                    cancelTextColor = ContextCompat.getColor(requireContext(), com.melvonex.antling.R.color.text_gray)
                )
                // Results come back through storagePermissionLauncher's callback above.
                PermissionGuideUtil.requestPermission(
                    this,
                    config,
                    storagePermissionLauncher,
                    onPermissionGranted = { pickImageFromAlbum() }
                )
            }
        }

        // 取消按钮
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * 初始化 Bailingual 多语言文本
     */
    private fun initBailingualTexts(view: View) {
        // These lines overwrite the layout's texts with localized strings, falling back to the
        // Chinese defaults.
        view.findViewById<TextView>(R.id.tvTitle).text = Bailingual.getText("avatar", "头像")

        view.findViewById<TextView>(R.id.btnCamera).text = Bailingual.getText("camera", "相机")

        view.findViewById<TextView>(R.id.btnAlbum).text = Bailingual.getText("album", "相册")

        view.findViewById<TextView>(R.id.btnCancel).text = Bailingual.getText("cancel", "取消")
    }

    /**
     * The dialog window exists by onStart, so its layout can be changed here.
     */
    override fun onStart() {
        super.onStart()
        // 设置底部弹窗样式
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Together with the full width and wrap-content height set above, this pins the sheet to
        // the bottom edge.
        dialog?.window?.setGravity(android.view.Gravity.BOTTOM)
        // A transparent window background lets the inflated layout's own background define the
        // sheet's look.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // 设置底部弹窗出入动画
        dialog?.window?.setWindowAnimations(R.style.BottomDialogAnimation)
    }
}
