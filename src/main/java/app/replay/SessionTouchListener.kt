/*
 * Routes window touches into the replay. Down and up events are converted and stored as packed
 * touch events on replay.snapshotExecutor, while moves trigger a snapshot of the view. All other
 * actions are ignored.
 */
package app.replay

import android.view.MotionEvent
import android.view.View
import com.amplitude.android.sessionreplay.SessionReplay
import curtains.OnTouchEventListener
import recording.ReplayConverters

class SessionTouchListener(
    private val replay: SessionReplay,
    private val view: View
) : OnTouchEventListener {

    override fun onTouchEvent(event: MotionEvent) {
        replay.logger?.debug("onTouchEvent action=${event.actionMasked}")
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_UP -> {
                // The event is copied because the framework may recycle the original once this
                // callback returns, before the executor runs.
                val copy = MotionEvent.obtain(event)
                replay.snapshotExecutor.submit {
                    recordTouch(copy, replay)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                replay.submitSnapshot(view)
            }
        }
    }

    companion object {
        fun recordTouch(motionEvent: MotionEvent, replay: SessionReplay) {
            val rrwebEvents = ReplayConverters.touchEventConverter.convert(motionEvent, replay.time)
            // Nothing is packed or stored when the converter yields null or an empty list.
            if (!rrwebEvents.isNullOrEmpty()) {
                replay.sessionReplayStorage.storeEvents(
                    replay.packFn(rrwebEvents),
                    replay.sessionId
                )
            }
        }
    }
}
