/*
 * Keeps packed event strings in memory, grouped by session id and then by batch id. storeEvents
 * appends to the session's current batch, creating the session state and the batch when they are
 * missing. clearBatch empties a single batch slot. Exceptions in either path are logged as
 * warnings rather than thrown.
 */
package app.replay

import com.amplitude.android.sessionreplay.Diagnostics
import com.amplitude.common.Logger

class SessionEventStorage(
    private val logger: Logger?,
    private val diagnostics: Diagnostics?
) {
    private val sessions: MutableMap<Long, SessionState> = mutableMapOf()

    fun storeEvents(
        events: List<String>,
        sessionId: Long
    ) {
        logger?.debug("storeEventsForSession(events=${events.size}, sessionID=$sessionId")
        try {
            // Adds each event's byte count to the diagnostics. A failure here is only logged and
            // never stops the storage step below.
            events.forEach { event ->
                diagnostics?.captureBytes?.add(event.toByteArray().size.toLong())
            }
        } catch (e: Throwable) {
            logger?.debug("Error determining captureBytes. ${e.message}.")
        }

        try {
            val sessionState = getSessionStateOrDefault(sessionId)
            val batchId = sessionState.currentBatchId
            var currentBatch = sessionState.batches[batchId]

            if (currentBatch == null) {
                currentBatch = EventBatch(mutableListOf(), RecordingStatus.RECORDING)
            }
            currentBatch.events.addAll(events)
            currentBatch.status = RecordingStatus.RECORDING
            sessionState.batches[batchId] = currentBatch
            // Writing the state back is needed when getSessionStateOrDefault returned a fresh
            // SessionState that is not yet in the map.
            sessions[sessionId] = sessionState
        } catch (e: Exception) {
            logger?.warn("Storage Error: $e")
        }
    }

    fun clearBatch(sessionId: Long, maybeBatchId: Int?) {
        try {
            val sessionState = sessions[sessionId] ?: return
            val batchId = maybeBatchId ?: sessionState.currentBatchId
            // A batch that is missing or already cleared leaves the state untouched.
            sessionState.batches[batchId] ?: return

            sessionState.batches[batchId] = null
        } catch (e: Exception) {
            logger?.warn("Storage Error: $e")
        }
    }

    private fun getSessionStateOrDefault(sessionId: Long): SessionState {
        return sessions[sessionId] ?: SessionState()
    }
}
