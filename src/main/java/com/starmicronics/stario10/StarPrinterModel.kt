/*
 * Lists the printer models that have specs; Unknown is what detection gives when no pattern
 * matches.
 */
package com.starmicronics.stario10

enum class StarPrinterModel {
    TSP650II,
    TSP700II,
    TSP800II,
    SM_S230i,
    SP700,
    FVP10,
    BSC10,
    TSP043,
    TUP500,
    SK1_2xx,
    SK1_3xx,
    Unknown,
}
