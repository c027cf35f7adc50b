/*
 * Lets the user crop an avatar from an image file passed in by path, and returns the saved file's
 * path to the caller. initData reads the path, decodes it into cvCrop and closes the screen with a
 * toast if the path is missing, the file is missing or the image cannot be decoded. The complete
 * button asks cvCrop for the cropped bitmap and passes it to the view model's saveAvatar. A path
 * comes back as RESULT_OK only if the saved file exists and is non-empty.
 */
package com.melvonex.antling.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityAvatarCropBinding
import com.melvonex.antling.viewmodel.AvatarCropViewModel
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File

/**
 * 头像裁剪页面
 */
class AvatarCropActivity : BaseActivity<ActivityAvatarCropBinding>() {

    companion object {
        private const val TAG = "GLASS_AvatarCropActivity_"
        const val EXTRA_IMAGE_PATH = "extra_image_path"
        /**
         * Result extra key: holds the absolute path of the saved PNG and is set only together with
         * RESULT_OK.
         */
        const val EXTRA_RESULT_PATH = "extra_result_path"
    }

    private lateinit var viewModel: AvatarCropViewModel
    /**
     * Stays empty when the extra is absent, and initData treats that as an invalid path.
     */
    private var currentImagePath: String = ""

    override fun getLayoutId(): Int = R.layout.activity_avatar_crop

    override fun initData() {
        initBailingualTexts()

        // Has to be assigned before setupObservers, which reads the lateinit viewModel and would
        // otherwise throw.
        viewModel = ViewModelProvider(this)[AvatarCropViewModel::class.java]

        // 设置观察者和监听器
        setupObservers()
        setupClickListeners()

        // 获取传入的图片路径
        currentImagePath = intent.getStringExtra(EXTRA_IMAGE_PATH) ?: ""
        if (currentImagePath.isNotEmpty()) {
            // 检查文件是否存在
            val file = File(currentImagePath)
            if (file.exists()) {
                // 直接加载 Bitmap 到裁剪视图
                val bitmap = BitmapFactory.decodeFile(currentImagePath)
                // decodeFile returns null for content that is not a decodable image; the screen
                // then closes without setResult, so the caller sees RESULT_CANCELED.
                if (bitmap != null) {
                    mBinding.cvCrop.setBitmap(bitmap)
                    MPLogger.debug(TAG, "图片加载成功：${bitmap.width}x${bitmap.height}")
                } else {
                    Toast.makeText(
                        this,
                        Bailingual.getText("image_decode_failed", "图片解码失败"),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            } else {
                Toast.makeText(
                    this,
                    Bailingual.getText("album_image_4", "图片文件不存在"),
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        } else {
            Toast.makeText(
                this,
                Bailingual.getText("album_image_6", "图片路径无效"),
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }

    /**
     * 初始化国际化文本
     */
    private fun initBailingualTexts() {
        mBinding.btnComplete.text = Bailingual.getText("complete_1", "完成")
    }

    /**
     * 设置观察者
     */
    private fun setupObservers() {
        // 设置加载状态
        viewModel.isLoading.observe(this) { isLoading ->
            mBinding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        // 设置错误信息
        viewModel.error.observe(this) { error ->
            if (error != null) {
                // Only non-null error values show a toast, so clearing the error to null shows
                // nothing.
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 设置点击监听器
     */
    private fun setupClickListeners() {
        // 返回按钮
        mBinding.ivBack.setOnClickListener {
            // Closes without setting a result, so the caller receives RESULT_CANCELED.
            finish()
        }

        // 完成按钮 - 保存头像并返回
        mBinding.btnComplete.setOnClickListener {
            saveAndFinish()
        }
    }

    /**
     * 保存并完成
     */
    private fun saveAndFinish() {
        MPLogger.debug(TAG, "saveAndFinish 被调用")
        // 从 CircleCropView 获取裁剪后的 Bitmap
        val croppedBitmap = mBinding.cvCrop.getCroppedBitmap()
        MPLogger.debug(TAG, "从 CircleCropView 获取裁剪后的 bitmap: ${croppedBitmap != null}")
        // A null crop is treated as the image not being ready yet, so the screen stays open for
        // another try.
        if (croppedBitmap == null) {
            MPLogger.error(TAG, "裁剪后的 bitmap 为 null")
            Toast.makeText(
                this,
                Bailingual.getText("album_image_3", "图片加载中，请稍候"),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        MPLogger.debug(TAG, "裁剪后的 bitmap 尺寸：${croppedBitmap.width}x${croppedBitmap.height}")
        // 生成保存路径
        val fileName = "avatar_${System.currentTimeMillis()}.png"
        val avatarDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "avatars")
        if (!avatarDir.exists()) {
            // The mkdirs result is only logged; a failure here shows up later as a failed save.
            val result = avatarDir.mkdirs()
            MPLogger.debug(TAG, "创建头像目录：${avatarDir.absolutePath}, 结果：$result")
        }
        val outputPath = File(avatarDir, fileName).absolutePath
        MPLogger.debug(TAG, "保存路径：$outputPath")
        // 保存头像
        val savedPath = viewModel.saveAvatar(croppedBitmap, outputPath)
        MPLogger.debug(TAG, "saveAvatar 返回：$savedPath")
        if (savedPath != null) {
            // 检查文件是否真的创建了
            val savedFile = File(savedPath)
            // A non-null path is not enough: the file must also exist with a length above zero
            // before it is returned.
            if (savedFile.exists() && savedFile.length() > 0) {
                // 返回结果
                val resultIntent = Intent()
                resultIntent.putExtra(EXTRA_RESULT_PATH, savedPath)
                MPLogger.debug(TAG, "设置结果：RESULT_OK, 路径：$savedPath, 文件大小：${savedFile.length()} bytes")
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            } else {
                MPLogger.error(TAG, "文件创建失败：$savedPath")
                Toast.makeText(
                    this,
                    Bailingual.getText("save_failed_1", "保存失败，请重试"),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            MPLogger.error(TAG, "保存头像失败")
            Toast.makeText(
                this,
                Bailingual.getText("save_failed_1", "保存失败，请重试"),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // 释放 Bitmap 资源
        mBinding.cvCrop.setBitmap(null)
    }
}
