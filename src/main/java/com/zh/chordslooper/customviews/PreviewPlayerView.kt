/*
 * Slide-in panel with a cover image, a title and a close button for a preview. It inflates its
 * layout and builds 400 ms slide-in and slide-out animations whose listeners receive this view.
 * The cover, the title and both animations are public so outside code can fill and run them.
 * Closing is reported through the optional PlayerListener.
 */
package com.zh.chordslooper.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.download.ui.PreviewCloseClickListener
import app.download.ui.PreviewHideListener
import app.download.ui.PreviewShowListener
import com.zh.chordslooper.R

class PreviewPlayerView : ConstraintLayout {
    lateinit var coverImageView: ImageView
    lateinit var titleTextView: TextView
    private lateinit var closeImageView: ImageView

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs, 0) {
        init(ctx)
    }

    lateinit var showAnimation: Animation
    lateinit var hideAnimation: Animation
    @JvmField var listener: PlayerListener? = null

    private fun init(ctx: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_preview_player, this)

        coverImageView = findViewById(R.id.coverImageView)
        titleTextView = findViewById(R.id.titleTextView)
        closeImageView = findViewById(R.id.closeImageView)
        closeImageView.setOnClickListener(PreviewCloseClickListener(this))

        with (AnimationUtils.loadAnimation(context, R.anim.slide_in)) {
            duration = 400
            setAnimationListener(PreviewShowListener(this@PreviewPlayerView))
            showAnimation = this
        }

        with (AnimationUtils.loadAnimation(context, R.anim.slide_out)) {
            duration = 400
            setAnimationListener(PreviewHideListener(this@PreviewPlayerView))
            hideAnimation = this
        }
    }

    fun setListener(listener: PlayerListener?) {
        this.listener = listener
    }

    /**
     * Implemented by whoever needs to know that the panel was closed.
     */
    interface PlayerListener {
        fun onClose()
    }
}
