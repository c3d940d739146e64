/*
 * Click listener that forwards the click to the preview player view's listener as onClose, and
 * does nothing when no listener is set.
 */
package app.download.ui

import android.view.View

import com.zh.chordslooper.customviews.PreviewPlayerView

class PreviewCloseClickListener(val previewView: PreviewPlayerView) : View.OnClickListener {

    override fun onClick(v: View?) {
        previewView.listener?.onClose()
    }
}
