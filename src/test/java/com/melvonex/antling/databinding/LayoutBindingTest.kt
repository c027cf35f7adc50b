/*
 * Reflects over every layout id in R.layout except one and inflates each layout the way the app
 * does. A generated ViewBinding class is used when one exists under the derived name, and
 * DataBindingUtil is used otherwise. Every public field of the resulting binding must be non-null.
 * A layout that yields no binding must be listed in lookedUp, and its views are then checked by id
 * and type on a plain inflation. The second test compares DataBinderMapperImpl with the layouts
 * whose inflated root carries a "layout/" tag.
 */
package com.melvonex.antling.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import com.melvonex.antling.DataBinderMapperImpl
import com.melvonex.antling.R
import com.melvonex.antling.view.lottieview.CustomLottieView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutBindingTest {
    /**
     * A themed context lets theme attributes in the layouts resolve during inflation.
     */
    private val inflater =
        LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.myAppStyle))

    /** Layouts that the code inflates without a binding class, with the views it looks up in them. */
    private val lookedUp = mapOf(
        "fragment_power_on_indicator" to mapOf(R.id.ivBack to ImageView::class.java, R.id.ivGlasses to ImageView::class.java,
            R.id.lottieAnimation to CustomLottieView::class.java, R.id.btnStartAdding to Button::class.java,
            R.id.tv_page_title to TextView::class.java, R.id.tvMainTitle to TextView::class.java,
            R.id.tvHint to TextView::class.java, R.id.tvNotFlashedHint to TextView::class.java),
        "item_audio_file" to mapOf(R.id.audio_file_name to TextView::class.java, R.id.audio_file_size to TextView::class.java,
            R.id.btn_delete to ImageView::class.java),
        "item_device" to mapOf(R.id.tv_name to TextView::class.java, R.id.tv_address to TextView::class.java,
            R.id.tv_rssi to TextView::class.java, R.id.iv_rssi to ImageView::class.java),
        "activity_splash" to emptyMap(), "item_chat_bottom_space" to emptyMap())

    /**
     * Each public static field of R.layout is one layout and holds its id, read with getInt(null).
     */
    private fun layouts() = R.layout::class.java.fields.filter { it.name != "h5_custom_title_view" }

    /**
     * Each underscore-separated part is capitalised, so "item_audio_file" becomes
     * "ItemAudioFileBinding".
     */
    private fun bindingName(layout: String) =
        layout.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) } + "Binding"

    /**
     * The result is null when no class of that name was generated.
     */
    private fun bindingClass(layout: String): Class<*>? = try {
        Class.forName("com.melvonex.antling.databinding." + bindingName(layout))
    } catch (e: ClassNotFoundException) {
        null
    }

    /** Each binding finds every view it names, in its type (a missing one is null, a mistyped one throws). */
    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        for (layout in layouts()) {
            val id = layout.getInt(null)
            val type = bindingClass(layout.name)
            // There are three cases. With no class, DataBindingUtil is tried. A ViewBinding class
            // is used through its static inflate(LayoutInflater). Any other class must be the type
            // DataBindingUtil returns.
            val binding: Any? = when {
                type == null -> DataBindingUtil.inflate<ViewDataBinding>(inflater, id, null, false)
                ViewBinding::class.java.isAssignableFrom(type) ->
                    type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
                else -> DataBindingUtil.inflate<ViewDataBinding>(inflater, id, null, false)
                    .also { assertTrue(layout.name, type.isInstance(it)) }
            }
            // A null binding means nothing was generated for the layout, so it falls to the list
            // of views the code looks up by hand.
            if (binding == null) {
                val root = inflater.inflate(id, null, false)
                val views = lookedUp[layout.name] ?: error("${layout.name}: no binding class and no lookups")
                views.forEach { (viewId, cls) ->
                    assertTrue(layout.name, cls.isInstance(root.findViewById<View>(viewId)))
                }
            }
            // A binding's public fields are its views, so a null field is a view the layout lacks.
            for (field in binding?.javaClass?.fields.orEmpty()) {
                assertNotNull("${layout.name}.${field.name}", field.get(binding))
            }
        }
    }

    /** The mapper knows exactly the layouts whose root carries a data-binding tag, and binds each with its Impl. */
    @Test
    fun mapperResolvesTheDataBindingLayouts() {
        val mapper = DataBinderMapperImpl()
        // The filter reads the tag from each root when inflated plainly, and only tags starting
        // with "layout/" count.
        val tagged = layouts().filter {
            (inflater.inflate(it.getInt(null), null, false).tag as? String)?.startsWith("layout/") == true
        }
        assertEquals(25, tagged.size)
        for (layout in layouts()) {
            // The mapper's key is "layout/" plus the name plus "_0", and it returns 0 for a key it
            // does not know.
            val tag = "layout/${layout.name}_0"
            val known = mapper.getLayoutId(tag)
            if (layout in tagged) {
                assertEquals(tag, layout.getInt(null), known)
                val root = inflater.inflate(known, null, false)
                // The binder the mapper builds must be the Impl of the derived name, for example
                // ItemAudioFileBindingImpl.
                assertEquals(bindingName(layout.name) + "Impl",
                    mapper.getDataBinder(null, root, known).javaClass.simpleName)
            } else {
                assertEquals(tag, 0, known)
            }
        }
    }
}
