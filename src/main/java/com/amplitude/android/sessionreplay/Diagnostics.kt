/*
 * Gathers session replay capture measurements: per-capture sizes and timings in lists, snapshot
 * totals and unsupported view names, with Gson names matching the properties. clear resets all of
 * it, and calculateAverage derives captureMsAverage from captureMs.
 */
package com.amplitude.android.sessionreplay

import com.google.gson.annotations.SerializedName

data class Diagnostics(
    @SerializedName("captureBytes")
    val captureBytes: MutableList<Long> = mutableListOf(),
    @SerializedName("captureMs")
    val captureMs: MutableList<Long> = mutableListOf(),
    @SerializedName("captureComposeMs")
    val captureComposeMs:  MutableList<Long> = mutableListOf(),
    @SerializedName("captureMsAverage")
    var captureMsAverage: Double = 0.0,
    @SerializedName("snapshotsSubmittedTotal")
    var snapshotsSubmittedTotal: Int = 0,
    @SerializedName("snapshotsSkippedTotal")
    var snapshotsSkippedTotal: Int = 0,
    @SerializedName("unsupportedViews")
    var unsupportedViews: MutableSet<String> = mutableSetOf()
) {
    /**
     * Empties the collections in place rather than replacing them, so the same instances stay in
     * use.
     */
    fun clear() {
        captureBytes.clear()
        captureMs.clear()
        captureComposeMs.clear()
        captureMsAverage = 0.0
        snapshotsSubmittedTotal = 0
        snapshotsSkippedTotal = 0
        unsupportedViews.clear()
    }

    fun calculateAverage(): Double {
        val sum = captureMs.sumOf { it.toDouble() }
        // For captureMs [10, 20], the sum 30.0 divided by size 2 stores and returns 15.0.
        captureMsAverage = sum / captureMs.size
        return captureMsAverage
    }
}
