/*
 * Holds the Equalizer's band level range plus the per-band settings; the list is mutable so a
 * reset can refill it in place.
 */
package app.equalizer

data class EqPreset(val lowestBandLevel: Short, val highestBandLevel: Short, val bandPresets: MutableList<BandPreset>)
