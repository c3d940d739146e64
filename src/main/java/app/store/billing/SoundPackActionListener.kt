/*
 * Callbacks the sound pack list raises to buy, select or preview a pack.
 */
package app.store.billing

import com.android.billingclient.api.SkuDetails
import com.zh.chordslooper.model.SoundPack

interface SoundPackActionListener {
  fun purchase(product: SkuDetails)
  fun selectSoundPack(pack: SoundPack)
  fun playPreview(previewUrl: String, title: String, imageUrl: String)
}
