/*
 * Builds the settings screen. A spinner lists the note-naming conventions, and its position is
 * restored from the private "ChordsLooperPref" preferences under "selectedNoteNameConvention"
 * before NoteNameConventionListener is attached to handle changes. The remaining rows, for
 * feedback, sharing, rating, licenses, terms, website and donation, each pass their click to a
 * dedicated listener built with this activity.
 */
package com.zh.chordslooper.ui.settings

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.zh.chordslooper.R
import com.zh.chordslooper.model.NotesNamingConvention
import androidx.appcompat.app.AppCompatActivity
import app.ui.listeners.settings.DonationClickListener
import app.ui.listeners.settings.FeedbackClickListener
import app.ui.listeners.settings.NoteNameConventionListener
import app.ui.listeners.settings.OpenLicensesClickListener
import app.ui.listeners.settings.RateAppClickListener
import app.ui.listeners.settings.ShareAppClickListener
import app.ui.listeners.settings.TermsClickListener
import app.ui.listeners.settings.WebsiteClickListener

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val noteNamingConvention = NotesNamingConvention.values()
        // Exactly three labels are built. The enum must therefore have at least three values, or
        // the loop throws ArrayIndexOutOfBoundsException, and any values past the third never
        // appear in the spinner.
        val noteNamings = Array(3) { "" }
        for (i in noteNamings.indices) {
            noteNamings[i] = noteNamingConvention[i].description
        }

        // Spinner positions equal enum ordinals, which is what lets a stored int index map back to
        // a convention.
        val adapter = ArrayAdapter<String>(this, R.layout.spinner_note_naming_item, noteNamings)
        val sp = findViewById<AppCompatSpinner>(R.id.note_convention_spinner)
        sp.adapter = adapter

        // SRC_ATOP tints only the background's non-transparent pixels and keeps its shape.
        sp.background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        val selected =
            getSharedPreferences("ChordsLooperPref", Context.MODE_PRIVATE).getInt(
                "selectedNoteNameConvention",
                0
            )
        // The default 0 selects the first convention when nothing has been stored yet. Passing
        // false sets the position without animating the change.
        sp.setSelection(selected, false)

        // The listener receives this adapter, whose positions follow enum order.
        sp.onItemSelectedListener = NoteNameConventionListener(this, adapter)

        //SEND FEEDBACK EMAIL
        val feedbackTextView = findViewById<TextView>(R.id.send_feedback_email)
        // OR-ing in the flag adds underlining and keeps every paint flag that was already set.
        feedbackTextView.paintFlags = feedbackTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        feedbackTextView.setOnClickListener(FeedbackClickListener(this))

        //Share app link
        findViewById<View>(R.id.share_container).setOnClickListener(ShareAppClickListener(this))

        //Rate me
        findViewById<View>(R.id.enjoy_container).setOnClickListener(RateAppClickListener(this))

        //Open source licenses
        findViewById<View>(R.id.software_licenses_container).setOnClickListener(OpenLicensesClickListener(this))

        //terms and conditions
        findViewById<View>(R.id.terms_conditions_container).setOnClickListener(TermsClickListener(this))

        //website
        findViewById<View>(R.id.website_container).setOnClickListener(WebsiteClickListener(this))

        //Donation
        findViewById<View>(R.id.donation_container).setOnClickListener(DonationClickListener(this))

        //Version:
        val versionTextView = findViewById<TextView>(R.id.version_description)
        versionTextView.text = "1.3 - 5"
    }

}
