/*
 * Shows a two-tab debug list over recorded audio files. The first tab lists the files in
 * ai_chat/local under the app's external music directory, newest first, and tapping a row's delete
 * removes that file. The second tab always shows an empty list. showTab is the one place that
 * rebuilds the list and switches which RecyclerView and which empty hint are visible. It runs at
 * start, on every tab change and after every delete.
 */
package com.melvonex.antling.activity.test

import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.melvonex.antling.adapter.AudioFileAdapter
import com.melvonex.antling.databinding.ActivityAudioDebugBinding
import java.io.File

/**
 * Debug list of the voice chat's saved audio: the local tab lists the PCM files VoiceChatService
 * records from the glasses (ai_chat/local); no audio from the server is kept, so its tab is empty.
 */
class AudioDebugActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAudioDebugBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAudioDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvBack.setOnClickListener { finish() }
        binding.tvDesc.text = "ai_chat/local"
        binding.rvLocalAudioFiles.layoutManager = LinearLayoutManager(this)
        binding.rvServerAudioFiles.layoutManager = LinearLayoutManager(this)
        binding.tabLayoutAudio.addTab(binding.tabLayoutAudio.newTab().setText("Local"))
        binding.tabLayoutAudio.addTab(binding.tabLayoutAudio.newTab().setText("Server"))
        binding.tabLayoutAudio.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The first tab is selected as soon as it is added, before the listener exists, so it has
        // to be drawn by hand here.
        showTab(0)
    }

    private fun showTab(position: Int) {
        val local = position == 0
        val files = if (local) localFiles() else emptyList()
        if (local) {
            binding.rvLocalAudioFiles.adapter = AudioFileAdapter(files) { path, _ ->
                File(path).delete()
                // Listing again after a delete rebuilds the adapter, so the removed file drops out
                // of the list. When it was the last file, the empty hint appears.
                showTab(0)
            }
        }
        binding.rvLocalAudioFiles.visibility = if (local) View.VISIBLE else View.GONE
        binding.rvServerAudioFiles.visibility = if (local) View.GONE else View.VISIBLE
        binding.tvNoAudio.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * listFiles returns null when the directory does not exist, and orEmpty turns that into an
     * empty list, so the hint shows instead of a crash.
     */
    private fun localFiles(): List<String> =
        File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "ai_chat/local").listFiles()
            ?.filter { it.isFile }?.sortedByDescending { it.lastModified() }?.map { it.path }.orEmpty()
}
