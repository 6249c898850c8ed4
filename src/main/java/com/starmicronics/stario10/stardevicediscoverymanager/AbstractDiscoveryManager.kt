/*
 * Shared base for printer discovery. startDiscovery and stopDiscovery drive the task inherited
 * from BaseDiscovery. runDiscovery hands the subclass a wrapping callback that drops duplicate and
 * post-cancel reports before forwarding them to the user callback. Printers found in a run
 * accumulate in a queue that reset clears after checking the adapter. One lock serializes the
 * duplicate check and append with endTask.
 */
package com.starmicronics.stario10.stardevicediscoverymanager

import android.content.Context
import com.starmicronics.stario10.StarDeviceDiscoveryManager
import com.starmicronics.stario10.StarPrinter
import com.starmicronics.stario10.log.Logger
import com.starmicronics.stario10.util.BaseDiscovery
import com.starmicronics.stario10.util.CancellationToken
import com.starmicronics.stario10.util.ItemQueue

internal abstract class AbstractDiscoveryManager(private val context: Context) : BaseDiscovery(),
    StarDeviceDiscoveryManager {

    override var callback: StarDeviceDiscoveryManager.Callback? = null

    private val lock = Any()
    /**
     * Holds the printers reported so far; two printers count as the same when their
     * connectionSettings identifiers are equal.
     */
    private val discoveredPrinters = ItemQueue<StarPrinter>()

    abstract fun ensureAdapterEnabled()

    abstract suspend fun discoverPrinters(
        callback: StarDeviceDiscoveryManager.Callback,
        cancellationToken: CancellationToken,
    )

    fun getContext(): Context {
        return context
    }

    private fun containsPrinter(printer: StarPrinter): Boolean {
        // Linear scan over a snapshot, so the cost grows with the number of printers found.
        return listPrinters().any { it.connectionSettings.identifier == printer.connectionSettings.identifier }
    }

    private fun listPrinters(): Collection<StarPrinter> {
        return discoveredPrinters.snapshot()
    }

    /**
     * The log line is written only when a user callback is set.
     */
    private fun notifyPrinterFound(foundPrinter: StarPrinter) {
        if (callback != null) {
            Logger.of(this).log { "Printer found: ${foundPrinter.connectionSettings.identifier}" }
        }
        callback?.onPrinterFound(foundPrinter)
    }

    private fun notifyDiscoveryFinished() {
        if (callback != null) {
            Logger.of(this).log { "Discovery finished." }
        }
        callback?.onDiscoveryFinished()
    }

    override suspend fun runDiscovery(cancellationToken: CancellationToken) {
        discoverPrinters(PrinterFoundCallback(this, cancellationToken), cancellationToken)
    }

    override fun reset() {
        // If this throws, the list from the previous run is left in place.
        ensureAdapterEnabled()
        discoveredPrinters.clear()
    }

    override var discoveryTime: Int
        get() = timeout()
        set(value) {
            setTimeout(value)
        }

    override fun startDiscovery() {
        Logger.of(this).log { "Start discovery." }
        beginTask()
    }

    override fun stopDiscovery() {
        Logger.of(this).log { "Stop discovery." }
        // Holding the lock keeps endTask from interleaving with a found-printer report's
        // check-and-append.
        synchronized(lock) {
            endTask()
        }
    }

    private class PrinterFoundCallback(
        private val discoveryManager: AbstractDiscoveryManager,
        private val cancellationToken: CancellationToken,
    ) : StarDeviceDiscoveryManager.Callback {

        override fun onPrinterFound(printer: StarPrinter) {
            synchronized(discoveryManager.lock) {
                // Because the check and the append sit under one lock, two reports with the same
                // identifier from different threads yield one append and one notification. Reports
                // that arrive after cancellation are dropped.
                if (!cancellationToken.isCancelled() && !discoveryManager.containsPrinter(printer)) {
                    discoveryManager.discoveredPrinters.append(listOf(printer))
                    discoveryManager.notifyPrinterFound(printer)
                }
            }
        }

        override fun onDiscoveryFinished() {
            // The finish notice is forwarded whether or not the run was cancelled.
            discoveryManager.notifyDiscoveryFinished()
        }
    }

    companion object {
        fun isFirstFoundDevice(identifier: String?): Boolean {
            // Exact, case-sensitive comparison; a null identifier is compared as empty and so
            // never matches.
            return "FirstFoundDevice__DefinedByStar".compareTo(identifier ?: "") == 0
        }
    }
}
