/*
 * Passed to queryPurchaseHistoryAsync as a callback that drops the history result, so nothing
 * reads that query's answer.
 */
package app.store.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener

class EmptyHistoryListener : PurchaseHistoryResponseListener {
    override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>?) {
        // The result is ignored.
    }

}
