/*
 * Hosts the sound-pack store: a horizontal pager of packs with a page indicator, a progress bar,
 * an error line and a slide-in preview player, all driven by a StorePresenter. The activity serves
 * as the presenter's view, receiving pack lists, messages and loading state. It also relays
 * purchase, selection, preview and close requests from the adapter and player back to the
 * presenter. The presenter is attached in onCreate and detached in onDestroy, and it is subscribed
 * to the default EventBus only between onStart and onStop.
 */
package com.zh.chordslooper.ui.store

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.store.billing.SoundPackActionListener
import app.store.billing.SoundPackAdapter
import app.store.billing.SoundPackView
import app.store.billing.StoreContract
import app.store.billing.StorePresenter
import com.android.billingclient.api.SkuDetails
import com.zh.chordslooper.R
import com.zh.chordslooper.customviews.PreviewPlayerView
import com.zh.chordslooper.model.SoundPack
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import com.squareup.picasso.Picasso

class StoreActivity : AppCompatActivity(), SoundPackView, SoundPackActionListener, PreviewPlayerView.PlayerListener {

    /**
     * These fields are assigned in onCreate. Touching any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: StoreContract
    lateinit var progressBar: ProgressBar
    lateinit var adapter: SoundPackAdapter
    lateinit var errorTextView: TextView
    lateinit var previewPlayerView: PreviewPlayerView

    override fun showSoundPacks(soundPacks: List<SoundPack>) {
        setLoading(false)
        errorTextView.visibility = View.GONE
        Log.d("zzz", "onChordsPacksLoaded " + soundPacks)
        // hand the new list to the adapter's differ, which diffs it against the shown list
        adapter.submitList(soundPacks)
    }

    /**
     * setLoading(false) hides the error view, so the text has to be set and shown after that call,
     * not before it.
     */
    override fun showMessage(messageRes: Int) {
        setLoading(false)
        errorTextView.text = getString(messageRes)
        errorTextView.visibility = View.VISIBLE
    }

    /**
     * Fills in the player's title and cover and animates it in, then asks the presenter to play
     * the url. Picasso loads the cover asynchronously, so the image may appear after the player
     * has slid in.
     */
    override fun playPreview(url: String, title: String, imageUrl: String) {
        previewPlayerView.apply {
            titleTextView.text = context.getString(R.string.preview_sound_pack, title)
            // center-crop the cover around its middle
            Picasso.get().load(imageUrl).fit().centerCrop(Gravity.CENTER).into(coverImageView)
            startAnimation(showAnimation)
        }
        presenter.playPreview(url)
    }

    /**
     * Every loading change also hides the error line. Callers that want it visible, such as
     * showMessage, re-show it afterwards.
     */
    override fun setLoading(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        errorTextView.visibility = View.GONE
    }

    /**
     * This only stops playback. Hiding the player itself is done by hidePreview.
     */
    override fun onClose() {
        presenter.stopPreview()
    }

    override fun purchase(skuDetails: SkuDetails) {
        presenter.launchBilling(skuDetails)
    }

    override fun hidePreview() {
      previewPlayerView.startAnimation(previewPlayerView.hideAnimation)
    }

    override fun selectSoundPack(soundPack: SoundPack) {
        presenter.selectSoundPack(soundPack)
    }

    override val context: Context get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)
        progressBar = findViewById(R.id.progressBar)
        errorTextView = findViewById(R.id.errorTextView)
        previewPlayerView = findViewById(R.id.previewPlayerView)
        // Its close event comes back through onClose, which stops the preview.
        previewPlayerView.setListener(this)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        adapter =
            SoundPackAdapter(
                context = this,
                clickListener = this
            )
        recyclerView.adapter = adapter
        recyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<ScrollingPagerIndicator>(R.id.indicator)
            .attachToRecyclerView(recyclerView)
        // attachView runs last, after every lateinit view field is set, so any callback the
        // presenter makes while attaching finds them initialized.
        presenter = StorePresenter().also {
            it.attachView(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        // Clearing the player's listener keeps close events from reaching the destroyed activity.
        previewPlayerView.setListener(null)
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check avoids the EventBusException that EventBus throws when the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(presenter)) {
            EventBus.getDefault().register(presenter)
        }
    }

    override fun onStop() {
        super.onStop()
        // This pairs with onStart, so bus events reach the presenter only while the activity is
        // started, and a second stop does not try to unregister it again.
        if (EventBus.getDefault().isRegistered(presenter)) {
            EventBus.getDefault().unregister(presenter)
        }
    }
}
