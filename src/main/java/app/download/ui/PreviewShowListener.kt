/*
 * Animation listener that makes the preview player view visible when its animation starts, so a
 * show animation is seen from its first frame; the other callbacks do nothing.
 */
package app.download.ui

import android.util.Log
import android.view.View
import android.view.animation.Animation

import com.zh.chordslooper.customviews.PreviewPlayerView

class PreviewShowListener(val previewView: PreviewPlayerView) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
        Log.d("zzz", "onAnimationStart animShow")
        previewView.visibility = View.VISIBLE
    }
}
