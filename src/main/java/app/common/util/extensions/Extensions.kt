/*
 * Small helpers for Android views and contexts: toasts from text or a string resource, an endless
 * spin for an ImageView, and enabling or disabling a view with matching opacity.
 */
package app.common.util.extensions

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.Toast
import com.zh.chordslooper.R

fun Context.toast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

fun Context.toast(textResId: Int, duration: Int = Toast.LENGTH_SHORT) = toast(getString(textResId), duration)

/**
 * Spins the image until stopIndeterminantAnimationAndShowPauseImage is called.
 */
fun ImageView.playIndeterminantAnimation() {
    // Pivots on the view's own centre (half its width and height) and turns once per 1000 ms with
    // no end.
    startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        duration = 1000
        repeatCount = Animation.INFINITE
    })
}

fun ImageView.stopIndeterminantAnimationAndShowPauseImage() {
    // Clears whatever animation is running, not only the spin.
    clearAnimation()
    setImageResource(R.drawable.ic_pause_circle)
}

fun View.enable() {
    isEnabled = true
    alpha = 1f
}

/**
 * A disabled view ignores clicks and is shown faded.
 */
fun View.disable() {
    isEnabled = false
    alpha = 0.4f
}
