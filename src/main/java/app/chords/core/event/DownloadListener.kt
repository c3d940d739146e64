/*
 * Mirrors one download's percentages into DownloadService's shared static fields and notification.
 * onSubscribe claims the service for the item and posts code 10. Each onNext redraws the
 * notification. Completion posts 11. An error posts 13 when the service was cancelled and 12
 * otherwise. Both then clear the shared state and call processQueue.
 */
package app.chords.core.event

import app.event.DownloadEvent
import com.zh.chordslooper.model.IDownloadable
import com.zh.chordslooper.service.DownloadService
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Follows one download on the main thread: keeps the service's current item, progress and
 * notification up to date, posts its DownloadEvents and then starts the next queued item.
 */
class DownloadListener(private val service: DownloadService, private val item: IDownloadable) : Observer<Int> {

    override fun onSubscribe(disposable: Disposable) {
        service.disposable = disposable
        DownloadService.currentItemId = item.downloadId
        DownloadService.currentItemTitle = item.downloadTitle
        DownloadService.downloadCount = 0
        EventBus.getDefault().post(DownloadEvent(10, item.downloadId, item.downloadTitle))
    }

    override fun onNext(percent: Int) {
        DownloadService.downloadCount = percent
        // Bytes are divided by 1048576 (1024 × 1024) and scaled by the percentage: a 5242880-byte
        // file at 40 shows 2 MB read.
        val megabytes = item.downloadFileLength / 1048576.0 * percent / 100
        service.showNotification(item.downloadTitle, percent, service.decimalFormat.format(megabytes) + " MB")
    }

    override fun onComplete() = finish(11)

    override fun onError(error: Throwable) = finish(if (service.cancelled) 13 else 12)

    private fun finish(event: Int) {
        EventBus.getDefault().post(DownloadEvent(event, item.downloadId, item.downloadTitle))
        DownloadService.currentItemId = ""
        DownloadService.currentItemTitle = ""
        // DownloadEventSource aborts whenever cancelled is set, so it is reset here before
        // processQueue starts the next item.
        service.cancelled = false
        service.disposable = null
        if (service.queue.isEmpty()) {
            service.removeNotification()
        }
        service.processQueue()
    }
}
