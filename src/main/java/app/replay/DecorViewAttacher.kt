/*
 * Wires a window's root view into session replay. Each global layout pass hands the view to
 * replay.submitSnapshot, and window touches go to the listener that the replay supplies for that
 * view. Both listeners are then recorded in replay.replayState, keyed by the view.
 */
package app.replay

import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import com.amplitude.android.sessionreplay.SessionReplay

class DecorViewAttacher(
    private val replay: SessionReplay,
    private val window: Window
) : (View) -> Unit {

    override fun invoke(view: View) {
        installListeners(view)
    }

    fun installListeners(view: View) {
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            onLayout(replay, view)
        }
        val touchListener = replay.getOnTouchEventListener(view)

        replay.addViewTreeListener(view, layoutListener)
        replay.addTouchListener(window, touchListener)
        // Keeps these exact listener instances under the view's key, with attached starting as
        // false.
        replay.replayState[view] = ViewListenerState(
            attached = false,
            layoutListener = layoutListener,
            touchListener = touchListener
        )
    }

    companion object {
        fun onLayout(replay: SessionReplay, decorView: View) {
            replay.logger?.debug("onLayout view=${System.identityHashCode(decorView)}")
            replay.submitSnapshot(decorView)
        }
    }
}
