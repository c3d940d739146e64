/*
 * Handles the outcome of connecting the store's billing client. On a successful setup it passes
 * the presenter's loaded packs to querySkuDetails, which goes on to fetch prices and purchases. On
 * a failed setup it shows every pack straight away, without prices, and a dropped connection only
 * shows an error toast. The presenter must already hold soundPacks, since both setup paths read
 * them from it.
 */
package app.store.billing

import android.util.Log
import app.common.util.extensions.toast
import com.amplitude.api.Amplitude
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.zh.chordslooper.R
import com.zh.chordslooper.model.SoundPack
import com.zh.chordslooper.model.State
import java.util.ArrayList

class BillingConnectionListener(private val presenter: StorePresenter) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        Log.d("zzz", "onBillingSetupFinished onBillingServiceDisconnected")
        presenter.view?.context?.toast(R.string.google_service_error_message)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            presenter.querySkuDetails(presenter.soundPacks)
        } else {
            presenter.soundPacks?.let { packs ->
                Amplitude.getInstance().logEvent(
                    "Unavailable Packs", null
                )
                // Keeps input order; e.g. packs [preloaded A, B] come out as [A Available, B
                // Unavailable], and a null soundPacks shows nothing at all.
                val lockedPacks = ArrayList<SoundPack>(packs.size)
                packs.forEach {
                    val soundPack: SoundPack = it.copy()
                    when {
                        it.isPreLoadedPack -> {
                            soundPack.state = State.Available
                        }
                        else -> {
                            soundPack.state = State.Unavailable
                        }
                    }
                    lockedPacks.add(soundPack)
                }
                presenter.view?.showSoundPacks(lockedPacks)
            }
        }
    }
}
