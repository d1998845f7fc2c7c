// Stand-in for the Logger of Amplitude's common library, handed in by the app: only the calls made here.
package com.amplitude.common

interface Logger {
    fun debug(message: String)
    fun warn(message: String)
}
