/*
 * Reads DownloadService.downloadCount and mirrors it on the progress view's bar, then posts the
 * view's progressUpdater on the view's updateHandler to run again 100 ms later, so each run
 * schedules the next one.
 */
package app.download.ui

import android.util.Log
import android.view.View

import com.zh.chordslooper.customviews.DownloadProgressView
import com.zh.chordslooper.service.DownloadService

class ProgressUpdater(val progressView: DownloadProgressView) : () -> Unit {

    override fun invoke() {
        Log.d("zzz", "updateProgress ${DownloadService.downloadCount}")

        val downloadCount = DownloadService.downloadCount
        // Example: a count of 0 gives an indeterminate bar, 42 gives a determinate bar at 42, and
        // 100 or more, or a negative count, makes the bar INVISIBLE while it keeps its space.
        when {
            downloadCount == 0 -> {    //when is starting up
                progressView.progressBar.visibility = View.VISIBLE
                progressView.progressBar.isIndeterminate = true
            }
            downloadCount in 1..99 -> {
                progressView.progressBar.visibility = View.VISIBLE
                progressView.progressBar.isIndeterminate = false
                progressView.progressBar.progress = downloadCount
            }
            else -> progressView.progressBar.visibility = View.INVISIBLE
        }

        // re-schedule the next update
        progressView.updateHandler.postDelayed(FunctionRunnable(progressView.progressUpdater), 100)
    }
}
