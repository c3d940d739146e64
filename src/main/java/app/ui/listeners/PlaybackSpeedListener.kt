package app.ui.listeners

import android.view.View
import android.widget.AdapterView
import app.common.util.extensions.toast
import com.amplitude.api.Amplitude

import com.zh.chordslooper.ui.ChordsLooperActivity

/**
 * Applies the chosen playback speed and warns of distortion on the first change.
 */
class PlaybackSpeedListener(private val activity: ChordsLooperActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, index: Int, id: Long) {
        // The warning is shown only while speedWarningPending is set; clearing it first keeps
        // later changes from repeating it.
        if (activity.speedWarningPending) {
            activity.speedWarningPending = false
            activity.toast("This will cause some distortion to the sound")
        }
        Amplitude.getInstance().logEvent("User changed playback speed", null)
        // The position indexes speedValues, so both lists must stay the same length and order.
        activity.player.setPlaybackSpeed(activity.speedValues[index])
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}

}
