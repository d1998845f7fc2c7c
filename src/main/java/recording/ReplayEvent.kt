/*
 * One replay event: integer type, arbitrary data, and timestamp.
 */
package recording

class ReplayEvent(
    val type: Int,
    val data: Any,
    val timestamp: Long
)
