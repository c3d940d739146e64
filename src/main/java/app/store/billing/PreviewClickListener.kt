/*
 * Preview button handler: it logs an analytics event for pack, then has clickListener play
 * soundPack's preview URL, title and image; the adapter passes the same pack as both.
 */
package app.store.billing

import android.view.View

import com.zh.chordslooper.model.SoundPack

class PreviewClickListener(val soundPack: SoundPack, val holder: SoundPackAdapter.SoundPackViewHolder, val pack: SoundPack, val clickListener: SoundPackActionListener) : View.OnClickListener {

    override fun onClick(v: View?) {
        SoundPackAdapter.logEvent(holder.adapter, "User clicked preview", pack)
        clickListener.playPreview(soundPack.previewUrl, soundPack.title, soundPack.imageUrl)
    }

}
