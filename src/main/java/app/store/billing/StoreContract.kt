/*
 * Presenter operations for the store: attaching and detaching the view, preview playback, pack
 * selection and billing launch.
 */
package app.store.billing

import com.android.billingclient.api.SkuDetails
import com.zh.chordslooper.model.SoundPack

interface StoreContract {
  fun attachView(view: SoundPackView)
  fun detachView()
  fun stopPreview()
  fun selectSoundPack(soundPack: SoundPack)
  fun launchBilling(product: SkuDetails)
  fun playPreview(previewUrl: String)
}
