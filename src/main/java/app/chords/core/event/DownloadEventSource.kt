package app.chords.core.event

import com.zh.chordslooper.model.IDownloadable
import com.zh.chordslooper.service.DownloadService
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.net.URL

/**
 * Downloads the item's file into the service's files dir, emitting the percentage read. It ends
 * with DownloadService.DownloadException once the service is cancelled.
 */
class DownloadEventSource(private val service: DownloadService, private val item: IDownloadable) : ObservableOnSubscribe<Int> {

    override fun subscribe(emitter: ObservableEmitter<Int>) {
        URL(item.downloadFileUrl).openStream().use { input ->
            File(service.filesDir, item.downloadFileName).outputStream().use { output ->
                val buffer = ByteArray(8192)
                var total = 0L
                var percent = -1
                while (true) {
                    if (service.cancelled) {
                        emitter.tryOnError(DownloadService.DownloadException())
                        return
                    }
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                    total += read
                    // Only a changed percentage is emitted, so the notification is not redrawn
                    // for every block.
                    val newPercent = (total * 100 / item.downloadFileLength).toInt()
                    if (newPercent != percent) {
                        percent = newPercent
                        emitter.onNext(percent)
                    }
                }
            }
        }
        emitter.onComplete()
    }
}
