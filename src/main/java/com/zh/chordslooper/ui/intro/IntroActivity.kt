/*
 * Shows the intro screen and gives its settings, store and start views one shared listener class
 * each, with a distinct index that picks the action a click runs.
 */
package com.zh.chordslooper.ui.intro

import android.os.Bundle
import android.view.View
import com.zh.chordslooper.R
import androidx.appcompat.app.AppCompatActivity

class IntroActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        // Indexes 0, 1 and 2 must match the branches in IntroClickListener.onClick, which throws
        // for any other value.
        findViewById<View>(R.id.settingsImageView).setOnClickListener(IntroClickListener(0, this))

        findViewById<View>(R.id.storeTextView).setOnClickListener(IntroClickListener(1, this))

        findViewById<View>(R.id.startTextView).setOnClickListener(IntroClickListener(2, this))
    }
}
