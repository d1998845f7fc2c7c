package example

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReplayExample {
    @Test
    fun run() {
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val activity = controller.get()
        val layout = LinearLayout(activity)
        layout.addView(TextView(activity).apply {
            text = "Hello replay"
            setBackgroundColor(Color.rgb(0x33, 0x66, 0x99))
        })
        layout.addView(ImageView(activity).apply { setImageDrawable(ColorDrawable(Color.RED)) }, 8, 8)
        activity.setContentView(layout)

        val printer = object : Logger {
            override fun debug(message: String) = println("debug: $message")
            override fun warn(message: String) = println("warn: $message")
        }
        val replay = SessionReplay(1L, printer, InternalOptions(pack = false, logPayloads = true))
        activity.window.onDecorViewReady(DecorViewAttacher(replay, activity.window))
        controller.start().resume().visible()
        shadowOf(activity.mainLooper).idle()

        val decorView = activity.window.decorView
        decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0))
        decorView.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 10f, 20f, 0))
        replay.snapshotExecutor.shutdown()
        replay.snapshotExecutor.awaitTermination(10, TimeUnit.SECONDS)
        println(replay.diagnostics)
    }
}
