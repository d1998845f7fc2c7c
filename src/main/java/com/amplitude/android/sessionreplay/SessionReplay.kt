/*
 * Records a view hierarchy as replay events. submitSnapshot walks the tree into nested maps on the
 * calling thread and wraps them in a full-snapshot event. Packing and storage are left to a
 * single-thread executor. Class-name lists decide whether a view is also rendered to PNG or
 * counted as unsupported in the Diagnostics that storage shares.
 */
package com.amplitude.android.sessionreplay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.TextView
import app.replay.EventPacker
import app.replay.PackFunctionReference
import app.replay.SessionEventStorage
import app.replay.SessionTouchListener
import app.replay.ViewListenerState
import app.util.formatHexColor
import app.util.mergeWith
import com.amplitude.android.sessionreplay.internal.InternalOptions
import com.amplitude.common.Logger
import com.google.gson.Gson
import curtains.OnTouchEventListener
import curtains.touchEventInterceptors
import recording.ReplayEvent
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.concurrent.Executors

class SessionReplay(
    val sessionId: Long,
    val logger: Logger? = null,
    private val options: InternalOptions = InternalOptions()
) {
    val diagnostics = Diagnostics()
    val replayState = mutableMapOf<View, ViewListenerState>()
    /**
     * One thread, so stores run in submission order; waiting on an empty task waits for all
     * earlier ones.
     */
    val snapshotExecutor = Executors.newSingleThreadExecutor()
    val sessionReplayStorage = SessionEventStorage(logger, diagnostics)

    private val gson = Gson()
    private val packer = PackFunctionReference(EventPacker())
    private val supportedViews = listOf(
        "com.android.internal.policy.DecorView", "android.view.View", "android.widget.FrameLayout",
        "android.widget.LinearLayout", "android.widget.TextView"
    ).mergeWith(options.supportedViews)
    private val bitmapViews = listOf("android.widget.ImageView").mergeWith(options.bitmapViews)

    /**
     * Packs the whole list into payloads, or writes one JSON string per event; logPayloads also
     * sends each payload to debug.
     */
    val packFn = { events: MutableList<ReplayEvent> ->
        val payloads = if (options.pack) packer(events) else events.mapTo(mutableListOf()) { gson.toJson(it) }
        if (options.logPayloads) payloads.forEach { logger?.debug(it) }
        payloads
    }

    val time get() = System.currentTimeMillis()

    fun getOnTouchEventListener(view: View): OnTouchEventListener = SessionTouchListener(this, view)

    fun addViewTreeListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) =
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)

    fun addTouchListener(window: Window, listener: OnTouchEventListener) {
        window.touchEventInterceptors += listener
    }

    fun submitSnapshot(view: View) {
        val start = System.nanoTime()
        // rrweb full snapshot
        val event = ReplayEvent(2, mapOf("node" to serialize(view)), time)
        // Covers serialization only; integer division turns 2_500_000 ns into 2 and a
        // sub-millisecond capture into 0.
        diagnostics.captureMs.add((System.nanoTime() - start) / 1_000_000)
        diagnostics.snapshotsSubmittedTotal++
        snapshotExecutor.submit { sessionReplayStorage.storeEvents(packFn(mutableListOf(event)), sessionId) }
    }

    /**
     * Depth-first, one nested map per view; x and y are the view's left and top within its parent.
     */
    private fun serialize(view: View): Map<String, Any> {
        val className = view.javaClass.name
        val node = mutableMapOf<String, Any>(
            "id" to System.identityHashCode(view), "className" to className,
            "x" to view.left, "y" to view.top, "width" to view.width, "height" to view.height
        )
        (view.background as? ColorDrawable)?.let { node["background"] = it.color.formatHexColor() }
        if (view is TextView) node["text"] = view.text.toString()
        // Bitmap names are checked first, so a class in both lists is captured and never reported
        // unsupported.
        if (className in bitmapViews) {
            // Bitmap.createBitmap rejects a zero width or height, so empty or unlaid views get no
            // image field.
            if (view.width > 0 && view.height > 0) node["image"] = capture(view)
        } else if (className !in supportedViews) {
            // Only recorded; the node and its children are still serialized.
            diagnostics.unsupportedViews.add(className)
        }
        if (view is ViewGroup) node["childNodes"] = (0 until view.childCount).map { serialize(view.getChildAt(it)) }
        return node
    }

    /**
     * Draws the view into a bitmap of its own size and returns a base64 PNG data URI; PNG is
     * lossless, so 100 changes no pixels.
     */
    private fun capture(view: View): String {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray())
    }
}
