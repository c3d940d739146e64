/*
 * Buy button handler for a locked pack: it logs an analytics event, then asks the adapter's action
 * listener to purchase the pack's SkuDetails.
 */
package app.store.billing

import android.view.View

import com.zh.chordslooper.model.SoundPack
import com.zh.chordslooper.model.State

class BuyClickListener(val holder: SoundPackAdapter.SoundPackViewHolder, val soundPack: SoundPack, val lockedState: State.Locked) : View.OnClickListener {

  override fun onClick(v: View?) {
    SoundPackAdapter.logEvent(holder.adapter, "User clicked buy", soundPack)
    holder.adapter.clickListener.purchase(lockedState.skuDetails)
  }

}
