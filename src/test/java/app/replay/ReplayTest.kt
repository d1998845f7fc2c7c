/*
 * Drives SessionReplay inside a Robolectric activity and checks what it logs and stores. Recording
 * attaches a DecorViewAttacher before the activity starts and is itself the Logger, so logged
 * payloads collect in logs. Tests drain the executor before asserting. The last test reads
 * SessionEventStorage's private sessions map by reflection.
 */
package app.replay

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.amplitude.android.sessionreplay.Diagnostics
import com.amplitude.android.sessionreplay.SessionReplay
import com.amplitude.android.sessionreplay.internal.InternalOptions
import com.amplitude.common.Logger
import com.google.gson.Gson
import curtains.onDecorViewReady
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.zip.InflaterInputStream

class Recording(
    options: InternalOptions = InternalOptions(pack = false, logPayloads = true),
    content: (Activity) -> View
) : Logger {
    val logs = mutableListOf<String>()
    val replay = SessionReplay(1L, this, options)
    private val controller = Robolectric.buildActivity(Activity::class.java).create()
    val window = controller.get().window!!

    init {
        window.setContentView(content(controller.get()))
        window.onDecorViewReady(DecorViewAttacher(replay, window))
        controller.start().resume().visible()
        // Lets the snapshot queued while the activity became visible be packed, logged and stored
        // before tests read logs.
        drain()
    }

    override fun debug(message: String) { logs += message }

    override fun warn(message: String) { logs += message }

    /**
     * With one executor thread, an empty task finishes only after all earlier tasks, so get()
     * blocks until then.
     */
    fun drain() = replay.snapshotExecutor.submit {}.get()

    /**
     * Holding the monitor that a queued task waits for keeps storage work queued during dispatch
     * from running until setLocation has moved the event to 0,0. The 3.0 and 4.0 assertions
     * therefore show that coordinates were copied during dispatch.
     */
    fun touch(action: Int) = synchronized(this) {
        val event = MotionEvent.obtain(0, 0, action, 3f, 4f, 0)
        replay.snapshotExecutor.submit { synchronized(this) {} }
        window.decorView.dispatchTouchEvent(event)
        event.setLocation(0f, 0f)
    }
}

@RunWith(RobolectricTestRunner::class)
class ReplayTest {
    @Test
    fun attachingWindowStoresSnapshotOfScreen() {
        val recording = Recording { TextView(it).apply { text = "Hi" } }
        assertTrue(recording.window.decorView in recording.replay.replayState)
        assertTrue(recording.logs.any { it.startsWith("{\"type\":2,") && "\"text\":\"Hi\"" in it })
    }

    @Test
    fun touchesStoreStartAndEndAndMoveStoresSnapshot() {
        val recording = Recording { View(it) }
        recording.touch(MotionEvent.ACTION_DOWN)
        recording.touch(MotionEvent.ACTION_UP)
        recording.drain()
        for (type in listOf(7, 9)) {
            val touch = "{\"type\":3,\"data\":{\"source\":2,\"type\":$type,\"x\":3.0,\"y\":4.0}"
            assertTrue(recording.logs.any { it.startsWith(touch) })
        }
        val diagnostics = recording.replay.diagnostics
        // Expected totals after MOVE and CANCEL together: exactly one more stored batch and one
        // more snapshot.
        val counts = listOf(diagnostics.captureBytes.size + 1, diagnostics.snapshotsSubmittedTotal + 1)
        recording.touch(MotionEvent.ACTION_MOVE)
        recording.touch(MotionEvent.ACTION_CANCEL)
        recording.drain()
        assertEquals(counts, listOf(diagnostics.captureBytes.size, diagnostics.snapshotsSubmittedTotal))
    }

    @Test
    fun packedEventsInflateAndPayloadsAreLoggedOnlyWhenAsked() {
        // Packed payloads are logged as JSON strings, so a quote-prefixed log line is a packed
        // one.
        val packed = Recording(InternalOptions(logPayloads = true), ::View).logs.first { it.startsWith("\"") }
        // ISO_8859_1 turns each char back into one byte, giving the compressed bytes
        // InflaterInputStream reads.
        val bytes = Gson().fromJson(packed, String::class.java).toByteArray(Charsets.ISO_8859_1)
        val json = InflaterInputStream(bytes.inputStream()).readBytes().decodeToString()
        assertTrue(json.startsWith("{\"type\":2,") && json.endsWith(",\"v\":\"v1\"}"))
        assertTrue(Recording(InternalOptions(), ::View).logs.none { it.startsWith("\"") })
    }

    @Test
    fun storageKeepsEachSessionsCurrentBatch() {
        val diagnostics = Diagnostics()
        val storage = SessionEventStorage(null, diagnostics)
        storage.storeEvents(listOf("a"), 1)
        storage.storeEvents(listOf("bb"), 2)
        storage.storeEvents(listOf("c"), 1)
        val sessions = SessionEventStorage::class.java.getDeclaredField("sessions")
            .apply { isAccessible = true }.get(storage) as Map<*, *>
        fun events() = sessions.mapValues { (it.value as SessionState).batches[0]?.events }
        assertEquals(mapOf(1L to listOf("a", "c"), 2L to listOf("bb")), events())
        // One size per storeEvents call; the expected values equal each call's total string
        // length: 1, 2, then 1.
        assertEquals(listOf(1L, 2L, 1L), diagnostics.captureBytes)
        // Clearing nulls session 1's batch 0 but keeps the session; unknown session 3 stays
        // absent.
        storage.clearBatch(1, null)
        storage.clearBatch(3, null)
        assertEquals(mapOf(1L to null, 2L to listOf("bb")), events())
    }
}
