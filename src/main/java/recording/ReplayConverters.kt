package recording

import android.view.MotionEvent

object ReplayConverters {
    val touchEventConverter = TouchEventConverter()
}

class TouchEventConverter {
    /**
     * Only down and up map to events. Every other action gives null, so move and cancel record
     * nothing here.
     */
    fun convert(event: MotionEvent, time: Long): MutableList<ReplayEvent>? {
        // rrweb mouse interaction types: 7 touch start, 9 touch end
        val type = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> 7
            MotionEvent.ACTION_UP -> 9
            else -> return null
        }
        // incremental snapshot (3) from the mouse interaction source (2)
        val data = mapOf("source" to 2, "type" to type, "x" to event.x, "y" to event.y)
        return mutableListOf(ReplayEvent(3, data, time))
    }
}
