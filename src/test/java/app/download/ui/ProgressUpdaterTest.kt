/*
 * Checks that DownloadProgressView keeps re-reading the static DownloadService.downloadCount on
 * the main looper and mirrors it in its progress bar. At 0 the bar is indeterminate, at 42 it
 * shows 42, and at 100 it is hidden.
 */
package app.download.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import app.download.ChordPackManager
import com.zh.chordslooper.customviews.DownloadProgressView
import com.zh.chordslooper.service.DownloadService
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressUpdaterTest {
    @After fun reset() = EventBus.getDefault().unregister(ChordPackManager)

    @Test
    fun progressBarFollowsDownloadCount() {
        val view = DownloadProgressView(Robolectric.buildActivity(Activity::class.java).setup().get(), null)
        val bar = view.progressBar
        val looper = shadowOf(Looper.getMainLooper())
        DownloadService.downloadCount = 0
        view.showDownloadProgress("Lo-Fi")
        looper.idle()
        assertEquals(View.VISIBLE, bar.visibility)
        assertTrue(bar.isIndeterminate)
        DownloadService.downloadCount = 42
        // Moving the main looper clock 100 ms runs the view's pending check, which picks up the
        // new count.
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(View.VISIBLE, bar.visibility)
        assertFalse(bar.isIndeterminate)
        assertEquals(42, bar.progress)
        DownloadService.downloadCount = 100
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(View.INVISIBLE, bar.visibility)
    }
}
