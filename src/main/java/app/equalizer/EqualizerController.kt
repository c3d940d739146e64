/*
 * Creates an enabled Equalizer with priority 1000 on the given audio session and records two equal
 * snapshots of its bands as read at construction: eqPreset, which the seek bars edit, and
 * defaultEqPreset, which the reset listener copies from.
 */
package app.equalizer

import android.media.audiofx.Equalizer

class EqualizerController(sessionId: Int) {
    var equalizer: Equalizer = Equalizer(1000, sessionId)
    var eqPreset: EqPreset
    var defaultEqPreset: EqPreset

    init {
        equalizer.enabled = true

        val bandsCount = equalizer.numberOfBands
        val bandLevelRange = equalizer.bandLevelRange
        // bandLevelRange holds [min, max] in millibels.
        val lowestBandLevel: Short = bandLevelRange[0]
        val highestBandLevel = bandLevelRange[1]

        eqPreset = EqPreset(lowestBandLevel, highestBandLevel, mutableListOf())
        defaultEqPreset = EqPreset(lowestBandLevel, highestBandLevel, mutableListOf())

        for (i in 0 until bandsCount) {
            val band = i.toShort()
            val frequency = equalizer.getCenterFreq(band)
            val level = equalizer.getBandLevel(band)
            eqPreset.bandPresets.add(BandPreset(i, frequency, level))
            // These are separate BandPreset objects, so editing levels in eqPreset leaves the
            // defaults intact.
            defaultEqPreset.bandPresets.add(BandPreset(i, frequency, level))
        }
    }
}
