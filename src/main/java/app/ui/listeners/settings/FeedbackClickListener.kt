/*
 * Opens a chooser for an email send intent addressed to support. The intent carries the calling
 * package and calling activity under both the androidx and the support-library extra keys. The
 * support address is placed ahead of any EMAIL extra already on the intent, and a multiple-send
 * action is turned back into a single send before the chooser starts.
 */
package app.ui.listeners.settings

import android.content.Intent
import android.view.View

import com.zh.chordslooper.ui.settings.SettingsActivity

import java.util.ArrayList

class FeedbackClickListener(private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val callingActivity = activity.componentName
        val intent = Intent()
                .setAction(Intent.ACTION_SEND)
                .putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", activity.packageName)
                .putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", activity.packageName)
                .putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", callingActivity)
                .putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", callingActivity)
        intent.apply {
            // NEW_DOCUMENT opens the mail app as its own entry in recents rather than inside this
            // task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            // The message/rfc822 type narrows the chooser to apps that handle email.
            type = "message/rfc822"
        }
        ArrayList<String>().run {
            add("support@app.example")
            val target: ArrayList<String> = this
            // Addresses already on the intent are appended after the new ones
            val destination = intent.getStringArrayExtra(Intent.EXTRA_EMAIL)
            val mergeSize = destination?.size ?: 0
            // Example: one support address and two existing addresses give an array of three, with
            // support at index 0 and the others at 1 and 2; with no existing extra, mergeSize is 0
            // and the array holds only support.
            val merge = arrayOfNulls<String>(target.size + mergeSize)
            target.toArray(merge)
            destination?.copyInto(merge, target.size, 0, mergeSize)
            intent.putExtra(Intent.EXTRA_EMAIL, merge)
        }

        // No streams are attached, so a multiple-send falls back to a single send
        if (Intent.ACTION_SEND_MULTIPLE == intent.action) {
            intent.action = Intent.ACTION_SEND
            intent.removeExtra(Intent.EXTRA_STREAM)
        }
        // A null title lets the system use its default chooser heading.
        activity.startActivity(Intent.createChooser(intent, null))
    }

}
