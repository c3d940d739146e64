/*
 * Handles taps on the Chords Looper screen, choosing by the action number between starting or
 * pausing playback and opening an equalizer popup. Each branch logs an Amplitude event and then
 * works on the activity's own state: its pending-download flag, its player and its root view.
 */
package com.zh.chordslooper.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.zh.chordslooper.R

import com.amplitude.api.Amplitude
import app.equalizer.EqBandViewBuilder
import app.equalizer.PopupDismissClickListener
import app.equalizer.PopupDismissOnBackListener
import app.equalizer.ResetPresetClickListener

// action 0 toggles playback, action 1 opens the EQ popup
class ChordsLooperClickListener(val action: Int, val activity: ChordsLooperActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Only actions 0 and 1 are handled; any other value throws.
        when(action) {
            0 -> {
                activity.apply {
                    Amplitude.getInstance().logEvent("User clicked play on Chords Looper", null)
                    // A pending chord progression is applied once, before playback toggles;
                    // clearing the flag first means later clicks only toggle.
                    if (downloadPending){
                        downloadPending = false
                        applyChordProgression(true)
                    }
                    player.togglePlayPause()
                }
            }
            1 -> {
                activity.apply {
                    Amplitude.getInstance().logEvent("User clicked EQ on Chords Looper", null)
                    val parentLayout = rootView
                    // The `!!` sits outside the try, so a missing equalizer controller throws out
                    // of onClick rather than being caught below.
                    val equalizerController = player.getEqualizerController()!!
                    try {
                        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        // Passing false uses the parent only for layout params; the popup, not the
                        // root view, holds the inflated view.
                        val customView = inflater.inflate(R.layout.popup_eq, parentLayout, false)
                        val popupWindow = PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
                        // Touch-mode focus lets the content view receive the back key, which the
                        // listener uses to dismiss the popup.
                        popupWindow.contentView.isFocusableInTouchMode = true
                        popupWindow.contentView.setOnKeyListener(PopupDismissOnBackListener(popupWindow))

                        val popupClose = popupWindow.contentView.findViewById(R.id.closeImageView) as ImageView
                        popupClose.setOnClickListener(PopupDismissClickListener(popupWindow))
                        val eqLinearContainer = popupWindow.contentView.findViewById(R.id.container) as LinearLayout
                        EqBandViewBuilder.populateBands(eqLinearContainer, equalizerController)
                        val textView = popupWindow.contentView.findViewById(R.id.resetTextView) as TextView
                        // Reset gets the same equalizer controller and container so it can update
                        // the bands shown.
                        textView.setOnClickListener(ResetPresetClickListener(equalizerController, eqLinearContainer))

                        // Centred over the root view with zero offsets; the popup fills the screen
                        // anyway through MATCH_PARENT.
                        popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0)
                    } catch (e: Exception){
                        // Any failure while building or showing the popup is only printed, and no
                        // popup appears.
                        e.printStackTrace()
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
