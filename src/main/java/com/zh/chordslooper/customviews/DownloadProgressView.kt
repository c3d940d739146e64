/*
 * Banner that shows which sound pack is downloading, slides in and out, and drives progress
 * updates. While attached to a window it subscribes to the default EventBus: event code 10 shows
 * the banner, and any other code slides it out and drops queued updates. When pendingIds holds
 * ids, events and the current DownloadService item whose id is not in the set are ignored, while
 * an empty set accepts every id. Progress is refreshed by posting ProgressUpdater to
 * updateHandler, whose queue is cleared on hide and on detach.
 */
package com.zh.chordslooper.customviews

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.download.ui.CancelDownloadClickListener
import app.download.ui.DownloadHideListener
import app.download.ui.DownloadShowListener
import app.download.ui.ProgressUpdater
import app.event.DownloadEvent
import com.zh.chordslooper.R
import com.zh.chordslooper.model.ChordSounds
import com.zh.chordslooper.service.DownloadService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadProgressView : ConstraintLayout {
    private lateinit var titleTextView: TextView
    lateinit var progressBar: ProgressBar
    private lateinit var cancelImageView: ImageView
    /**
     * Empty means no filtering; setChordSoundsIds only ever adds to it.
     */
    private val pendingIds: HashSet<String> = HashSet()

    /**
     * The constructor body runs after the property initializers, so updateHandler and
     * progressUpdater already exist when init is called.
     */
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs, 0) {
        init(ctx)
    }

    private lateinit var showAnimation: Animation
    private lateinit var hideAnimation: Animation
    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the view.
     */
    val updateHandler: Handler = Handler()
    val progressUpdater: () -> Unit = ProgressUpdater(this)

    private fun init(ctx: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_download_progress_view, this)

        titleTextView = findViewById(R.id.titleTextView)
        progressBar = findViewById(R.id.downloadProgressBar)
        cancelImageView = findViewById(R.id.cancelImageView)
        cancelImageView.setOnClickListener(CancelDownloadClickListener(this))

        with (AnimationUtils.loadAnimation(context, R.anim.slide_in)) {
            duration = 400
            setAnimationListener(DownloadShowListener(this@DownloadProgressView))
            showAnimation = this
        }

        with (AnimationUtils.loadAnimation(context, R.anim.slide_out)) {
            duration = 400
            setAnimationListener(DownloadHideListener(this@DownloadProgressView))
            hideAnimation = this
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view can be attached more than once, and EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        Log.d("zzz", "onAttachedToWindow")
        val item = DownloadService.currentItemId
        // Example: with pendingIds {"a"} and a current item of "b" or null, the method returns
        // without showing anything.
        if (pendingIds.isNotEmpty() && !pendingIds.contains(item)) {
            return
        }
        DownloadService.currentItemTitle?.let {
            if (it.isNotEmpty()) {
                showDownloadProgress(it)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Stops any posted progressUpdater from running after the view is detached.
        updateHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDownloadEvent(event: DownloadEvent) {
        Log.d("zzz", "handleDownloadEvent=$event")
        val id = event.trackId
        if (pendingIds.isNotEmpty() && !pendingIds.contains(id)) {
            return
        }
        // Every code other than 10 hides the banner.
        if (event.event == 10) {
            showDownloadProgress(event.title)
        } else {
            Log.d("zzz", "DownloadProgressView hide")
            startAnimation(hideAnimation)
            updateHandler.removeCallbacksAndMessages(null)
        }
    }

    fun showDownloadProgress(title: String?) {
        Log.d("zzz", "DownloadProgressView show")
        titleTextView.text = context.getString(R.string.downloading_sound_pack, title)
        // Made visible before the slide-in starts so that the animation is drawn.
        visibility = View.VISIBLE
        startAnimation(showAnimation)
        updateHandler.post(progressUpdater)
    }

    /**
     * Ids accumulate across calls, and earlier ones stay in the set.
     */
    fun setChordSoundsIds(chordSounds: List<ChordSounds>) {
        chordSounds.forEach {
            pendingIds.add(it.id)
        }
    }

    companion object {
        @JvmStatic val INITIAL_PROGRESS = 0
    }
}
