/*
 * Tests unpacking of downloaded chord zips and ChordPackManager's checks on the unpacked folders.
 * Each test writes zips into the download dir through zipped, then runs PackUnzipTask directly or
 * through ChordPackManager's handling of a finished-download event. A set counts as complete only
 * with exactly twelve files, and an entry path that leaves the target folder makes the task throw.
 */
package app.download

import android.os.Looper
import app.event.DownloadEvent
import app.event.UnZipEvent
import com.zh.chordslooper.model.ChordSounds
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PackUnzipTaskTest {
    /**
     * The default EventBus and the Rx plugins are shared by every test, so subscribers and
     * scheduler overrides must not outlive this one.
     */
    @After fun reset() {
        RxJavaPlugins.reset()
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().unregister(ChordPackManager)
    }

    private val unzipped = mutableListOf<ChordSounds>()

    @Subscribe fun onUnZip(e: UnZipEvent) { unzipped += e.chordSounds }

    /**
     * Writes <id>.zip with one single-byte entry per name and returns a ChordSounds with that id
     * and title min.
     */
    private fun zipped(id: String, names: List<String>): ChordSounds {
        ZipOutputStream(File(ChordPackManager.getDownloadDir(), "$id.zip").outputStream()).use { zip ->
            names.forEach { zip.putNextEntry(ZipEntry(it)); zip.write(1); zip.closeEntry() }
        }
        return ChordSounds(id, "min", "", 0)
    }

    private val notes = (1..12).map { "$it.wav" }

    @Test
    fun unzipSucceedsOnlyWithTwelveFiles() {
        val full = zipped("20", notes)
        assertTrue(PackUnzipTask(full).call())
        assertEquals(12, File(ChordPackManager.getDownloadDir(), "20").list()!!.size)
        // Eleven files make call return false rather than throw.
        assertFalse(PackUnzipTask(zipped("21", notes.drop(1))).call())
    }

    @Test
    fun finishedDownloadIsReportedOnlyWhenItsUnzipIsComplete() {
        EventBus.getDefault().register(this)
        // Computation-scheduler work now runs at once on the calling thread, so both unzips finish
        // inside the loop.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        val full = zipped("23", notes)
        val partial = zipped("24", notes.drop(1))
        for (sounds in listOf(partial, full)) {
            ChordPackManager.soundsById[sounds.id] = sounds
            ChordPackManager.handleDownloadEvent(DownloadEvent(11, sounds.id, sounds.title))
        }
        // Drains the main looper so the posted UnZipEvents reach onUnZip; the eleven-file pack
        // must not appear.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(full), unzipped)
    }

    @Test
    fun entryOutsideTheFolderIsRefused() {
        val sounds = zipped("22", listOf("../x"))
        assertThrows(IOException::class.java) { PackUnzipTask(sounds).call() }
        // With "../x", the refused entry would have landed directly in the download dir, one level
        // above the pack folder.
        assertFalse(File(ChordPackManager.getDownloadDir(), "x").exists())
    }

    @Test
    fun packAndSoundPackAvailability() {
        val dir = ChordPackManager.getDownloadDir()
        val min = ChordSounds("30", "min", "", 0)
        val maj = ChordSounds("31", "maj", "", 0)
        val pack = ChordCatalog.AMBIENT_PACK.copy(purchaseId = "lofi_pack", chordSounds = listOf(min, maj))
        assertTrue(ChordPackManager.isSoundPackAvailable(ChordCatalog.AMBIENT_PACK))
        File(dir, "30").mkdir()
        notes.drop(1).forEach { File(dir, "30/$it").createNewFile() }
        assertFalse(ChordPackManager.isPackDownloaded(min))
        File(dir, "30/1.wav").createNewFile()
        assertTrue(ChordPackManager.isPackDownloaded(min))
        assertFalse(ChordPackManager.isSoundPackAvailable(pack))
        File(dir, "31").mkdir()
        notes.forEach { File(dir, "31/$it").createNewFile() }
        assertTrue(ChordPackManager.isSoundPackAvailable(pack))
        // A thirteenth file makes the set incomplete again, so the count must be exactly twelve,
        // not at least twelve.
        File(dir, "30/13.wav").createNewFile()
        assertFalse(ChordPackManager.isSoundPackAvailable(pack))
    }
}
