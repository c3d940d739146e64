/*
 * Screen operations for the pack store: a loading flag, hiding previews, listing packs,
 * string-resource messages and a Context.
 */
package app.store.billing

import android.content.Context

import com.zh.chordslooper.model.SoundPack

interface SoundPackView {
  fun setLoading(loading: Boolean)
  fun hidePreview()
  fun showSoundPacks(soundPacks: List<SoundPack>)
  fun showMessage(messageResId: Int)
  val context: Context
}
