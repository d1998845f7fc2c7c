/*
 * Holds the layout and touch listeners installed for one view, plus an attached flag.
 */
package app.replay

import android.view.ViewTreeObserver
import curtains.OnTouchEventListener

class ViewListenerState(
    var attached: Boolean,
    val layoutListener: ViewTreeObserver.OnGlobalLayoutListener,
    val touchListener: OnTouchEventListener
)
