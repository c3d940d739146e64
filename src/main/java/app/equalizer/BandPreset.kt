/*
 * One equalizer band: its index, its centre frequency and its current level, which is mutable so
 * seek bars can change it.
 */
package app.equalizer

data class BandPreset(val id: Int, val frequency: Int, var level: Short)
