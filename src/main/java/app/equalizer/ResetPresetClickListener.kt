/*
 * Restores every band to the defaults captured when the controller was created: it refills
 * eqPreset, applies each level to the Equalizer, then rebuilds the band rows so the seek bars
 * match.
 */
package app.equalizer

import android.view.View
import android.widget.LinearLayout

class ResetPresetClickListener(val equalizerController: EqualizerController, val bandLayout: LinearLayout) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        equalizerController.eqPreset.bandPresets.clear()
        equalizerController.defaultEqPreset.bandPresets.forEach {
            // Fresh copies are added rather than the default objects, so later seek-bar edits
            // cannot change the defaults.
            equalizerController.eqPreset.bandPresets.add(BandPreset(it.id, it.frequency, it.level))
            equalizerController.equalizer.setBandLevel(it.id.toShort(), it.level)
        }
        // Old rows are removed first because populateBands only appends rows.
        bandLayout.removeAllViews()
        EqBandViewBuilder.populateBands(bandLayout, equalizerController)
    }
}
