/*
 * Reaches SettingsActivity through IntroActivity's settings view and checks the saved note-name
 * choice, which a looper opened afterwards applies to its key spinners, and the intents the
 * settings rows start. JUnit makes a new instance for each test, so each test gets its own intro.
 */
package com.zh.chordslooper.ui.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import app.download.ChordPackManager
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.zh.chordslooper.R
import com.zh.chordslooper.ui.ChordsLooperActivity
import com.zh.chordslooper.ui.intro.IntroActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @After fun reset() = EventBus.getDefault().unregister(ChordPackManager)

    /**
     * Built when the test instance is made, before any test body runs, so open() can click its
     * views from any test.
     */
    private val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()

    /**
     * Clicks the view and returns the intent that click started, so the next activity gets the
     * same extras as in the app.
     */
    private fun open(id: Int) = intro.findViewById<View>(id).performClick().let { shadowOf(intro).nextStartedActivity }

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java, open(R.id.settingsImageView)).setup().get()

    /**
     * Position 1 switches to Do-Re-Mi names, so the default C, G, A, F progression shows as Do,
     * Sol, La, Fa; the choice is stored as an int under selectedNoteNameConvention and a new
     * settings screen reads it back.
     */
    @Test fun noteNameConventionIsSavedAndUsedByLooper() {
        settings().findViewById<Spinner>(R.id.note_convention_spinner).setSelection(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, intro.getSharedPreferences("ChordsLooperPref", 0).getInt("selectedNoteNameConvention", 0))
        assertEquals(1, settings().findViewById<Spinner>(R.id.note_convention_spinner).selectedItemPosition)
        val looper = Robolectric.buildActivity(ChordsLooperActivity::class.java, open(R.id.startTextView)).setup().get()
        val keys = (0..3).map { looper.chordsContainer.getChildAt(it).findViewById<Spinner>(R.id.chordKeySpinner).selectedItem }
        assertEquals(listOf("Do", "Sol", "La", "Fa"), keys)
        val spinner = settings().findViewById<Spinner>(R.id.note_convention_spinner)
        // Calling the listener directly with position 2 stores it at once, without idling the
        // looper.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 2, 2)
        assertEquals(2, intro.getSharedPreferences("ChordsLooperPref", 0).getInt("selectedNoteNameConvention", 0))
    }

    @Test fun rowsOpenTheirPages() {
        val s = settings()
        fun click(id: Int): Intent {
            s.findViewById<View>(id).performClick()
            return shadowOf(s).nextStartedActivity
        }
        // The feedback row starts a chooser whose EXTRA_INTENT holds the mail intent.
        val mail = click(R.id.send_feedback_email).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        assertArrayEquals(arrayOf("support@app.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        val share = click(R.id.share_container)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", text.type)
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.zh.chordslooper"))
        assertEquals(Uri.parse("market://details?id=com.zh.chordslooper"), click(R.id.enjoy_container).data)
        assertEquals(OssLicensesMenuActivity::class.java.name, click(R.id.software_licenses_container).component!!.className)
        val pages = listOf(R.id.terms_conditions_container, R.id.website_container, R.id.donation_container).map { click(it) }
        assertEquals(List(3) { Intent.ACTION_VIEW }, pages.map { it.action })
        assertEquals(listOf("https://www.app.example/terms", "https://www.app.example/", "https://www.app.example/donate"), pages.map { it.dataString })
        assertEquals("1.3 - 5", s.findViewById<TextView>(R.id.version_description).text.toString())
    }

    /**
     * checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
     * nothing resolves; only the web URL is given a browser, so the market intent fails and the
     * row must fall back to the Play web page.
     */
    @Test fun rateFallsBackToWebWithoutStoreApp() {
        val s = settings()
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zh.chordslooper"))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(s.packageManager).addResolveInfoForIntent(web, browser)
        shadowOf(s.application).checkActivities(true)
        s.findViewById<View>(R.id.enjoy_container).performClick()
        assertEquals(web.data, shadowOf(s).nextStartedActivity.data)
    }
}
