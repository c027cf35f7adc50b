/*
 * Debug screen that highlights the environment button, shows the app version and four PerfTimer
 * durations, and opens AudioDebugActivity. setupViews wires everything once in onCreate. onResume
 * runs setupPerfInfo again so timings recorded while the screen was hidden appear when it returns.
 */
package com.melvonex.antling.activity.test

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melvonex.antling.R
import com.melvonex.antling.databinding.ActivityTestDebugBinding
import com.melvonex.antling.util.PerfTimer
import com.melvonex.antling.util.VersionUtil

class TestDebugActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTestDebugBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    private fun setupViews() {
        // 返回
        binding.tvBack.setOnClickListener { finish() }

        // 环境切换
        setupEnvironmentButtons()

        // 应用信息
        setupAppInfo()

        // 性能数据
        setupPerfInfo()
        // 音频调试
        binding.llAudioDebug.setOnClickListener {
            startActivity(Intent(this, AudioDebugActivity::class.java))
        }
    }

    private fun setupEnvironmentButtons() {
        val currentEnv = "proEngine"
        // Only the first two parts of each Triple are destructured, so the third string is never
        // read, and any unmatched value falls back to the Default button. For example, with
        // currentEnv "proEngine", btnEnvProd gets the selected background and white text, and the
        // label reads Prod-Engine.
        val (selected, label) = when (currentEnv) {
            "proEngine" -> Triple(binding.btnEnvProd, "Prod-Engine", "proEngine")
            "preEngine" -> Triple(binding.btnEnvPre, "Pre-Engine", "preEngine")
            "normal" -> Triple(binding.btnEnvDefault, "Default", "normal")
            else -> Triple(binding.btnEnvDefault, "Default", "proEngine")
        }

        selected.setBackgroundResource(R.drawable.bg_debug_env_selected)
        selected.setTextColor(Color.WHITE)
        binding.tvCurrentEnv.text = label
    }

    private fun setupAppInfo() {
        binding.tvAppVersion.text = VersionUtil.getVersionName(this)
    }

    private fun setupPerfInfo() {
        val ws = PerfTimer.wsConnectTime
        // A value above zero is shown in milliseconds, so 350 becomes 350ms, while zero or a
        // negative value shows "--". The three timings below follow the same rule.
        binding.tvWsConnectTime.text = if (ws > 0) "${ws}ms" else "--"

        val ai = PerfTimer.aiFirstTokenTime
        binding.tvAiFirstTokenTime.text = if (ai > 0) "${ai}ms" else "--"

        val btConnect = PerfTimer.btConnectTime
        binding.tvBtConnectTime.text = if (btConnect > 0) "${btConnect}ms" else "--"

        val btSession = PerfTimer.btSessionTime
        binding.tvBtSessionTime.text = if (btSession > 0) "${btSession}ms" else "--"
    }

    override fun onResume() {
        super.onResume()
        // 每次页面可见时刷新性能数据
        setupPerfInfo()
    }
}
