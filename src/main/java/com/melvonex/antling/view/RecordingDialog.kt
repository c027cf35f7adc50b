/*
 * Shows a bottom sheet with a waveform view, a chronometer showing hours:minutes:seconds, and a
 * stop image whose click runs onStopRecording. The caller creates it with newInstance, shows it,
 * and then calls startRecording and stopRecording. Both of these go through nullable view
 * references, so they do nothing before onViewCreated. When the sheet is shown, it saves the
 * activity's navigation bar color and sets it to transparent, and onDestroyView stops the timer
 * and writes the saved color back.
 */
package com.melvonex.antling.view

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import com.melvonex.antling.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 录音弹窗
 */
class RecordingDialog : BottomSheetDialogFragment() {

    private var chronometer: Chronometer? = null
    private var waveformView: WaveformView? = null

    /**
     * Set by the caller and run when the stop image is clicked; the dialog itself neither stops
     * nor dismisses at that point.
     */
    var onStopRecording: (() -> Unit)? = null
    private var originalNavBarColor: Int = 0

    companion object {
        fun newInstance(): RecordingDialog {
            return RecordingDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_audio_recording, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化控件
        waveformView = view.findViewById(R.id.waveform_view)
        chronometer = view.findViewById(R.id.chronometer)
        // The initial text uses the same hh:mm:ss layout that the tick listener writes.
        chronometer?.text = "00:00:00"
        view.findViewById<ImageView>(R.id.imageEnd).setOnClickListener {
            onStopRecording?.invoke()
        }

        // 设置Dialog属性
        val bottomSheetDialog = getDialog() as? BottomSheetDialog
        bottomSheetDialog?.setOnShowListener {
            val bottomSheet =
                (it as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(android.R.color.transparent)

            // 启用沉浸式
            val window = activity?.window
            window?.let {
                this.originalNavBarColor = it.navigationBarColor
                it.navigationBarColor = Color.TRANSPARENT
            }
        }
    }

    /**
     * 开始录音
     */
    fun startRecording() {
        waveformView?.startAnimation()
        // Setting the base to the current time makes each start count from zero.
        chronometer?.base = SystemClock.elapsedRealtime()
        chronometer?.setOnChronometerTickListener {
            // For example, 3,725,000 ms elapsed gives 3725 s, which is shown as 01:02:05.
            val elapsedMillis = SystemClock.elapsedRealtime() - it.base
            val totalSeconds = elapsedMillis / 1000

            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60

            val formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            it.text = formattedTime
        }
        chronometer?.start()
    }

    /**
     * 停止录音
     */
    fun stopRecording() {
        waveformView?.stopAnimation()
        chronometer?.stop()
    }

    fun dismissDialog() {
        // Dismisses only when the dialog exists and is currently showing.
        if (dialog != null && dialog!!.isShowing) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopRecording()

        // 恢复导航栏颜色
        activity?.window?.navigationBarColor = originalNavBarColor
    }

}
