/*
 * Runnable example: records a small activity with a coloured label and an image, logs every
 * payload to stdout, sends a touch down and up, then prints the diagnostics.
 */
package example

import android.app.Activity
import android.graphics.Color
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.replay.DecorViewAttacher
import com.amplitude.android.sessionreplay.SessionReplay
import com.amplitude.android.sessionreplay.internal.InternalOptions
import com.amplitude.common.Logger
import curtains.onDecorViewReady
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReplayExample {
    @Test
    fun run() {
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val activity = controller.get()
        activity.setContentView(LinearLayout(activity).apply {
            addView(TextView(activity).apply {
                text = "Hello replay"
                setBackgroundColor(Color.rgb(0x33, 0x66, 0x99))
            })
            // Fixed 8x8 layout size so the image view can get a nonzero size and be captured as
            // PNG.
            addView(ImageView(activity).apply { setImageResource(android.R.drawable.star_on) }, 8, 8)
        })
        val printer = object : Logger {
            override fun debug(message: String) = println(message)
            override fun warn(message: String) = println(message)
        }
        val replay = SessionReplay(1L, printer, InternalOptions(pack = false, logPayloads = true))
        val window = activity.window
        // Registered before the activity starts, resumes and becomes visible.
        window.onDecorViewReady(DecorViewAttacher(replay, window))
        controller.start().resume().visible()

        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 20f, 0))
        }
        // Waits on an empty task so queued storage, with its payload logging, finishes before
        // diagnostics print.
        replay.snapshotExecutor.submit {}.get()
        println(replay.diagnostics)
    }
}
