/*
 * Tests the album tab and the image preview against real files written under the signed-in user's
 * downloads folder. setUp writes two JPEG photos and one audio-only clip into IPCPhotos and
 * IPCVideos, and registers the clip's 60000 ms duration with Robolectric's metadata shadow. The
 * album then scans these files. The holder and count helpers poll through GlassesFixture.await
 * before reading, so the assertions see the list after it settles.
 */
package com.melvonex.antling.glasses

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ant.glasses.sdk.GlassesFixture
import com.ant.glasses.sdk.ShadowGlassesP2p
import com.melvonex.antling.R
import com.melvonex.antling.activity.ImagePreviewActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.glasses.AppFixture.app
import com.melvonex.antling.glasses.AppFixture.click
import com.valrevia.smable3.component.GlassesStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The album's filters, selection and delete, and the preview's pages, video controls, save and delete. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGlassesP2p::class])
class AlbumTest {
    /**
     * These are getters, so they are recomputed on every access from the current test's app
     * instead of being captured when the test class is built.
     */
    private val userDir get() = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), AppFixture.USER)
    /**
     * The album groups by the timestamp in each file name: photo2 and the clip share the newer
     * day, and photo1 is alone on the older one.
     */
    private val photo1 get() = File(userDir, "IPCPhotos/20260127_101010.jpg")
    private val photo2 get() = File(userDir, "IPCPhotos/20260128_145054.jpg")
    private val clip get() = File(userDir, "IPCVideos/20260128_145100.mp4")

    @Before
    fun setUp() {
        AppFixture.reset()
        clip.parentFile!!.mkdirs()
        photo1.parentFile!!.mkdirs()
        // One 64×48 bitmap is compressed at quality 80 into both photo files, so both are valid
        // JPEGs the album can decode.
        val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        for (photo in listOf(photo1, photo2)) photo.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        // a minute of sound: Robolectric has no video decoder, so the clip has no picture
        clip.writeBytes(GlassesStandIn.wav(ShortArray(16000 * 60) { (it % 100 * 100).toShort() }))
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000")
    }

    @After
    fun tearDown() = AppFixture.clear()

    /**
     * Scrolls first because a RecyclerView creates holders only near the visible window, then
     * waits up to 5 for the holder to bind.
     */
    private fun RecyclerView.holder(position: Int): View {
        scrollToPosition(position)
        GlassesFixture.await(5) { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns the actual count even when the wait gives up, so the caller's assertEquals fails
     * showing both numbers.
     */
    private fun RecyclerView.count(expected: Int): Int {
        GlassesFixture.await(5) { adapter!!.itemCount == expected }
        return adapter!!.itemCount
    }

    private fun album(): Pair<Activity, RecyclerView> {
        val main = AppFixture.main()
        click(main, R.id.tab_album)
        return main to main.findViewById(R.id.rc_view)
    }

    @Test
    fun albumFiltersSelectsAndDeletes() {
        val (main, list) = album()
        // newest day first: 28 Jan (header, clip, photo), 27 Jan (header, photo)
        assertEquals(5, list.count(5))
        click(main, R.id.album_pic)
        // The photo filter drops the clip but keeps both headers: 2 headers and 2 photos make 4
        // rows.
        assertEquals(4, list.count(4))
        click(main, R.id.album_video)
        assertEquals(2, list.count(2))
        click(main, R.id.album_all)
        assertEquals(5, list.count(5))

        // Position 4 is photo1. The long press enters selection and the tap marks it, so the title
        // must read one item selected.
        list.holder(4).findViewById<View>(R.id.ivImage).performLongClick()
        GlassesFixture.idle()
        list.holder(4).findViewById<View>(R.id.ivImage).performClick()
        assertEquals(String.format(Bailingual.getText("item_selected", "已选择%d项"), 1), main.findViewById<TextView>(R.id.album_title).text)
        click(main, R.id.album_delete_iv)
        assertFalse(photo1.exists())
        // The list falls from 3 photo-filter rows... no: from 5 rows to 3, because the older day
        // loses its only item and its header goes with it.
        assertEquals(3, list.count(3))
    }

    @Test
    fun previewPlaysTheClipSavesAndDeletes() {
        val (main, list) = album()
        list.count(5)
        // Position 1 is the clip under the newer day's header. Robolectric only records the
        // started activity, so the preview is built from that intent by hand.
        list.holder(1).findViewById<View>(R.id.ivImage).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        val preview = org.robolectric.Robolectric.buildActivity(ImagePreviewActivity::class.java, started.intent).setup().get()
        val pager = preview.findViewById<ViewPager2>(R.id.viewPager2)
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, which lets
        // the holder helper reach page 0.
        val pages = pager.getChildAt(0) as RecyclerView
        val total = preview.findViewById<TextView>(R.id.tvTotalTime)
        val current = preview.findViewById<TextView>(R.id.tvCurrentTime)
        GlassesFixture.await(10) { total.text == "01:00" }
        assertEquals("01:00", total.text)

        // play on the page, then pause, seek and mute from the bar below
        pages.holder(0).findViewById<View>(R.id.iv_play).performClick()
        GlassesFixture.await(20) { current.text != "00:00" }
        assertTrue(current.text != "00:00")
        val page = pages.findViewHolderForAdapterPosition(0) as com.melvonex.antling.adapter.ImagePreviewAdapter.PreviewViewHolder
        val control = preview.findViewById<View>(R.id.iv_video_control)
        // Robolectric's audio track takes the sound at once, so the clip may be over: the control plays it again first
        if (!page.isPlaying) control.performClick()
        // This click pauses playback, so the time read next must not change over the following 3
        // idle seconds.
        control.performClick()
        val paused = current.text
        GlassesFixture.idle(3)
        assertFalse(page.isPlaying || page.player!!.isPlaying)
        assertEquals(paused, current.text)
        val player = page.player!!
        val bar = preview.findViewById<SeekBar>(R.id.videoProgressBar)
        // The listener is called directly to stand for a drag, with start, change and stop in that
        // order.
        val seek = shadowOf(bar).onSeekBarChangeListener
        seek.onStartTrackingTouch(bar)
        bar.progress = 60
        seek.onStopTrackingTouch(bar)
        // Progress 60 lands at 36000 ms of the 60000 ms clip, so the bar's progress acts as a
        // percentage of the duration.
        assertEquals(36_000L, player.currentPosition)
        click(preview, R.id.btnMute)
        assertEquals(0f, player.volume)

        // swipe to the photo beside it, save it to the gallery, delete it
        pager.currentItem = 1
        GlassesFixture.idle()
        click(preview, R.id.btn_download)
        assertEquals(Bailingual.getText("album_1", "图片已保存到相册"), ShadowToast.getTextOfLatestToast())
        // The content-resolver shadow records the insert into MediaStore's external images table.
        assertTrue(shadowOf(app.contentResolver).insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })
        click(preview, R.id.btn_delete)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        GlassesFixture.idle()
        assertFalse(photo2.exists())
        // back in the album, which scans again
        shadowOf(main).receiveResult(started.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        assertEquals(4, list.count(4))
    }
}
