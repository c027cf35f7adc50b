/*
 * Collects a feedback report (problem category, description, contact and up to four picked
 * images), checks it, and submits it through FeedbackViewModel. onCreate binds the layout and then
 * sets up texts, the default category, the toolbar, the image grid, click listeners and the
 * character counter. Adding an image runs from the adapter's add callback to pickImages, then a
 * permission guide dialog, storagePermissionLauncher, openImagePicker and imagePickerLauncher,
 * which copies each chosen image to a cache file held by the adapter. On submit, the adapter's
 * files are Base64-encoded into the request together with the feedbackType code set by the
 * category listeners, and the view model's result flow decides whether the screen closes.
 */
package com.melvonex.antling.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.R
import com.melvonex.antling.adapter.FeedbackImageAdapter
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityFeedbackBinding
import com.melvonex.antling.dialog.PermissionGuideDialog
import com.melvonex.antling.service.ElAgent_glassesClient
import com.melvonex.antling.service.model.feedback
import com.melvonex.antling.service.request.ApiGlassesFeedbackSavePostReq
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.PermissionType
import com.melvonex.antling.viewmodel.FeedbackViewModel
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedbackActivity : AppCompatActivity() {
    private val TAG = "GLASS_FeedbackActivity_"
    private lateinit var mBinding: ActivityFeedbackBinding
    private var client: ElAgent_glassesClient? = null

    /**
     * Holds the label of the highlighted category. updateTypeSelection overwrites it with the
     * selected view's text, while the request uses feedbackType instead.
     */
    private var selectedType = Bailingual.getText("device_ui_text_2851","无法连接")
    private lateinit var imageAdapter: FeedbackImageAdapter
    private val feedbackVM = FeedbackViewModel()
    /**
     * Code sent as issueType. The category listeners set it together with the highlight, so it
     * must match the view that initView highlights by default.
     */
    private var feedbackType = "CANNOT_CONNECT" // 默认选中【无法连接】


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come first, because every later setup step reads views through mBinding or
        // findViewById.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_feedback)
        mBinding.lifecycleOwner = this

        mBinding.vm = feedbackVM
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        // Texts are set before initView because updateTypeSelection copies the selected view's
        // text into selectedType, so the localized label has to be in place first.
        initBailingualTexts()
        initView()
        setupToolbar()
        setupRecyclerView()
        setupClickListeners()
        setupTextWatchers()
    }

    private fun initBailingualTexts() {
        mBinding.titleTv.text = Bailingual.getText("feedback","意见反馈")

        mBinding.problemTypeTitleTv.text = createRedAsteriskText(
            Bailingual.getText("feedback_problem_type_1","* 问题类型：")
        )

        mBinding.problemDescTitleTv.text = createRedAsteriskText(
            Bailingual.getText("feedback_problem_description_1","* 问题描述或建议：")
        )

        mBinding.imageTitleTv.text = Bailingual.getText("feedback_image","图片：（最多 4 张）")

        mBinding.contactTitleTv.text = createRedAsteriskText(
            Bailingual.getText("feedback_contact","* 联系方式")
        )

        mBinding.shareLogDescTv.text = Bailingual.getText("share_app_log","共享应用日志，以便更准确诊断问题")

        mBinding.tvSubmit.text = Bailingual.getText("submit","提交")

        mBinding.tvTypeCannotConnect.text = Bailingual.getText("unable_connect","无法连接")
        mBinding.tvTypeAppError.text = Bailingual.getText("feedback_app_exception","APP 异常")
        mBinding.tvTypeSuggestion.text = Bailingual.getText("suggestion","意见与建议")
        mBinding.tvTypeUpgrade.text = Bailingual.getText("upgrade","升级")
        mBinding.tvTypeOther.text = Bailingual.getText("other","其他")

        mBinding.etDescription.hint = Bailingual.getText(
            "feedback_description_hint",
            "请至少用 10 个字进行描述，并添加截图，这有助于问题快速解决。"
        )
        mBinding.etContact.hint = Bailingual.getText("enter_phone_number_1","请输入手机号或邮箱")
    }

    /**
     * Colors only the first '*' found. For "* 联系方式" the index is 0, so the span covers 0..1. A
     * label with no '*' is returned unstyled.
     */
    private fun createRedAsteriskText(text: String): SpannableString {
        val spannableString = SpannableString(text)
        val asteriskIndex = text.indexOf('*')
        if (asteriskIndex != -1) {
            val red = Color.parseColor("#F15B50")
            spannableString.setSpan(
                ForegroundColorSpan(red),
                asteriskIndex,
                asteriskIndex + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    private fun initView() {
        // 初始化默认选中第一个
        updateTypeSelection(R.id.tv_type_cannot_connect)
    }

    private fun setupRecyclerView() {
        // Four columns, matching the four-image limit checked in pickImages.
        mBinding.rvImages.layoutManager = GridLayoutManager(this, 4)
        imageAdapter = FeedbackImageAdapter().apply {
            // Delete clicks pass the adapter position of the tapped image. Add clicks start the
            // permission-then-picker flow.
            onDeleteClick = { position -> removeImage(position) }
            onAddImageClick = { pickImages() }
        }
        mBinding.rvImages.adapter = imageAdapter
    }

    private fun setupToolbar() {
        findViewById<ImageView>(R.id.tv_back).setOnClickListener { finish() }
    }

    private fun setupClickListeners() {
        // 问题类型点击事件
        findViewById<TextView>(R.id.tv_type_cannot_connect).setOnClickListener {
            feedbackType = "CANNOT_CONNECT"
            updateTypeSelection(R.id.tv_type_cannot_connect)
        }

        findViewById<TextView>(R.id.tv_type_app_error).setOnClickListener {
            feedbackType = "APP_EXCEPTION"
            updateTypeSelection(R.id.tv_type_app_error)
        }

        findViewById<TextView>(R.id.tv_type_suggestion).setOnClickListener {
            feedbackType = "SUGGESTION"
            updateTypeSelection(R.id.tv_type_suggestion)
        }

        findViewById<TextView>(R.id.tv_type_upgrade).setOnClickListener {
            feedbackType = "UPGRADE"
            updateTypeSelection(R.id.tv_type_upgrade)
        }

        findViewById<TextView>(R.id.tv_type_other).setOnClickListener {
            feedbackType = "OTHERS"
            updateTypeSelection(R.id.tv_type_other)
        }

        // 提交按钮
        mBinding.tvSubmit.setOnClickListener {
            // Logs the image count before validation runs, so it is logged even when submission is
            // rejected.
            MPLogger.info(TAG, "size = ${imageAdapter.getImageSize()}")
            submitFeedback()
        }
    }

    private fun setupTextWatchers() {
        val etDescription = findViewById<EditText>(R.id.et_description)
        val tvCharCount = findViewById<TextView>(R.id.tv_char_count)

        etDescription.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as 0. Typing 37 characters shows "37/500".
                val count = s?.length ?: 0
                tvCharCount.text = "$count/500"
            }
        })
    }

    private fun pickImages() {
        // For example, with 3 images held, 1 slot remains. At 4 or more, a toast is shown and
        // neither the dialog nor the picker opens.
        val remainingSlots = 4 - imageAdapter.getImageSize()
        if (remainingSlots <= 0) {
            Toast.makeText(this, Bailingual.getText("album_image_11","最多只能上传 4 张图片"), Toast.LENGTH_SHORT).show()
            return
        }

        // 显示权限申请弹窗
        PermissionGuideDialog.Builder(this)
            .setPermissionType(PermissionType.STORAGE_MEDIA)
            .show(object : PermissionGuideDialog.OnConfirmListener {
                override fun onConfirm(needRequestPermissions: Array<String>) {
                    // Requests the full STORAGE_MEDIA permission set, not the
                    // needRequestPermissions array passed in.
                    storagePermissionLauncher.launch(PermissionType.STORAGE_MEDIA.permissions)
                }

                override fun onCancel() {
                    Toast.makeText(
                        this@FeedbackActivity,
                        Bailingual.getText("permission_denied_1","拒绝权限，该功能无法正常使用"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity reaches STARTED, as registerForActivityResult requires.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val selectedUris = mutableListOf<Uri>()
        val data = result.data

        data?.let {
            // A multi-select result arrives in clipData. A single pick arrives as the intent's
            // data URI.
            if (it.clipData != null) {
                val count = it.clipData!!.itemCount
                for (i in 0 until count) {
                    selectedUris.add(it.clipData!!.getItemAt(i).uri)
                }
            } else {
                it.data?.let { uri -> selectedUris.add(uri) }
            }
        }

        if (selectedUris.isNotEmpty()) {
            // Adds at most four URIs per result. A URI whose copy fails yields null and is
            // skipped.
            selectedUris.take(4).forEach { uri ->
                // 转换为文件用于BASE64
                val file = uriToFile(uri)
                if (file != null) imageAdapter.addImage(uri, file)
            }

        }
    }

    private val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.values.all { it }) {
            openImagePicker()
        } else {
            Toast.makeText(
                this,
                Bailingual.getText("permission_denied_1","拒绝权限，该功能无法正常使用"),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun openImagePicker() {
        // ACTION_GET_CONTENT filtered to images with multi-select allowed. The result is handled
        // by imagePickerLauncher.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
        }
        imagePickerLauncher.launch(intent)
    }

    /**
     * Copies the content into a new cacheDir file named feedback_*.jpg, whatever the real image
     * format. If openInputStream returns null, the new empty file is still returned. Any exception
     * returns null.
     */
    private fun uriToFile(uri: Uri): File? {
        return try {
            val inputStream = contentResolver.openInputStream(uri)
            val file = File.createTempFile("feedback_", ".jpg", cacheDir)
            inputStream?.use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun toBase64(file: File): String? {
        return try {
            // Reads the whole file into memory. NO_WRAP produces one string with no line breaks.
            // On a read failure it returns null, which mapNotNull in submitFeedback drops.
            Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun isValidContact(contact: String): Boolean {
        // 验证手机号（中国大陆）
        val phonePattern = Regex("^1[3-9]\\d{9}\$")
        // 验证邮箱
        val emailPattern = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}\$")

        return phonePattern.matches(contact) || emailPattern.matches(contact)
    }

    private fun updateTypeSelection(selectedViewId: Int) {
        val typeViews = listOf(
            R.id.tv_type_cannot_connect,
            R.id.tv_type_app_error,
            R.id.tv_type_suggestion,
            R.id.tv_type_upgrade,
            R.id.tv_type_other
        )

        // The chosen view gets the blue background and white text. Every other view is reset, so
        // exactly one category appears selected.
        typeViews.forEach { id ->
            val textView = findViewById<TextView>(id)
            if (id == selectedViewId) {
                // 选中状态
                textView.setBackgroundResource(R.drawable.bg_blue_button)
                textView.setTextColor(resources.getColor(android.R.color.white))
                selectedType = textView.text.toString()
            } else {
                // 未选中状态
                textView.setBackgroundResource(R.drawable.bg_white_button)
                textView.setTextColor(resources.getColor(android.R.color.black))
            }
        }
    }

    /**
     * Checks run in order: description of at least 10 chars (String length, so UTF-16 units), then
     * a non-empty contact, then the contact format. The first failure shows a toast and returns
     * before any request is built.
     */
    private fun submitFeedback() {
        findViewById<CheckBox>(R.id.cb_share_log).isChecked
        val description = mBinding.etDescription.text.toString()
        val contact = mBinding.etContact.text.toString()

        // 验证描述
        if (description.length < 10) {
            Toast.makeText(this, Bailingual.getText("feedback_problem_description_2","请至少输入 10 个字的问题描述"), Toast.LENGTH_SHORT).show()
            return
        }

        // 验证联系方式
        if (contact.isEmpty()) {
            Toast.makeText(this, Bailingual.getText("contact_1","请输入联系方式"), Toast.LENGTH_SHORT).show()
            return
        }

        // 验证联系方式格式
        if (!isValidContact(contact)) {
            Toast.makeText(
                this,
                Bailingual.getText("auth_phone_number_2","请输入正确的手机号或邮箱地址"),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // 获取图片Base64数据
        val imageBase64List = imageAdapter.getImages().mapNotNull {
            it.file?.let { file -> toBase64(file) }
        }
        //构建请求体
        val req = ApiGlassesFeedbackSavePostReq()
        val feedbackRequeat = feedback()
        feedbackRequeat.apply {
            issueType = feedbackType
            this.contact = contact
            issueDesc = description
            imageBase64 = imageBase64List
            // userId comes from the phone number stored in SPManager under USER_PHONE.
            userId = SPManager.getString(Constant.USER_PHONE)
        }
        req._requestBody = feedbackRequeat
        // The "submitting" toast appears before the request starts.
        ToastUtils.showShort(Bailingual.getText("feedback_submit","反馈提交中，请稍后..."))
        // Collection runs on IO, and each emitted result switches to Main for toasts and finish.
        // lifecycleScope cancels the collection when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            feedbackVM.sendFeedbackInfo(req).collect { success ->
                withContext(Dispatchers.Main) {
                    if (success) {
                        ToastUtils.showShort(Bailingual.getText("submit_3","反馈提交成功"))
                        // Closes the screen only on success. A failure leaves the form filled in
                        // so the user can resubmit.
                        finish()
                    } else {
                        ToastUtils.showShort(Bailingual.getText("submit_2","反馈提交失败，请重试"))
                    }
                }
            }
        }
    }
}
