/*
 * Pairs an interface type with the identifier of a printer on it; Bluetooth discovery puts the
 * device address there.
 */
package com.starmicronics.stario10

class StarConnectionSettings(val interfaceType: InterfaceType, val identifier: String)
