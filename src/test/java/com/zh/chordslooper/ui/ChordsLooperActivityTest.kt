/*
 * Drives ChordsLooperActivity under Robolectric the way the app reaches it: start() clicks
 * IntroActivity's start view and builds the looper from the intent that click recorded. Tests then
 * work its spinners and buttons and check row colours and the queues of two SimpleExoPlayer
 * instances read by reflection. Spinner callbacks arrive through queued main-looper work, so
 * changes are followed by idle(), while playback on ExoPlayer's own thread is awaited with
 * waitFor. Every test must call start() first, since it sets a and c.
 */
package com.zh.chordslooper.ui

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import app.download.ChordCatalog
import app.download.ChordPackManager
import app.player.ExoChordPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.zh.chordslooper.R
import com.zh.chordslooper.model.ChordSounds
import com.zh.chordslooper.service.DownloadService
import com.zh.chordslooper.ui.intro.IntroActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChordsLooperActivityTest {
    /**
     * ChordPackManager is one object on the process-wide default EventBus and each test's app
     * start registers it, so it is taken off after every test.
     */
    @After fun reset() = EventBus.getDefault().unregister(ChordPackManager)

    private lateinit var a: ChordsLooperActivity
    private lateinit var c: ActivityController<ChordsLooperActivity>

    private fun start() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        intro.findViewById<View>(R.id.startTextView).performClick()
        c = Robolectric.buildActivity(ChordsLooperActivity::class.java, shadowOf(intro).nextStartedActivity).setup()
        a = c.get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * "player" holds the looped progression and "chordPlayer" the single chord played when a row
     * changes, as the tests below use them.
     */
    private fun exo(name: String = "player") =
        ExoChordPlayer::class.java.getDeclaredField(name).run { isAccessible = true; get(a.player) as SimpleExoPlayer }

    private fun uris(p: SimpleExoPlayer) = (0 until p.mediaItemCount).map { p.getMediaItemAt(it).localConfiguration!!.uri }

    private fun raw(vararg ids: Int) = ids.map { RawResourceDataSource.buildRawResourceUri(it) }

    private fun row(i: Int, spinner: Int) = a.chordsContainer.getChildAt(i).findViewById<Spinner>(spinner)

    private fun colors() = (0 until a.chordsContainer.childCount).map { (a.chordsContainer.getChildAt(it).background as ColorDrawable).color }

    /**
     * Real time must pass because ExoPlayer works on its own thread, so each round moves the
     * paused main looper 20 ms and sleeps 20 ms, about 250 rounds at most in 5 s, then asserts
     * once more so a timeout fails.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        assertTrue(cond())
    }

    @Test fun startLoopsDefaultProgressionFromRawAudio() {
        start()
        assertEquals(listOf("C", "G", "A", "F"), (0..3).map { row(it, R.id.chordKeySpinner).selectedItem })
        assertEquals(listOf("maj", "maj", "min", "maj"), (0..3).map { row(it, R.id.chordSpinner).selectedItem })
        assertEquals(raw(R.raw.cmaj, R.raw.gmaj, R.raw.amin, R.raw.fmaj), uris(exo()))
    }

    @Test fun playPauseSwitchesImageAndHighlightsRow() {
        start()
        val red = a.getColor(R.color.red)
        val black = a.getColor(R.color.black)
        a.playImageView.performClick()
        assertSame(a.pauseDrawable, a.playImageView.drawable)
        // Row 0 turns red at once, before playback starts; the wait for an index above 0 proves
        // the highlight then follows the player's current item.
        assertEquals(listOf(red, black, black, black), colors())
        waitFor { exo().isPlaying && exo().currentMediaItemIndex > 0 }
        assertEquals(List(4) { if (it == exo().currentMediaItemIndex) red else black }, colors())
        a.playImageView.performClick()
        assertSame(a.playDrawable, a.playImageView.drawable)
        assertFalse(exo().playWhenReady)
    }

    @Test fun chordCountAddsAndRemovesRows() {
        start()
        val count = a.findViewById<Spinner>(R.id.numOfChordsSpinner)
        // Position 5 means six chords, as position 0 gives one; the two new rows come in as A
        // minor.
        count.setSelection(5, false)
        idle()
        assertEquals(6, a.chordsContainer.childCount)
        assertEquals(raw(R.raw.cmaj, R.raw.gmaj, R.raw.amin, R.raw.fmaj, R.raw.amin, R.raw.amin), uris(exo()))
        count.setSelection(0, false)
        idle()
        assertEquals(1, a.chordsContainer.childCount)
        assertEquals(raw(R.raw.cmaj), uris(exo()))
        // Calling the listener directly with position 1 adds the row without idling, so the change
        // is made inside the callback.
        count.onItemSelectedListener!!.onItemSelected(count, null, 1, 1)
        assertEquals(2, a.chordsContainer.childCount)
    }

    @Test fun changingRowPlaysChordOrDownloadsItsSet() {
        start()
        // Key position 5 is D here, so row 1 becomes D major: only chordPlayer plays it, row 1
        // stays red until that chord ends, and the looped queue swaps just its second item.
        row(1, R.id.chordKeySpinner).setSelection(5, false)
        idle()
        assertEquals(raw(R.raw.dmaj), uris(exo("chordPlayer")))
        assertEquals(a.getColor(R.color.red), colors()[1])
        assertEquals(raw(R.raw.cmaj, R.raw.dmaj, R.raw.amin, R.raw.fmaj), uris(exo()))
        waitFor { exo("chordPlayer").playbackState == Player.STATE_ENDED }
        assertEquals(List(4) { a.getColor(R.color.black) }, colors())

        // Quality position 2 is min7, which starts a download instead of playing: the activity
        // toasts, starts DownloadService with MINOR_7 as "item" and keeps downloadPending true
        // until play is pressed.
        row(0, R.id.chordSpinner).setSelection(2, false)
        idle()
        assertEquals("Downloading min7 chords", ShadowToast.getTextOfLatestToast())
        val download = shadowOf(a.application).nextStartedService
        assertEquals(DownloadService::class.java.name, download.component!!.className)
        assertEquals(DownloadService.ACTION_DOWNLOAD, download.action)
        assertEquals(ChordCatalog.MINOR_7, download.getParcelableExtra<ChordSounds>("item"))
        assertTrue(a.downloadPending)
        a.playImageView.performClick()
        assertFalse(a.downloadPending)
    }

    /**
     * Eleven files in the set folder still count as missing, so choosing maj7 (position 3) asks
     * for MAJOR_7; a twelfth file makes the set present, and row 2's A chord then plays from a.wav
     * in that folder.
     */
    @Test fun setCountsAsDownloadedOnlyWithTwelveFiles() {
        start()
        val dir = File(ChordPackManager.getDownloadDir(), "11").apply { mkdirs() }
        (1..11).forEach { File(dir, "$it.wav").writeText("") }
        row(2, R.id.chordSpinner).setSelection(3, false)
        idle()
        assertEquals(ChordCatalog.MAJOR_7, shadowOf(a.application).nextStartedService.getParcelableExtra<ChordSounds>("item"))
        File(dir, "a.wav").writeText("")
        // Going to position 1 and back is needed because choosing the position already selected
        // fires no callback.
        row(2, R.id.chordSpinner).setSelection(1, false)
        idle()
        row(2, R.id.chordSpinner).setSelection(3, false)
        idle()
        assertNull(shadowOf(a.application).nextStartedService)
        assertEquals(listOf(Uri.fromFile(File(dir, "a.wav"))), uris(exo("chordPlayer")))
    }

    @Test fun speedChangeAppliesAndWarnsOnce() {
        start()
        val speed = a.findViewById<Spinner>(R.id.speedSpinner)
        // Positions 0, 1 and 2 give speeds 0.9, 1.0 and 1.1; the distortion toast shows only on
        // the first change away from 1.0, so the count stays at one after 1.1.
        speed.setSelection(0, false)
        idle()
        assertEquals(0.9f, exo().playbackParameters.speed)
        assertEquals("This will cause some distortion to the sound", ShadowToast.getTextOfLatestToast())
        speed.setSelection(2, false)
        idle()
        assertEquals(1.1f, exo().playbackParameters.speed)
        assertEquals(1, ShadowToast.shownToastCount())
        speed.onItemSelectedListener!!.onItemSelected(speed, null, 1, 1)
        assertEquals(1.0f, exo().playbackParameters.speed)
    }

    @Test fun closingReleasesBothPlayersAndTheEqualizer() {
        start()
        val chordThread = exo("chordPlayer").playbackLooper.thread
        val eq = a.player.getEqualizerController()!!.equalizer
        // Runs the lifecycle to onDestroy, which must release both players and the equalizer: the
        // chord player's playback thread ends, and a released Equalizer throws
        // IllegalStateException when read.
        c.pause().stop().destroy()
        chordThread.join(5000)
        assertFalse(chordThread.isAlive)
        assertThrows(IllegalStateException::class.java) { eq.getBandLevel(0) }
    }

    @Test fun eqPopupSetsAndResetsBandsAndClosesOnBack() {
        start()
        a.eqTextView.performClick()
        val popup = shadowOf(a.application).latestPopupWindow
        assertTrue(popup.isShowing)
        val bands = popup.contentView.findViewById<LinearLayout>(R.id.container)
        val eq = a.player.getEqualizerController()!!
        // Five bands here; seek progress counts up from the lowest band level, so with a lowest
        // level of -1500 a progress of 500 sets the band to -1000.
        assertEquals(5, bands.childCount)
        val default = eq.defaultEqPreset.bandPresets[2].level
        val seek = bands.getChildAt(2).findViewById<SeekBar>(R.id.seekBar)
        shadowOf(seek).onSeekBarChangeListener.onProgressChanged(seek, 500, true)
        assertEquals((eq.eqPreset.lowestBandLevel + 500).toShort(), eq.equalizer.getBandLevel(2))
        // Reset restores the default preset's level and keeps five band rows rather than adding
        // more.
        popup.contentView.findViewById<View>(R.id.resetTextView).performClick()
        assertEquals(default, eq.equalizer.getBandLevel(2))
        assertEquals(5, bands.childCount)
        idle()
        // Back reaches the popup through its content view and closes it; a fresh popup then closes
        // from its close icon.
        popup.contentView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(popup.isShowing)
        a.eqTextView.performClick()
        val again = shadowOf(a.application).latestPopupWindow
        again.contentView.findViewById<View>(R.id.closeImageView).performClick()
        assertFalse(again.isShowing)
    }
}
