/*
 * Exposes EventPacker.pack as a function value that takes and returns lists.
 */
package app.replay

import recording.ReplayEvent

class PackFunctionReference(private val receiver: EventPacker) : (MutableList<ReplayEvent>) -> MutableList<String> {
    override fun invoke(events: MutableList<ReplayEvent>) = receiver.pack(events)
}
