/*
 * Spinner listener that sets the activity's chord count from numOfChordsOptions at the chosen
 * position, then rebuilds the chord rows and reapplies the progression; clearing the selection
 * does nothing.
 */
package app.ui.listeners

import android.view.View
import android.widget.AdapterView

import com.zh.chordslooper.ui.ChordsLooperActivity

class NumOfChordsSelectedListener(private val activity: ChordsLooperActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.numOfChords = activity.numOfChordsOptions[position]
        activity.setupChordRows(false)
        activity.applyChordProgression()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}

}
