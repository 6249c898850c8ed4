/*
 * Bundles what discovery learned about one printer with the settings to connect to it and the
 * Android context.
 */
package com.starmicronics.stario10

import android.content.Context

class StarPrinter(
    val information: StarPrinterInformation,
    val connectionSettings: StarConnectionSettings,
    val context: Context,
)
