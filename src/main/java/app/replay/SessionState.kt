/*
 * Per-session state: event-string batches keyed by id, each with recording status.
 */
package app.replay

class SessionState(
    val currentBatchId: Int = 0,
    val batches: MutableMap<Int, EventBatch?> = mutableMapOf()
)

class EventBatch(
    val events: MutableList<String>,
    var status: RecordingStatus
)

enum class RecordingStatus {
    RECORDING
}
