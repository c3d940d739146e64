/*
 * Starts the OSS licenses activity from Google Play services, which lists the open-source licenses
 * of bundled libraries.
 */
package app.ui.listeners.settings

import android.content.Intent
import android.view.View

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.zh.chordslooper.ui.settings.SettingsActivity

class OpenLicensesClickListener(private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(Intent(activity, OssLicensesMenuActivity::class.java))
    }

}
