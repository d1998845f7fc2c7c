/*
 * Checks snapshot content against view support lists, and Diagnostics averaging and clearing.
 */
package com.amplitude.android.sessionreplay

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import app.replay.Recording
import com.amplitude.android.sessionreplay.internal.InternalOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionReplayTest {
    @Test
    fun snapshotHoldsColourAndBitmapAndCountsUnsupportedViews() {
        val options = InternalOptions(pack = false, logPayloads = true, supportedViews = setOf("android.widget.Space"))
        val recording = Recording(options) {
            LinearLayout(it).apply {
                setBackgroundColor(0x80123456.toInt())
                // Only this 4x4 image is captured; the 0x0 one is skipped, so splitting on the
                // image prefix gives 2 parts.
                addView(ImageView(it), 4, 4)
                addView(ImageView(it), 0, 0)
                // Space is supported only through the options list, so it must not be reported.
                addView(Space(it))
                // ProgressBar is in neither list, so it is reported as unsupported.
                addView(ProgressBar(it))
            }
        }
        val snapshot = recording.logs.last { it.startsWith("{\"type\":2,") }
        assertTrue("\"background\":\"#123456\"" in snapshot)
        assertEquals(2, snapshot.split("\"image\":\"data:image/png;base64,iVBOR").size)
        val diagnostics = recording.replay.diagnostics
        assertTrue("android.widget.ProgressBar" in diagnostics.unsupportedViews)
        assertTrue("android.widget.Space" !in diagnostics.unsupportedViews)
    }

    @Test
    fun diagnosticsAverageAndClear() {
        val diagnostics = Diagnostics(mutableListOf(1), mutableListOf(10, 20), mutableListOf(3), 0.0, 2, 1, mutableSetOf("x"))
        // The expected 15.0 is the mean of the 10 and 20 list.
        assertEquals(15.0, diagnostics.calculateAverage(), 0.0)
        diagnostics.clear()
        // clear must leave a value equal to a fresh Diagnostics.
        assertEquals(Diagnostics(), diagnostics)
    }
}
