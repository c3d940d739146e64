/*
 * Availability states for a sound pack; only Locked carries billing SKU details.
 */
package com.zh.chordslooper.model

import com.android.billingclient.api.SkuDetails

sealed class State {
    object Loading : State()
    object Available : State()
    object Unavailable : State()
    data class Locked(val skuDetails: SkuDetails) : State()
}
