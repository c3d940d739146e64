/*
 * Finishes the pack-list refresh that querySkuDetails starts. It appends a Locked copy of each
 * pack whose product id came back with details, then marks copies Available for purchases the
 * billing client reports as bought, and shows the result. lockedPacks arrives already holding the
 * preloaded packs, so the final list has the preloaded packs first, then the priced packs in
 * response order.
 */
package app.store.billing

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.zh.chordslooper.model.SoundPack
import com.zh.chordslooper.model.State
import org.json.JSONObject

class SkuDetailsListener(private val presenter: StorePresenter,
                         private val packs: List<SoundPack>,
                         private val lockedPacks: ArrayList<SoundPack>) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        Log.d("zzz", "querySkuDetails billingResult=${billingResult.responseCode} " +
                "msg=${billingResult.debugMessage} " +
                "skuDetailsList=$skuDetailsList")
        // Process the result.
        if (skuDetailsList != null) {
            for (skuDetails in skuDetailsList) {
                // Matching uses the productId field of the raw JSON; details with no matching pack
                // are skipped, and a pack whose id got no details is left out of the shown list.
                packs.firstOrNull { it.purchaseId == JSONObject(skuDetails.originalJson).get("productId") }
                    ?.let {
                        val soundPack = it.copy()
                        soundPack.state = State.Locked(skuDetails)
                        lockedPacks.add(soundPack)
                    }

            }

        }

        presenter.billingClient?.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, EmptyHistoryListener())
        val purchaseResult = presenter.billingClient?.queryPurchases(BillingClient.SkuType.INAPP)
        Log.d("zzz", "purchaseResult.purchaseList.size=${purchaseResult?.purchasesList?.size}")
        // Mark packs that were already bought as available.
        purchaseResult?.purchasesList?.forEach { purchase ->
            Log.d("zzz", "purchase=${purchase}")
            lockedPacks.firstOrNull { it.purchaseId == JSONObject(purchase.originalJson).get("productId") }
                ?.let {
                    // Only PURCHASED flips a pack; a pending purchase stays Locked.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        it.state = State.Available
                    }
                }

        }

        presenter.view?.showSoundPacks(lockedPacks)
    }
}
