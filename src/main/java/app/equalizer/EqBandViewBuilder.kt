/*
 * Adds one inflated row per band of the controller's current preset to root, each with a frequency
 * label and a seek bar wired to a BandSeekListener. Bar positions are offset so that 0 means the
 * lowest band level; moving a bar shifts the position back to a level and writes it both into the
 * preset and onto the Equalizer. Rows are appended, so root must be cleared first, as the reset
 * listener does, to avoid duplicate rows.
 */
package app.equalizer

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import com.zh.chordslooper.R

object EqBandViewBuilder {
    fun populateBands(root: ViewGroup, equalizerController: EqualizerController) {
        val eqPreset = equalizerController.eqPreset

        // The bar covers the whole level range; for example, levels -1500..1500 give a max of
        // 3000.
        val seekBarMax = eqPreset.highestBandLevel - eqPreset.lowestBandLevel
        val inflater = root.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (preset in eqPreset.bandPresets) {
            val layoutEq = inflater.inflate(R.layout.layout_eq_band, null)

            val freqLabel = layoutEq.findViewById<TextView>(R.id.freqTextView)
            val frequency = preset.frequency
            // getCenterFreq reports milliHertz, so values over 1,000,000 show as kHz with integer
            // division (3600000 gives "3k") and the others show as Hz (230000 gives "230").
            freqLabel.text =
                    if (frequency > 1000000) "${preset.frequency / 1000000}k"   //if bigger than million
                    else "${frequency / 1000}"

            val seekBar = layoutEq.findViewById<SeekBar>(R.id.seekBar)
            seekBar.max = seekBarMax
            seekBar.secondaryProgress = seekBarMax
            // The level is shifted into the bar's 0-based range; for example, level 300 with a
            // lowest level of -1500 gives progress 1800.
            seekBar.progress = preset.level - eqPreset.lowestBandLevel
            seekBar.setOnSeekBarChangeListener(
                    BandSeekListener(
                            preset,
                            inflater,
                            seekBarMax,
                            eqPreset,
                            equalizerController,
                            root
                    )
            )
            root.addView(layoutEq)
        }
    }

    class BandSeekListener(
            val bandPreset: BandPreset,
            inflater: LayoutInflater,
            seekBarMax: Int,
            val eqPreset: EqPreset,
            val equalizerController: EqualizerController,
            root: ViewGroup
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val bandId = bandPreset.id.toShort()
            // This reverses the offset used when the bar was filled: progress 1800 with a lowest
            // level of -1500 gives level 300. fromUser is ignored, so programmatic changes are
            // applied too.
            val actualLevel = (progress + eqPreset.lowestBandLevel).toShort()
            // The band is looked up by id in whatever preset the controller holds now; if no entry
            // matches, the preset is left unchanged but the Equalizer is still set.
            equalizerController.eqPreset.bandPresets.find { it.id.toShort() == bandId }?.level = actualLevel

            equalizerController.equalizer.setBandLevel(bandId, actualLevel)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }

    }
}
