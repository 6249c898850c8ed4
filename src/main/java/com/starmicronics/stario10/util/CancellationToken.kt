/*
 * A flag any thread can set once and read; nothing clears it, so each run needs a new token.
 */
package com.starmicronics.stario10.util

import java.util.concurrent.atomic.AtomicBoolean

internal class CancellationToken {
    private val cancelled = AtomicBoolean(false)

    fun isCancelled(): Boolean {
        return cancelled.get()
    }

    fun cancel() {
        cancelled.set(true)
    }
}
