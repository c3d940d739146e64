/*
 * End-to-end tests of DownloadService against the stub sound-pack server, started once for the
 * class. ChordPackManager.startDownload only requests a service start; startService builds the
 * service from that intent. The IO scheduler override holds each download until waitFor triggers
 * it, and the main looper delivers DownloadEvents and UnZipEvents to this test. Events are
 * recorded as code:itemId, so the tests check a success, a failure followed by the queue, and a
 * cancel from the player's progress view.
 */
package com.zh.chordslooper.service

import android.app.Notification
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.animation.Transformation
import android.widget.Spinner
import android.widget.TextView
import app.download.ChordPackManager
import app.event.DownloadEvent
import app.event.UnZipEvent
import com.zh.chordslooper.App
import com.zh.chordslooper.R
import com.zh.chordslooper.model.ChordSounds
import com.zh.chordslooper.ui.ChordsLooperActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.SoundPackServer

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {
    companion object {
        lateinit var server: SoundPackServer
        @JvmStatic @BeforeClass fun start() {
            server = SoundPackServer.start(File(System.getProperty("stub.catalog")), Integer.getInteger("stub.port"))
        }
        @JvmStatic @AfterClass fun stop() = server.stop()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val io = TestScheduler()
    private val events = mutableListOf<String>()
    private var unzipped: ChordSounds? = null
    private var service: DownloadService? = null
    private var lastProgress: Notification? = null
    private var looper: ChordsLooperActivity? = null

    @Subscribe
    fun onDownload(e: DownloadEvent) {
        // The notification is captured while code 11 is being posted, before finish goes on to
        // remove it.
        events += "${e.event}:${e.trackId}"
        if (e.event == 11) lastProgress = shadowOf(service).lastForegroundNotification
    }

    @Subscribe
    fun onUnZip(e: UnZipEvent) {
        unzipped = e.chordSounds
    }

    @Before
    fun setUp() {
        // Clears the shared current item and the started-service record an earlier test may have
        // left.
        DownloadService.currentItemId = ""
        shadowOf(app).clearStartedServices()
        EventBus.getDefault().register(this)
        // downloads start from the main thread and run when the test lets them (io.triggerActions)
        RxJavaPlugins.setIoSchedulerHandler { if (Looper.myLooper() == Looper.getMainLooper()) io else it }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().unregister(ChordPackManager)
        looper?.let { EventBus.getDefault().unregister(it); EventBus.getDefault().unregister(it.downloadProgressView) }
    }

    /**
     * Takes the first list getSoundPacks emits; its first pack holds the min7 and maj7 sets used
     * below.
     */
    private fun ambient() = App.repository.getSoundPacks().subscribeOn(Schedulers.newThread()).blockingFirst()[0]

    /**
     * Each pass runs pending IO work, drains the main looper and sleeps 20 ms, for at most 10
     * seconds, then asserts the condition.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            io.triggerActions()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /**
     * Builds the service from the intent startDownload left on the shadow application, runs its
     * first start command and keeps it for onDownload.
     */
    private fun startService() = Robolectric.buildService(DownloadService::class.java, shadowOf(app).nextStartedService)
        .create().startCommand(0, 1).get().also { service = it }

    @Test
    fun downloadsSetShowingProgressThenUnzipsIt() {
        val min7 = ambient().chordSounds.first { it.title == "min7" }
        ChordPackManager.startDownload(min7)
        val first = shadowOf(startService()).lastForegroundNotification
        assertEquals("min7", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(100, first.extras.getInt(Notification.EXTRA_PROGRESS_MAX))
        assertEquals("Cancel", first.actions[0].title)
        assertEquals(DownloadService.ACTION_CANCEL, shadowOf(first.actions[0].actionIntent).savedIntent.action)
        waitFor { unzipped != null }
        // Item 10 gets only the start and completion codes, and the notification at completion
        // already shows 100.
        assertEquals(listOf("10:10", "11:10"), events)
        assertEquals(100, lastProgress!!.extras.getInt(Notification.EXTRA_PROGRESS))
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals(min7, unzipped)
        // The unzip lands in filesDir under the item id, with the twelve files a complete set
        // needs.
        assertEquals(12, File(app.filesDir, "10").listFiles()!!.size)
    }

    @Test
    fun failedDownloadIsReportedAndTheQueueMovesOnIgnoringRepeats() {
        val missing = ChordSounds("x", "x", server.baseUrl() + "missing.zip", 1)
        val maj7 = ambient().chordSounds.first { it.title == "maj7" }
        ChordPackManager.startDownload(missing)
        val service = startService()
        // Of these three starts only one maj7 stays queued: the repeat and the item already
        // started are dropped.
        for (item in listOf(maj7, maj7, missing)) {
            ChordPackManager.startDownload(item)
            service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        }
        assertEquals(listOf(maj7), service.queue.toList())
        waitFor { unzipped != null }
        // The missing file fails with code 12, and the queue then starts maj7 (id 11), which
        // completes.
        assertEquals(listOf("10:x", "12:x", "10:11", "11:11"), events)
    }

    @Test
    fun progressViewShowsDownloadOfItsPackAndItsCancelStopsIt() {
        val pack = ambient()
        val intent = Intent(app, ChordsLooperActivity::class.java).putExtra("soundPack", pack)
        val activity = Robolectric.buildActivity(ChordsLooperActivity::class.java, intent).setup().get().also { looper = it }
        // Picking the third entry in the first row's spinner makes the activity ask for the min7
        // download; idling delivers that request.
        activity.chordsContainer.getChildAt(0).findViewById<Spinner>(R.id.chordSpinner).setSelection(2)
        shadowOf(Looper.getMainLooper()).idle()
        val service = startService()
        // Forgets the download start so the next started service is the cancel request from the
        // view.
        shadowOf(app).clearStartedServices()
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.downloadProgressView
        assertEquals(View.VISIBLE, view.visibility)
        assertTrue(view.progressBar.isIndeterminate)
        assertEquals(app.getString(R.string.downloading_sound_pack, "min7"),
            view.findViewById<TextView>(R.id.titleTextView).text.toString())
        view.findViewById<View>(R.id.cancelImageView).performClick()
        assertEquals(app.getString(R.string.stopping_download_message), ShadowToast.getTextOfLatestToast())
        val cancel = shadowOf(app).nextStartedService
        assertEquals(DownloadService.ACTION_CANCEL, cancel.action)
        assertEquals("10", cancel.getStringExtra("itemId"))
        // The cancel intent makes the running download end with 13, the cancelled code, instead of
        // 12.
        service.onStartCommand(cancel, 0, 2)
        waitFor { events.size == 2 }
        assertEquals(listOf("10:10", "13:10"), events)
        // Steps any running animation from 0 to 1000 ms so its end state applies before visibility
        // is checked.
        view.animation?.run {
            getTransformation(0, Transformation())
            getTransformation(1000, Transformation())
        }
        assertEquals(View.GONE, view.visibility)
    }
}
