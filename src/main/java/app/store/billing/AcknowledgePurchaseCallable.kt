/*
 * Callable that builds the held acknowledgement params and sends them through the presenter's
 * billing client, with AcknowledgeListener as the callback.
 */
package app.store.billing

import com.android.billingclient.api.AcknowledgePurchaseParams

import java.util.concurrent.Callable

class AcknowledgePurchaseCallable(private val presenter: StorePresenter, private val purchase: AcknowledgePurchaseParams.Builder) : Callable<Any?> {

  override fun call(): Any? {
    val billingClient = presenter.billingClient
    // Returns Unit once the request is sent, or null when the presenter has no billing client.
    return if (billingClient != null) {
      billingClient.acknowledgePurchase(purchase.build(), AcknowledgeListener)
      Unit
    } else {
      null
    }
  }

}
