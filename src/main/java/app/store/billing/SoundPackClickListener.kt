/*
 * Play button handler for an available pack: it logs an analytics event, then passes the pack to
 * the adapter's listener through selectSoundPack.
 */
package app.store.billing

import android.view.View

import com.zh.chordslooper.model.SoundPack

class SoundPackClickListener(val holder: SoundPackAdapter.SoundPackViewHolder, val soundPack: SoundPack) : View.OnClickListener {
  override fun onClick(v: View?) {
    SoundPackAdapter.logEvent(holder.adapter, "User clicked on a SoundPack", soundPack)
    holder.adapter.clickListener.selectSoundPack(soundPack)
  }
}
