/*
 * Key listener that dismisses the popup on Back and consumes the event, swallowing any exception
 * thrown by dismiss; other keys return false and pass on.
 */
package app.equalizer

import android.view.KeyEvent
import android.view.View
import android.widget.PopupWindow

class PopupDismissOnBackListener(val popupWindow: PopupWindow) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                popupWindow.dismiss()
            } catch (e: Exception) {
            }
            return true
        }
        return false
    }
}
