// Stand-in for the Logger of Amplitude's common library, which the host app hands in; only the calls this library makes.
package com.amplitude.common

interface Logger {
    fun debug(message: String)
    fun warn(message: String)
}
