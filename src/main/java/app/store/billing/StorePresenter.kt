/*
 * Drives the sound-pack store screen: it loads packs, connects to Google Play Billing, builds the
 * pack states, plays audio previews and starts downloads or purchases. attachView must come first,
 * since it creates the preview player and billing client and starts the load. Once packs arrive,
 * the connection starts, BillingConnectionListener calls querySkuDetails, and SkuDetailsListener
 * shows the final list. Every purchase update reruns querySkuDetails on the stored soundPacks so
 * states refresh, and detachView tears everything down.
 */
package app.store.billing

import android.app.Activity
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.zh.chordslooper.App
import com.zh.chordslooper.R
import com.zh.chordslooper.model.SoundPack
import com.zh.chordslooper.model.State
import com.zh.chordslooper.ui.ChordsLooperActivity
import com.zh.chordslooper.ui.store.StoreActivity
import app.common.util.extensions.toast
import app.download.ChordPackManager
import app.event.UnZipEvent
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StorePresenter : StoreContract {
    /**
     * Null before attachView and after detachView; the billing listeners read it directly.
     */
    @JvmField
    var view: SoundPackView? = null
    var previewPlayer: MediaPlayer? = null
    /**
     * Last list loaded from the repository, kept so that purchase updates can rebuild pack states
     * from it.
     */
    @JvmField
    var soundPacks: List<SoundPack>? = null
    /**
     * Set on every selection; handleUnZipEvent clears it once that pack's files are available.
     */
    var selectedPack: SoundPack? = null
    @JvmField
    var billingClient: BillingClient? = null
    private val disposables = CompositeDisposable()
    private var repository = App.repository
    private val prefs = App.prefs

    override fun detachView() {
        disposables.dispose()
        view = null
        try {
            previewPlayer?.stop()
            previewPlayer?.release()
            previewPlayer = null
            if (billingClient?.isReady == true) {
                billingClient?.endConnection()
                billingClient = null
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun stopPreview() {
        try {
            previewPlayer?.stop()
            view?.hidePreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun playPreview(previewUrl: String) {
        // Does nothing before attachView or after detachView, when previewPlayer is null.
        previewPlayer?.let { player ->
            player.reset()
            player.setDataSource(previewUrl)
            player.setOnPreparedListener(PreviewPreparedListener)
            player.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                    Log.d("StorePresenter","error playing preview what=$what extra=$extra")
                    view?.hidePreview()
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // hides the preview again.
                    return false
                }
            })
            player.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(p0: MediaPlayer) {
                    view?.hidePreview()
                }
            })
            player.prepareAsync()
        }
    }

    fun querySkuDetails(soundPacks: List<SoundPack>?) {
        // A null or empty list returns without showing anything.
        if (soundPacks.isNullOrEmpty()) {
            return
        }
        // Example: packs [P preloaded, X, Y] give lockedPacks [P Available] and skuList [X, Y];
        // SkuDetailsListener then appends Locked copies of X and Y for whichever ids Play returns.
        val lockedPacks = ArrayList<SoundPack>(soundPacks.size)
        val skuList = ArrayList<String?>()
        soundPacks.forEach {
            when {
                it.isPreLoadedPack -> {
                    val soundPack: SoundPack = it.copy()
                    soundPack.state = State.Available
                    lockedPacks.add(soundPack)
                }
                else -> {
                    skuList.add(it.purchaseId)
                }
            }
        }

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        // If billingClient is null, no query is made and the view is not updated.
        billingClient?.querySkuDetailsAsync(params,
            SkuDetailsListener(this, soundPacks, lockedPacks)
        )
    }

    override fun selectSoundPack(pack: SoundPack) {
        // Stored on both branches so handleUnZipEvent can announce when a download finishes.
        selectedPack = pack

        if (ChordPackManager.isSoundPackAvailable(pack)) {
            ChordsLooperActivity.launch(view!!.context, pack)
        } else {
            view?.context?.let {
                it.toast(
                    it.getString(R.string.downloading_soundpack_started, pack.title),
                    Toast.LENGTH_LONG
                )
            }
            // Starts separate downloads for the minor and major chord sounds; the pack opens only
            // on a later selection.
            ChordPackManager.startDownload(pack.minChordSounds)
            ChordPackManager.startDownload(pack.majChordSounds)
        }
    }

    override fun launchBilling(skuDetails: SkuDetails) {
        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        // The response code is only logged; the flow's results arrive through mPurchaseListener.
        val responseCode =
            billingClient?.launchBillingFlow(
                view?.context as
                        Activity, params
            )?.responseCode
        Log.d("zzz","responseCode=$responseCode")
    }

    override fun attachView(baseView: SoundPackView) {
        this.view = baseView
        previewPlayer = MediaPlayer().also { mp ->
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }

        // The view must be a StoreActivity, which serves as the client's context.
        billingClient = BillingClient.newBuilder(view as StoreActivity)
            .setListener(mPurchaseListener)
            .enablePendingPurchases()
            .build()

        // Loading is cleared both on each list and on completion, so it also clears when the
        // stream finishes without emitting.
        view?.setLoading(true)
        disposables.add(
            repository
                .getSoundPacks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    view?.setLoading(false)
                }
                .subscribe(
                    {
                        soundPacks = it
                        view?.setLoading(false)
                        // The connection starts only after packs are stored, because
                        // BillingConnectionListener reads soundPacks when setup finishes.
                        billingClient?.startConnection(BillingConnectionListener(this))
                    },
                    PrintErrorConsumer,
                    SoundPackLoadAction(1, this)
                )
        )
    }

    private val mPurchaseListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            Log.d(
                "zzz",
                "PurchasesUpdatedListener billingResult=$billingResult "
            )

            Log.d(
                "zzz",
                "PurchasesUpdatedListener purchases=$purchases "
            )

            if (purchases != null) {
                for (purchase in purchases) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // Only purchased items that are not yet acknowledged are acknowledged, on
                        // an io thread.
                        if (!purchase.isAcknowledged) {
                            val acknowledgePurchaseParams: AcknowledgePurchaseParams.Builder =
                                AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                            // Acknowledge the purchase in the background
                            Completable
                                .fromCallable(
                                    AcknowledgePurchaseCallable(
                                        this,
                                        acknowledgePurchaseParams
                                    )
                                )
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                    EmptyAction,
                                    IgnoreErrorConsumer
                                )
                        }
                    } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                        // Pending purchases get only a toast; SkuDetailsListener leaves them
                        // Locked.
                        view?.context?.toast(R.string.pending_purchase_message)
                    }
                }
            }

            // Refresh the SKU details so the pack states are updated
            querySkuDetails(soundPacks)
        }

    /**
     * Runs on the main thread for each UnZipEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleUnZipEvent(unZipEvent: UnZipEvent) {
        Log.d("zzz2", "handleUnZipEvent selectedSoundPack=$selectedPack")
        selectedPack?.let {
            Log.d("zzz2", "checking is soundPack is available")
            // If the pack is still incomplete, selectedPack stays set and the next event checks
            // again; clearing it after success shows the ready message only once.
            if (ChordPackManager.isSoundPackAvailable(it)) {
                view?.context?.let { context ->
                    context.toast(
                        context.getString(R.string.soundpack_ready_message, it.title),
                        Toast.LENGTH_LONG
                    )
                }
                selectedPack = null
            }
        }
    }
}
