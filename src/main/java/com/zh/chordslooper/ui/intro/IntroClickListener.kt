/*
 * Runs the intro screen's three click actions, chosen by the index fixed when the listener is
 * built. Each action logs an analytics event and then opens either settings, the sound-pack store
 * or the looper screen.
 */
package com.zh.chordslooper.ui.intro

import android.content.Intent
import android.view.View
import app.download.ChordCatalog
import app.download.ChordPackManager
import com.zh.chordslooper.ui.ChordsLooperActivity
import com.zh.chordslooper.ui.settings.SettingsActivity
import com.zh.chordslooper.ui.store.StoreActivity
import com.amplitude.api.Amplitude

class IntroClickListener(@JvmField val index: Int, @JvmField val activity: IntroActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> {
                Amplitude.getInstance().logEvent("User clicks on Settings", null)
                activity.startActivity(Intent(activity, SettingsActivity::class.java))
            }
            1 -> {
                Amplitude.getInstance().logEvent("User clicks on Sound Packs", null)
                // The store opens for a result under request code 1000, unlike the other two
                // screens.
                activity.startActivityForResult(Intent(activity, StoreActivity::class.java), 1000)
            }
            2 -> {
                Amplitude.getInstance().logEvent("User clicks on Start", null)
                // register all available chords
                for (sounds in ChordCatalog.ALL_CHORDS) {
                    // Entries are keyed by id, so a duplicate id or a repeated Start click
                    // overwrites the earlier entry instead of adding a new one. The map is filled
                    // before the looper activity is launched.
                    ChordPackManager.soundsById[sounds.id] =
                        sounds
                }
                // default sound pack
                val soundPack = ChordCatalog.AMBIENT_PACK
                val intent = Intent(activity, ChordsLooperActivity::class.java).apply {
                    // The ambient pack is always the one sent. putExtra accepts it only because
                    // its type is Serializable or Parcelable.
                    putExtra("soundPack", soundPack)
                }
                activity.startActivity(intent)
            }
            else -> throw NullPointerException()
        }
    }
}
