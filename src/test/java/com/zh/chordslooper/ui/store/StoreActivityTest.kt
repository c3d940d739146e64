/*
 * Runs StoreActivity against the sound-pack server from stubs, started once for the class on the
 * stub.catalog file and stub.port. Each test builds the activity and idles until the catalog has
 * loaded and two rows are bound; billing states are then pushed in through showSoundPacks,
 * SkuDetailsListener or the presenter's purchase listener. Static download state and started
 * services are cleared before each test, and the presenter and ChordPackManager leave the default
 * EventBus after it.
 */
package com.zh.chordslooper.ui.store

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.view.animation.Transformation
import androidx.recyclerview.widget.RecyclerView
import app.download.ChordPackManager
import app.store.billing.SkuDetailsListener
import app.store.billing.SoundPackAdapter
import app.store.billing.StorePresenter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.squareup.picasso.PicassoProvider
import com.zh.chordslooper.R
import com.zh.chordslooper.model.ChordSounds
import com.zh.chordslooper.model.SoundPack
import com.zh.chordslooper.model.State
import com.zh.chordslooper.service.DownloadService
import com.zh.chordslooper.ui.ChordsLooperActivity
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.server.SoundPackServer

@RunWith(RobolectricTestRunner::class)
class StoreActivityTest {
    companion object {
        lateinit var server: SoundPackServer
        /**
         * The server lives for the whole class; storeWithNoPacksShowsError stops it and calls
         * start() again to bring it back.
         */
        @JvmStatic @BeforeClass fun start() {
            server = SoundPackServer.start(File(System.getProperty("stub.catalog")), Integer.getInteger("stub.port"))
        }
        @JvmStatic @AfterClass fun stop() = server.stop()
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: StoreActivity

    @Before
    fun setUp() {
        // currentItemId is static, so it is emptied before each test to keep an earlier download
        // from counting.
        DownloadService.currentItemId = ""
        shadowOf(app).clearStartedServices()
        // Robolectric does not create manifest providers by itself, so PicassoProvider, from which
        // Picasso takes its context, is set up by hand under its authority.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.zh.chordslooper.com.squareup.picasso")
    }

    @After
    fun tearDown() {
        if (::activity.isInitialized) EventBus.getDefault().unregister(activity.presenter)
        EventBus.getDefault().unregister(ChordPackManager)
    }

    /**
     * Loading runs off the main thread, so this sleeps in real time as well as idling the looper,
     * for up to 10 s, and asserts once more so a timeout fails.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun row(position: Int) = activity.findViewById<RecyclerView>(R.id.recyclerView)
        .findViewHolderForAdapterPosition(position) as SoundPackAdapter.SoundPackViewHolder?

    private fun packs(): List<SoundPack> {
        activity = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        waitFor { row(1) != null }
        return activity.adapter.currentList
    }

    /**
     * After Lo-Fi's state matches, one more idle lets its row rebind before its views are read.
     */
    private fun waitForLoFi(state: Class<out State>) {
        waitFor { state.isInstance(activity.adapter.currentList.getOrNull(1)?.state) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Robolectric does not run view animations on its own; asking for the transformation at 0 and
     * then 1000 ms starts it and, for one no longer than 1000 ms, ends it, so what happens at its
     * end has run.
     */
    private fun runAnimation(view: View) = view.animation.run {
        getTransformation(0, Transformation())
        getTransformation(1000, Transformation())
    }

    @Test
    fun storeListsPacksMarkedByBilling() {
        packs()
        assertEquals("Ambient", row(0)!!.titleView.text)
        assertEquals(app.getString(R.string.play), row(0)!!.actionButton.text)
        assertTrue(row(0)!!.actionButton.isEnabled)
        assertEquals("Lo-Fi", row(1)!!.titleView.text)
        assertEquals(app.getString(R.string.unavailable), row(1)!!.priceView.text)
        assertFalse(row(1)!!.actionButton.isEnabled)
        assertFalse(row(1)!!.previewButton.isEnabled)
        var dots = 0
        val canvas = object : Canvas() {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { dots++ }
        }
        activity.findViewById<View>(R.id.indicator).draw(canvas)
        assertEquals(2, dots)
    }

    @Test
    fun previewPlaysInPanelUntilClosed() {
        val ambient = packs()[0]
        // Gives ShadowMediaPlayer a 1000 ms clip with no preparation delay for the preview URL;
        // without an entry the shadow has no media info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ambient.previewUrl), ShadowMediaPlayer.MediaInfo(1000, 0))
        row(0)!!.previewButton.performClick()
        val panel = activity.previewPlayerView
        runAnimation(panel)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(app.getString(R.string.preview_sound_pack, "Ambient"), panel.titleTextView.text.toString())
        shadowOf(Looper.getMainLooper()).idle()
        val player = (activity.presenter as StorePresenter).previewPlayer!!
        assertTrue(player.isPlaying)
        panel.findViewById<View>(R.id.closeImageView).performClick()
        assertFalse(player.isPlaying)
        runAnimation(panel)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun playOpensLooperOrDownloadsPackAndSaysWhenReady() {
        val (ambient, lofi) = packs()
        row(0)!!.actionButton.performClick()
        val looper = shadowOf(activity).nextStartedActivity
        assertEquals(ChordsLooperActivity::class.java.name, looper.component!!.className)
        assertEquals(ambient, looper.getParcelableExtra<SoundPack>("soundPack"))
        // A copy with state Available makes Lo-Fi downloadable without changing the pack object
        // already loaded.
        activity.showSoundPacks(listOf(ambient, lofi.copy().apply { state = State.Available }))
        waitForLoFi(State.Available::class.java)
        row(1)!!.actionButton.performClick()
        assertEquals(app.getString(R.string.downloading_soundpack_started, "Lo-Fi"), ShadowToast.getTextOfLatestToast())
        // The pack starts one DownloadService per chord set, ids 20 and 21 in that order.
        val first = shadowOf(app).nextStartedService
        val second = shadowOf(app).nextStartedService
        assertEquals(listOf("20", "21"), listOf(first, second).map { it.getParcelableExtra<ChordSounds>("item")!!.id })
        // One real service receives both start commands, as startIds 1 and 2, and downloads from
        // the server; the ready toast is then awaited.
        val service = Robolectric.buildService(DownloadService::class.java, first).create().startCommand(0, 1).get()
        service.onStartCommand(second, 0, 2)
        val ready = app.getString(R.string.soundpack_ready_message, "Lo-Fi")
        waitFor { ShadowToast.getTextOfLatestToast() == ready }
    }

    @Test
    fun buyOnLockedPackStartsBillingAndPurchaseUpdatesAreHandled() {
        val (ambient, lofi) = packs()
        val sku = SkuDetails("""{"productId":"lofi_pack","type":"inapp","price":"1.99 EUR","price_amount_micros":1990000,"price_currency_code":"EUR","title":"Lo-Fi","description":"d"}""")
        val presenter = activity.presenter as StorePresenter
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // An OK response with a Lo-Fi SkuDetails turns that row Locked, with Buy and the price
        // taken from the JSON.
        SkuDetailsListener(presenter, listOf(ambient, lofi), arrayListOf(ambient)).onSkuDetailsResponse(ok, listOf(sku))
        waitForLoFi(State.Locked::class.java)
        assertEquals(app.getString(R.string.buy), row(1)!!.actionButton.text)
        assertEquals("1.99 EUR", row(1)!!.priceView.text)
        // With the billing connection not up here, clicking Buy logs exactly one
        // SERVICE_DISCONNECTED response under the tag zzz.
        row(1)!!.actionButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val logs = { prefix: String -> ShadowLog.getLogsForTag("zzz").count { it.msg.startsWith(prefix) } }
        assertEquals(1, logs("responseCode=${BillingClient.BillingResponseCode.SERVICE_DISCONNECTED}"))

        val listener = StorePresenter::class.java.getDeclaredField("mPurchaseListener")
            .apply { isAccessible = true }.get(presenter) as PurchasesUpdatedListener
        // The billing library reads purchaseState 4 as pending and other values as purchased, so
        // the update carries a pending purchase, which toasts, and an unacknowledged one, which is
        // acknowledged once and followed by one more SKU query.
        val purchase = { state: Int -> Purchase("""{"productId":"lofi_pack","purchaseToken":"t$state","purchaseState":$state,"acknowledged":false}""", "") }
        val queries = logs("querySkuDetails")
        listener.onPurchasesUpdated(ok, listOf(purchase(0), purchase(4)))
        assertEquals(app.getString(R.string.pending_purchase_message), ShadowToast.getTextOfLatestToast())
        waitFor { logs("acknowledge result=") == 1 && logs("querySkuDetails") == queries + 1 }
    }

    @Test
    fun storeWithNoPacksShowsError() {
        // With the server down the catalog load fails, so the error text shows and the list stays
        // empty; the server restarts in finally, before the asserts, so later tests have it even
        // if this one fails.
        server.stop()
        try {
            activity = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
            waitFor { activity.errorTextView.visibility == View.VISIBLE }
        } finally {
            start()
        }
        assertEquals(app.getString(R.string.error_message), activity.errorTextView.text)
        assertEquals(0, activity.adapter.itemCount)
    }
}
