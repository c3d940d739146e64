/*
 * Click listeners that hand a fixed web address to the system as an ACTION_VIEW intent. The
 * subclasses differ only in the address they give PageClickListener.
 */
package app.ui.listeners.settings

import android.content.Intent
import android.net.Uri
import android.view.View

import com.zh.chordslooper.ui.settings.SettingsActivity

/**
 * Opens one of the app's web pages in the browser.
 */
open class PageClickListener(private val activity: SettingsActivity, private val url: String) : View.OnClickListener {
    /**
     * The clicked view is ignored, so every click opens the same page.
     */
    override fun onClick(v: View?) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

class TermsClickListener(activity: SettingsActivity) : PageClickListener(activity, "https://www.app.example/terms")

class WebsiteClickListener(activity: SettingsActivity) : PageClickListener(activity, "https://www.app.example/")

class DonationClickListener(activity: SettingsActivity) : PageClickListener(activity, "https://www.app.example/donate")
