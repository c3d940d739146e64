/*
 * Singleton callback for the billing client's purchase acknowledgement; it only logs the returned
 * BillingResult under the "zzz" tag.
 */
package app.store.billing

import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult

object AcknowledgeListener : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
      Log.d("zzz", "acknowledge result=$result")
    }
}
