/*
 * Starts chord downloads through DownloadService, checks on disk whether packs are unpacked, and
 * unpacks each finished download. startDownload remembers the ChordSounds by id; when the finish
 * event arrives, handleDownloadEvent looks that id up and runs PackUnzipTask on a computation
 * thread. The result goes to DownloadCompleteConsumer and any error goes to ErrorToastConsumer,
 * both on the main thread. mContext is shared by all of this and must be assigned before any call.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import com.zh.chordslooper.model.ChordSounds
import com.zh.chordslooper.model.SoundPack
import com.zh.chordslooper.service.DownloadService

import app.event.DownloadEvent

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object ChordPackManager {

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, and
     * PackUnzipTask and ErrorToastConsumer read it too.
     */
    lateinit var mContext: Context
    /**
     * Lets the finish event be matched back to its sounds by trackId; starting the same id twice
     * replaces the earlier entry.
     */
    val soundsById = HashMap<String, ChordSounds>()


    fun startDownload(chordSounds: ChordSounds) {
        soundsById[chordSounds.id] = chordSounds
        val intent = Intent(
            mContext,
            DownloadService::class.java
        )
            .setAction(DownloadService.ACTION_DOWNLOAD)
        intent.putExtra("item", chordSounds)
        // From Android O onward, startForegroundService is needed to launch a service while the
        // app may be in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(intent)
        } else {
            mContext.startService(intent)
        }
    }


    fun getDownloadDir(): File {
        return mContext.filesDir
    }

    fun isPackDownloaded(chordSounds: ChordSounds): Boolean {
        val unzipFile = File(getDownloadDir(), chordSounds.downloadId)
        Log.d(
            "zzz",
            "isChordsPackAvailable $unzipFile"
        )
        try {
            Log.d(
                "zzz",
                "isChordsPackAvailable file.exists()=${unzipFile.exists()} file.listFiles().size=${unzipFile.listFiles().size}"
            )
        } catch (e: Exception) {
            Log.d("zzz", "e=${e}")
            e.printStackTrace()
        }
        // A pack counts as downloaded only when its unzip folder holds exactly 12 entries, the
        // same count PackUnzipTask requires.
        return unzipFile.exists() && unzipFile.listFiles() != null && unzipFile.listFiles().size == 12

    }


    fun isSoundPackAvailable(soundPack: SoundPack): Boolean {
        if (soundPack.isPreLoadedPack) {
            return true
        }
        return isPackDownloaded(soundPack.minChordSounds) && isPackDownloaded(soundPack.majChordSounds)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDownloadEvent(downloadEvent: DownloadEvent) {
        when (downloadEvent.event) {
            // the download has finished, unpack it
            11 -> {
                // Events for ids that were never passed to startDownload find nothing here and are
                // ignored.
                val soundPack = soundsById[(downloadEvent.trackId)]
                soundPack?.let {

                    Single.fromCallable(PackUnzipTask(soundPack))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            DownloadCompleteConsumer(soundPack),
                            ErrorToastConsumer
                        )
                }
            }
        }
    }


}
