/*
 * Handles a click by showing a stopping message and sending DownloadService a cancel intent that
 * carries the service's current item id in the "itemId" extra.
 */
package app.download.ui

import android.content.Intent
import android.os.Build
import android.view.View

import app.common.util.extensions.toast
import com.zh.chordslooper.R
import com.zh.chordslooper.customviews.DownloadProgressView
import com.zh.chordslooper.service.DownloadService

class CancelDownloadClickListener(val progressView: DownloadProgressView) : View.OnClickListener {

    override fun onClick(v: View?) {
        // If the progress view has no context, the click does nothing: no toast and no intent.
        progressView.context?.run {
            toast(R.string.stopping_download_message)

            val itemId = DownloadService.currentItemId
            val downloadIntent = Intent(this, DownloadService::class.java).setAction(DownloadService.ACTION_CANCEL)
            downloadIntent.putExtra("itemId", itemId)

            // From API 26 the intent goes through startForegroundService, which requires the
            // service to call startForeground soon after starting; older versions use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(downloadIntent)
            } else {
                startService(downloadIntent)
            }
        }
    }
}
