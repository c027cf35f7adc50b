/*
 * Turns an image file into a circular avatar bitmap for the UI. loadImage and cropAvatar check the
 * path on the calling thread, then decode on a single background thread, pass the bitmap through
 * cropToCircle and post it to croppedAvatar. Along the way isLoading tracks progress and the
 * inherited error LiveData reports failures. saveAvatar writes a bitmap to disk synchronously, and
 * onCleared stops the executor.
 */
package com.melvonex.antling.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

/**
 * 头像裁剪 ViewModel
 * 负责加载图片、圆形裁剪加工等业务逻辑
 */
class AvatarCropViewModel : BaseViewModel() {

    private val _croppedAvatar = MutableLiveData<Bitmap>()
    val croppedAvatar: LiveData<Bitmap> = _croppedAvatar

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    // 用于加载图片的线程池
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * 加载并裁剪图片
     * @param imagePath 图片文件路径
     */
    fun loadImage(imagePath: String) {
        // Empty paths and missing files are reported through postValue, so loadImage may be called
        // from any thread.
        if (imagePath.isEmpty()) {
            MPLogger.error(TAG, "图片路径为空")
            _error.postValue("图片路径为空")
            return
        }

        val imageFile = File(imagePath)
        if (!imageFile.exists()) {
            MPLogger.error(TAG, "图片文件不存在：$imagePath")
            _error.postValue("图片文件不存在")
            return
        }

        MPLogger.debug(TAG, "开始加载图片：$imagePath, 文件大小：${imageFile.length()} bytes")
        _isLoading.postValue(true)

        // 在后台线程加载和裁剪图片
        executor.execute {
            try {
                // 先不解码，只获取图片尺寸
                val boundsOptions = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                // With inJustDecodeBounds set, this call only fills outWidth and outHeight; if the
                // file can't be decoded they stay at -1, and the later full decode returns null.
                BitmapFactory.decodeFile(imagePath, boundsOptions)
                
                val actualWidth = boundsOptions.outWidth
                val actualHeight = boundsOptions.outHeight
                MPLogger.debug(TAG, "图片原始尺寸：${actualWidth}x${actualHeight}")

                // 计算合适的采样率（避免内存溢出）
                var sampleSize = 1
                val maxSize = 1024 // 最大边不超过 1024px
                if (actualWidth > maxSize || actualHeight > maxSize) {
                    // The sample comes from integer division: a 3000x2000 image gives 2 and 1, so
                    // sampleSize is 2 and the decode yields about 1500x1000; an image at or under
                    // 1024 on both sides keeps 1.
                    val widthSample = actualWidth / maxSize
                    val heightSample = actualHeight / maxSize
                    sampleSize = maxOf(1, maxOf(widthSample, heightSample))
                }
                MPLogger.debug(TAG, "缩放比例：$sampleSize")

                // 使用采样率解码图片
                val decodeOptions = BitmapFactory.Options().apply {
                    inSampleSize = sampleSize
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                }
                val bitmap = BitmapFactory.decodeFile(imagePath, decodeOptions)

                // 立即进行圆形裁剪，避免内存占用过大
                var processedBitmap: Bitmap? = bitmap
                if (bitmap != null) {
                    val circleBitmap = cropToCircle(bitmap)
                    // cropToCircle always returns a newly created bitmap, so the full decoded one
                    // is recycled here to free its memory before the result is posted.
                    if (bitmap != circleBitmap) {
                        bitmap.recycle()
                    }
                    MPLogger.debug(TAG, "图片裁剪成功，尺寸：${circleBitmap.width}x${circleBitmap.height}")
                    processedBitmap = circleBitmap
                }

                // postValue 会切换到主线程分发，不需要额外切换
                if (processedBitmap != null) {
                    _croppedAvatar.postValue(processedBitmap!!)
                    _isLoading.postValue(false)
                } else {
                    MPLogger.error(TAG, "BitmapFactory 返回 null")
                    _error.postValue("无法解码图片")
                    _isLoading.postValue(false)
                }
            } catch (e: Exception) {
                // An Exception here also clears isLoading, so the loading state ends on failure as
                // well as on success.
                MPLogger.error(TAG, "加载图片异常", e)
                _error.postValue("加载图片失败：${e.message}")
                _isLoading.postValue(false)
            }
        }
    }

    /**
     * 裁剪图片为圆形
     * @param imagePath 原始图片路径
     */
    fun cropAvatar(imagePath: String) {
        if (imagePath.isEmpty()) {
            _error.postValue("图片路径为空")
            return
        }

        val imageFile = File(imagePath)
        if (!imageFile.exists()) {
            _error.postValue("图片文件不存在")
            return
        }

        // Unlike loadImage, this uses .value, so cropAvatar must be called on the main thread; the
        // decode below also applies no sampling and loads the image at full size.
        _isLoading.value = true

        executor.execute {
            try {
                // 加载原始图片，不进行额外的缩放
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = false
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                }
                val originalBitmap = BitmapFactory.decodeFile(imagePath, options)
                if (originalBitmap == null) {
                    _error.postValue("无法解码图片")
                    _isLoading.postValue(false)
                    return@execute
                }

                // 进行圆形裁剪
                val circleBitmap = cropToCircle(originalBitmap)
                
                if (originalBitmap != circleBitmap) {
                    originalBitmap.recycle()
                }

                // postValue 会切换到主线程分发
                _croppedAvatar.postValue(circleBitmap)
                _isLoading.postValue(false)
            } catch (e: Exception) {
                e.printStackTrace()
                _error.postValue("裁剪失败：${e.message}")
                _isLoading.postValue(false)
            }
        }
    }

    /**
     * 将图片裁剪为圆形
     * 流程：
     * 1. 裁剪成正方形（取最小边）
     * 2. 使用 Paint 绘制圆形
     */
    private fun cropToCircle(bitmap: Bitmap): Bitmap {
        // 第一步：裁剪成正方形
        val minDimension = minOf(bitmap.width, bitmap.height)
        // Centres the square: for 1500x1000, minDimension is 1000, x is 250 and y is 0, trimming
        // 250 pixels from each side.
        val x = (bitmap.width - minDimension) / 2
        val y = (bitmap.height - minDimension) / 2

        val squareBitmap = Bitmap.createBitmap(
            bitmap,
            x,
            y,
            minDimension,
            minDimension
        )

        // 第二步：创建圆形 Bitmap
        val circularBitmap = Bitmap.createBitmap(
            minDimension,
            minDimension,
            Bitmap.Config.ARGB_8888
        )

        // 第三步：使用 Canvas 和 Paint 绘制圆形
        val canvas = Canvas(circularBitmap)
        // The shader paints the square's pixels wherever the circle is drawn; everything outside
        // the circle stays transparent because a new ARGB_8888 bitmap starts fully transparent.
        val paint = Paint().apply {
            isAntiAlias = true
            // 使用原始正方形图片作为圆形遮罩的源
            shader = BitmapShader(squareBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        // 绘制圆形
        val radius = minDimension / 2f
        // A circle of radius minDimension/2 centred in the square touches all four edges, e.g.
        // radius 500 at (500, 500) for a 1000-pixel side.
        canvas.drawCircle(radius, radius, radius, paint)

        return circularBitmap
    }

    /**
     * 保存裁剪后的图片
     * @param bitmap 要保存的 Bitmap
     * @param filePath 保存路径
     * @return 成功返回保存路径，失败返回 null
     */
    fun saveAvatar(bitmap: Bitmap, filePath: String): String? {
        // Runs on the calling thread and sets error with .value, so it must be called on the main
        // thread; PNG is lossless, so the quality value 100 has no effect. Returns the given path
        // on success and null on any exception.
        return try {
            val file = File(filePath)
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
            filePath
        } catch (e: Exception) {
            _error.value = "保存失败：${e.message}"
            null
        }
    }

    override fun onCleared() {
        // shutdown refuses new tasks but lets a running or queued load finish, and that load may
        // still post to the LiveData after clearing.
        executor.shutdown()
        super.onCleared()
    }

    companion object {
        private const val TAG = "GLASS_AvatarCropViewModel_"
        private const val CROP_SIZE = 512
    }
}
