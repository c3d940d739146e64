/*
 * Click listener that dismisses the given popup window.
 */
package app.equalizer

import android.view.View
import android.widget.PopupWindow

class PopupDismissClickListener(val popupWindow: PopupWindow) : View.OnClickListener {

    override fun onClick(v: View?) {
        popupWindow.dismiss()
    }
}
