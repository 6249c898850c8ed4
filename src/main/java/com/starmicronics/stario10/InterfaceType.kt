/*
 * Lists the interfaces a printer can be reached over; Bluetooth is the only entry.
 */
package com.starmicronics.stario10

enum class InterfaceType {
    Bluetooth,
}
