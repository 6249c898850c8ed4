/*
 * Searches for printers: after startDiscovery, each printer found goes to the callback's
 * onPrinterFound, and onDiscoveryFinished then comes once, when discoveryTime ends or
 * stopDiscovery is called.
 */
package com.starmicronics.stario10

interface StarDeviceDiscoveryManager {
    var callback: Callback?

    /** How long a discovery runs, in milliseconds. */
    var discoveryTime: Int

    fun startDiscovery()

    fun stopDiscovery()

    interface Callback {
        fun onPrinterFound(printer: StarPrinter)

        fun onDiscoveryFinished()
    }
}
