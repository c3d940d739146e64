/*
 * Animation listener that hides the preview player view once its animation ends, so a hide
 * animation plays out before the view leaves the layout.
 */
package app.download.ui

import android.view.View
import android.view.animation.Animation

import com.zh.chordslooper.customviews.PreviewPlayerView

class PreviewHideListener(val previewView: PreviewPlayerView) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        previewView.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }

}
