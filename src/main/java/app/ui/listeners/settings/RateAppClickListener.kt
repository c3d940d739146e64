/*
 * Sends the user to this app's store listing, trying the market URI first and falling back to the
 * web listing.
 */
package app.ui.listeners.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import com.zh.chordslooper.ui.settings.SettingsActivity

class RateAppClickListener(private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        // NO_HISTORY drops the store screen from the back stack once it is left; MULTIPLE_TASK
        // with NEW_DOCUMENT opens it as a separate task.
        val goToPlayStore = Intent(Intent.ACTION_VIEW, uri)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        try {
            activity.startActivity(goToPlayStore)
        } catch (anfe: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
    }
}
