/*
 * Tests the store's billing callbacks against a StorePresenter whose view is the recording Screen.
 * Its packs are AMBIENT_PACK (id 0) and a copy with id 1 and purchase id lofi_pack. Each callback
 * ends in showSoundPacks, so the tests read the states passed there. The cases are a failed setup,
 * a SKU reply that locks the paid pack, and how SoundPackDiffCallback tells packs apart.
 */
package app.store.billing

import android.content.Context
import app.download.ChordCatalog
import app.download.ChordPackManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.zh.chordslooper.R
import com.zh.chordslooper.model.SoundPack
import com.zh.chordslooper.model.State
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BillingListenersTest {
    @After fun reset() = EventBus.getDefault().unregister(ChordPackManager)

    /**
     * Keeps only the list passed to showSoundPacks; loading, preview and message calls are
     * ignored.
     */
    class Screen(override val context: Context) : SoundPackView {
        var shown: List<SoundPack>? = null
        override fun setLoading(loading: Boolean) {}
        override fun hidePreview() {}
        override fun showSoundPacks(soundPacks: List<SoundPack>) { shown = soundPacks }
        override fun showMessage(messageResId: Int) {}
    }

    private val context = RuntimeEnvironment.getApplication()
    private val screen = Screen(context)
    private val lofi = ChordCatalog.AMBIENT_PACK.copy(id = "1", purchaseId = "lofi_pack")
    private val packs = listOf(ChordCatalog.AMBIENT_PACK, lofi)
    private val presenter = StorePresenter().apply { view = screen; soundPacks = packs }

    @Test
    fun failedSetupMarksPaidPacksUnavailableAndDisconnectToasts() {
        val listener = BillingConnectionListener(presenter)
        // BILLING_UNAVAILABLE leaves the free pack Available and marks the paid one Unavailable,
        // keeping the original order.
        listener.onBillingSetupFinished(BillingResult.newBuilder()
            .setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build())
        assertEquals(listOf(State.Available, State.Unavailable), screen.shown!!.map { it.state })
        assertEquals(listOf("0", "1"), screen.shown!!.map { it.id })
        // A lost connection only shows a toast with the service error text.
        listener.onBillingServiceDisconnected()
        assertEquals(context.getString(R.string.google_service_error_message), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun skuDetailsLockMatchingPacks() {
        // A built client is set so the presenter holds one; the response below is then handed to
        // the listener by hand with an OK result.
        presenter.billingClient = BillingClient.newBuilder(context)
            .setListener(PurchasesUpdatedListener { _, _ -> }).enablePendingPurchases().build()
        val sku = SkuDetails("""{"productId":"lofi_pack","type":"inapp","price":"1 €"}""")
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        val available = ChordCatalog.AMBIENT_PACK.copy().apply { state = State.Available }
        // The ambient copy in the last argument is already Available and stays so. The SKU whose
        // productId equals lofi_pack turns pack 1 into Locked, holding that SkuDetails.
        SkuDetailsListener(presenter, packs, arrayListOf(available)).onSkuDetailsResponse(ok, listOf(sku))
        assertEquals(listOf(State.Available, State.Locked(sku)), screen.shown!!.map { it.state })
        assertEquals("1", screen.shown!![1].id)
    }

    @Test
    fun diffCallbackMatchesByIdAndComparesState() {
        val callback = SoundPackDiffCallback()
        val available = lofi.copy().apply { state = State.Available }
        // A different title and state but the same id still make the same item, while differing
        // state alone makes the contents differ.
        val unavailable = lofi.copy(title = "Other").apply { state = State.Unavailable }
        assertTrue(callback.areItemsTheSame(available, unavailable))
        assertFalse(callback.areItemsTheSame(available, ChordCatalog.AMBIENT_PACK))
        assertTrue(callback.areContentsTheSame(available, lofi.copy().apply { state = State.Available }))
        assertFalse(callback.areContentsTheSame(available, lofi.copy().apply { state = State.Unavailable }))
    }
}
