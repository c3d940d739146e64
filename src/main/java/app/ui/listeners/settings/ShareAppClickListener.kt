/*
 * Shares a plain-text invitation containing the app's store link through a chooser titled "Share".
 */
package app.ui.listeners.settings

import android.content.Intent
import android.view.View

import com.zh.chordslooper.ui.settings.SettingsActivity

class ShareAppClickListener(private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out Chords Looper App!")
            // The message is the subject line, a newline, and a store link built from this app's
            // package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out Chords Looper App!" + "\nPlay Store Link: https://play.google.com/store/apps/details?id=" + activity.packageName)
            activity.startActivity(Intent.createChooser(sendIntent, "Share"))
        } catch (ignore: Exception) {
        }
    }

}
