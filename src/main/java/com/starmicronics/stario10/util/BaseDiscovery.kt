/*
 * Each beginTask starts a run with its own CancellationToken; the subclass supplies reset and
 * runDiscovery, and stopping, by the timer or by endTask, only sets the token, so runDiscovery has
 * to check it to end.
 */
package com.starmicronics.stario10.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal abstract class BaseDiscovery {
    @Volatile
    private var timeout = 10000

    /**
     * Holds only the latest run's token, so endTask after a second beginTask can't stop the first
     * run.
     */
    @Volatile
    private var cancellationToken: CancellationToken? = null

    abstract suspend fun runDiscovery(cancellationToken: CancellationToken)

    abstract fun reset()

    fun timeout(): Int {
        return timeout
    }

    fun setTimeout(timeout: Int) {
        this.timeout = timeout
    }

    /**
     * Resets first, so that its exception reaches the caller and nothing starts; then runs the discovery off the
     * caller's thread until timeout() ms have passed or endTask() is called.
     */
    fun beginTask() {
        reset()
        val token = CancellationToken()
        cancellationToken = token
        CoroutineScope(Dispatchers.Default).launch {
            val timer = launch {
                delay(timeout.toLong())
                token.cancel()
            }
            runDiscovery(token)
            // Cancelling the timer lets the coroutine finish as soon as runDiscovery returns
            // instead of waiting out the delay.
            timer.cancel()
        }
    }

    fun endTask() {
        cancellationToken?.cancel()
    }
}
