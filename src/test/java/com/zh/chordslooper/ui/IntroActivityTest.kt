/*
 * Checks what the app sets up on launch and where the launcher's IntroActivity leads: settings as
 * a plain start, the store for a result with request code 1000, and the looper with the Ambient
 * pack as its "soundPack" extra.
 */
package com.zh.chordslooper.ui

import android.widget.TextView
import app.download.ChordCatalog
import app.download.ChordPackManager
import com.zh.chordslooper.App
import com.zh.chordslooper.R
import com.zh.chordslooper.model.SoundPack
import com.zh.chordslooper.ui.intro.IntroActivity
import com.zh.chordslooper.ui.settings.SettingsActivity
import com.zh.chordslooper.ui.store.StoreActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {
    /**
     * Leaves the shared default EventBus without ChordPackManager, whose registration at app start
     * this test checks.
     */
    @After fun reset() = EventBus.getDefault().unregister(ChordPackManager)

    @Test fun launchShowsIntroThatOpensSettingsStoreAndLooper() {
        val app = RuntimeEnvironment.getApplication()
        // assertSame compares identity, so App.prefs must be the very instance for
        // "ChordsLooperPref" in private mode (0), not just an equal one.
        assertSame(app.getSharedPreferences("ChordsLooperPref", 0), App.prefs)
        assertEquals("chords-looper-db", App.database.openHelper.databaseName)
        assertNotNull(App.repository)
        assertTrue(ChordPackManager.getDownloadDir().isDirectory)
        assertTrue(EventBus.getDefault().isRegistered(ChordPackManager))

        // The launcher intent comes from the manifest, so this proves IntroActivity is the
        // declared launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(IntroActivity::class.java.name, launch.component!!.className)
        val intro = Robolectric.buildActivity(IntroActivity::class.java, launch).setup().get()
        val views = listOf(R.id.settingsImageView, R.id.storeTextView, R.id.startTextView).map { intro.findViewById<TextView>(it) }
        assertEquals(listOf("Settings", "Sound Packs", "Start"), views.map { it.text.toString() })

        views[0].performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        views[1].performClick()
        // The store is the only screen started for a result, so it is read from the for-result
        // queue rather than nextStartedActivity.
        val store = shadowOf(intro).nextStartedActivityForResult
        assertEquals(1000, store.requestCode)
        assertEquals(StoreActivity::class.java.name, store.intent.component!!.className)
        views[2].performClick()
        val looper = shadowOf(intro).nextStartedActivity
        assertEquals(ChordsLooperActivity::class.java.name, looper.component!!.className)
        assertEquals(ChordCatalog.AMBIENT_PACK, looper.getParcelableExtra<SoundPack>("soundPack"))
    }
}
