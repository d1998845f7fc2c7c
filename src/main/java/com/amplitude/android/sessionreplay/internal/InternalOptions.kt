package com.amplitude.android.sessionreplay.internal

/**
 * All properties are open, so a subclass may override each default individually.
 */
open class InternalOptions(
    open val pack: Boolean = true,
    open val logPayloads: Boolean = false,
    /**
     * Additional view identifiers (fully-qualified class names) that should be treated as supported.
     */
    open val supportedViews: Set<String>? = null,
    /**
     * Additional view identifiers (fully-qualified class names) that should be treated as bitmap views.
     */
    open val bitmapViews: Set<String>? = null
)
