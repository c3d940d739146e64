package com.zh.chordslooper.service

import android.os.Looper
import app.download.ChordPackManager
import app.event.DownloadEvent
import com.zh.chordslooper.model.ChordSounds
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.SoundPackServer

@RunWith(RobolectricTestRunner::class)
class DownloadQueueTest {
    companion object {
        lateinit var server: SoundPackServer
        @JvmStatic @BeforeClass fun start() { server = SoundPackServer.start(File(System.getProperty("stub.catalog")), Integer.getInteger("stub.port")) }
        @JvmStatic @AfterClass fun stop() = server.stop()
    }

    @After fun reset() = EventBus.getDefault().unregister(ChordPackManager)

    private val events = mutableListOf<Pair<Int, String>>()

    @Subscribe
    fun onDownloadEvent(event: DownloadEvent) {
        events += event.event to event.trackId
    }

    @Test
    fun repeatsAreIgnoredAndNextStartsAfterCurrentEnds() {
        DownloadService.currentItemId = ""
        reset() // no unzip of these sets after the test
        EventBus.getDefault().register(this)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        val min = ChordSounds("20", "min", server.baseUrl() + "1/20.zip", 1000)
        val maj = ChordSounds("21", "maj", server.baseUrl() + "1/21.zip", 1000)
        for (sounds in listOf(min, min, maj, maj)) {
            ChordPackManager.startDownload(sounds)
            service.onStartCommand(app.nextStartedService, 0, 1)
        }
        val end = System.currentTimeMillis() + 5000
        while (events.size < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        EventBus.getDefault().unregister(this)
        assertEquals(listOf(10 to "20", 11 to "20", 10 to "21", 11 to "21"), events)
    }
}
