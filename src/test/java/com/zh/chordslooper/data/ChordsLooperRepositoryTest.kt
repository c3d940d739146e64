/*
 * Tests the Room-backed repository while the stub sound-pack server serves the sample catalog.
 * getSoundPacks emits the cached packs first and then the API's, and the API packs are written to
 * the database without being awaited, so a later call sees all three. The second test checks that
 * stored packs survive closing and reopening the database, even after Room's master table is
 * dropped.
 */
package com.zh.chordslooper.data

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import app.download.ChordPackManager
import com.zh.chordslooper.App
import com.zh.chordslooper.model.ChordSounds
import com.zh.chordslooper.model.SoundPack
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.SoundPackServer

@RunWith(RobolectricTestRunner::class)
class ChordsLooperRepositoryTest {
    private val old = SoundPack("9", "Old", "d", "i", "p", "old", listOf(ChordSounds("90", "min", "u", 1)))

    @After
    fun tearDown() = EventBus.getDefault().unregister(ChordPackManager)

    /**
     * Blocks until the stream completes and returns every emitted list as sorted ids.
     */
    private fun packs() = App.repository.getSoundPacks().subscribeOn(Schedulers.io()).toList().blockingGet()
        .map { list -> list.map { it.id }.sorted() }

    /**
     * Any failure, such as the pack not being stored yet, yields null.
     */
    private fun cached(id: String) =
        runCatching { App.repository.getSoundPackFromDb(id).subscribeOn(Schedulers.io()).blockingGet() }.getOrNull()

    @Test
    fun soundPacksComeFromCacheThenApiAndApiPacksAreCached() {
        Completable.fromAction { App.database.soundPackDao().insertAll(listOf(old)) }
            .subscribeOn(Schedulers.io()).blockingAwait()
        val server = SoundPackServer.start(File(System.getProperty("stub.catalog")), Integer.getInteger("stub.port"))
        val (lists, lofi) = try {
            val lists = packs()
            val end = System.currentTimeMillis() + 10000
            // Polls every 20 ms for up to 10 seconds until the background caching has stored pack
            // 1.
            while (cached("1") == null && System.currentTimeMillis() < end) Thread.sleep(20)
            Pair(lists, cached("1"))
        } finally {
            server.stop()
        }
        // Two emissions: the old cached pack alone, then the API packs 0 and 1.
        assertEquals(listOf(listOf("9"), listOf("0", "1")), lists)
        assertEquals("Lo-Fi", lofi!!.title)
        assertEquals(listOf("20" to "min", "21" to "maj"), lofi.chordSounds.map { it.id to it.title })
        assertEquals(listOf(listOf("0", "1", "9")), packs())
    }

    @Test
    fun databaseStoresPacksAndValidatesItsSchemaWhenReopened() {
        Completable.fromAction { App.database.soundPackDao().insertAll(listOf(old)) }
            .subscribeOn(Schedulers.io()).blockingAwait()
        assertEquals(old, cached("9"))
        App.database.close()
        val context = RuntimeEnvironment.getApplication()
        val reopen = { Room.databaseBuilder(context, AppDatabase::class.java, "chords-looper-db").allowMainThreadQueries().build() }
        reopen().apply { assertEquals(listOf(old), soundPackDao().getAll()) }.close()
        // Dropping room_master_table removes Room's stored identity hash, so the next open must
        // recreate it and still read the same rows.
        SQLiteDatabase.openDatabase(context.getDatabasePath("chords-looper-db").path, null, SQLiteDatabase.OPEN_READWRITE)
            .apply { execSQL("DROP TABLE room_master_table") }.close()
        reopen().apply { assertEquals(old.chordSounds, soundPackDao().get("9")!!.chordSounds) }.close()
    }
}
