/*
 * Runs a chord-looping screen: it reads a SoundPack from the launching Intent, builds up to eight
 * rows that each hold a key spinner and a chord-type spinner, and passes the rows' selections to a
 * ChordPlayer as an ordered list of Chord values. Each selection change replays that row's chord
 * and re-sends the whole progression, unless the chosen chord sound must be downloaded first, in
 * which case a download is started instead of the replay. The player calls back through
 * PlayerListener to highlight the current row and swap the play/pause icon. Download events arrive
 * over EventBus only between onStart and onStop, and some of them rebuild the rows to the initial
 * four-chord progression. onCreate must bind the views and create the player before any row setup
 * or progression call, because those read chordsContainer and player.
 */
package com.zh.chordslooper.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import app.download.ChordPackManager
import app.event.DownloadEvent
import app.player.ChordPlayer
import app.player.ExoChordPlayer
import app.player.PlayerListener
import app.ui.listeners.NumOfChordsSelectedListener
import app.ui.listeners.PlaybackSpeedListener
import app.common.util.extensions.playIndeterminantAnimation
import app.common.util.extensions.stopIndeterminantAnimationAndShowPauseImage
import app.common.util.extensions.toast
import com.amplitude.api.Amplitude
import com.zh.chordslooper.App
import com.zh.chordslooper.R
import com.zh.chordslooper.customviews.DownloadProgressView
import com.zh.chordslooper.model.Chord
import com.zh.chordslooper.model.ChordSounds
import com.zh.chordslooper.model.Notes
import com.zh.chordslooper.model.NotesNamingConvention
import com.zh.chordslooper.model.SoundPack
import com.zh.chordslooper.service.DownloadService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Acts as its own PlayerListener and as the item listener of every row spinner, so onItemSelected
 * has to find out which row the reporting spinner belongs to.
 */
class ChordsLooperActivity : AppCompatActivity(), PlayerListener, AdapterView.OnItemSelectedListener {
    companion object {
        /**
         * Serves as the starting value of chordIndex and as the selection given to rows added
         * without initial indices.
         */
        const val DEFAULT_INDEX = 0

        /**
         * The pack is stored under the "soundPack" key, which onCreate reads back and rejects with
         * IllegalArgumentException when it is absent.
         */
        fun launch(context: Context, pack: SoundPack?) {
            val starter = Intent(context, ChordsLooperActivity::class.java)
            starter.putExtra("soundPack", pack)
            context.startActivity(starter)
        }
    }

    var speedWarningPending = true
    /**
     * applyChordProgression and onItemSelected index this array by the key spinner's selected
     * position, whatever naming convention that spinner displays, so its list must line up with
     * these twelve names position by position.
     */
    val noteNames = arrayOf("A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#")
    /**
     * Position 3 holds 4, which is why onCreate and the download reset select position 3 to match
     * numOfChords = 4.
     */
    val numOfChordsOptions = arrayOf(1, 2, 3, 4, 5, 6, 7, 8)
    /**
     * Parallel to speedLabels by index; the speed spinner starts at position 1, which is "x 1.0"
     * here and 1.0F there.
     */
    val speedValues = arrayOf(0.9F, 1.0F, 1.1F)
    val speedLabels = arrayOf("x 0.9", "x 1.0", "x 1.1")
    lateinit var soundPack: SoundPack
    lateinit var chordNames: Array<String>
    lateinit var player: ChordPlayer
    /**
     * Counts the rows that have taken their initial selections, and advances only when
     * setupChordRows runs with useInitialIndices.
     */
    var chordIndex = DEFAULT_INDEX
    var numOfChords = 4
    /**
     * Both arrays hold four entries, so initial selections cover rows 0 to 3; for example, row 0
     * gets key position 3, which applyChordProgression maps to noteNames[3] = "C", together with
     * chordNames[1].
     */
    val initialKeyIndices = intArrayOf(3, 10, 0, 8)
    val initialChordIndices = intArrayOf(1, 1, 0, 1)
    var downloadPending: Boolean = false
    var highlightColor: Int = 0
    var normalColor: Int = 0
    /**
     * These four sizes come from getDimension in pixels, which is why updateTextSizes applies them
     * with COMPLEX_UNIT_PX.
     */
    var keyTextSize: Float = 0f
    var chordTextSize: Float = 0f
    var smallKeyTextSize: Float = 0f
    var smallChordTextSize: Float = 0f
    lateinit var rootView: ViewGroup
    lateinit var chordsContainer: ViewGroup
    lateinit var playImageView: ImageView
    lateinit var gradientDrawable: AnimationDrawable
    lateinit var playDrawable: Drawable
    lateinit var pauseDrawable: Drawable
    lateinit var downloadProgressView: DownloadProgressView
    lateinit var eqTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chords_looper)

        volumeControlStream = AudioManager.STREAM_MUSIC // Volume buttons will control the music

        //Keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        //Make transparent status bar
        @Suppress("DEPRECATION")
        window?.apply {
            // Any exception from these window calls is caught and ignored, so setup continues
            // without the transparent status bar.
            try {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                statusBarColor = Color.TRANSPARENT
            } catch (ignore: Exception) {
            }
        }

        //Bind views
        rootView = findViewById(R.id.rootView)
        chordsContainer = findViewById(R.id.chordsContainer)
        downloadProgressView = findViewById(R.id.downloadProgressView)
        playImageView = findViewById(R.id.playImageView)
        playImageView.setOnClickListener(ChordsLooperClickListener(0, this))
        eqTextView = findViewById(R.id.eqTextView)
        eqTextView.setOnClickListener(ChordsLooperClickListener(1, this))

        highlightColor = ContextCompat.getColor(this, R.color.red)

        normalColor = ContextCompat.getColor(this, R.color.black)
        keyTextSize = resources.getDimension(R.dimen.key_spinner_default_text_size)
        chordTextSize = resources.getDimension(R.dimen.chord_spinner_default_text_size)
        smallKeyTextSize = resources.getDimension(R.dimen.key_spinner_smaller_text_size)
        smallChordTextSize = resources.getDimension(R.dimen.chord_spinner_smaller_text_size)

        // The root layout's background must be an AnimationDrawable, or this cast throws; onStart
        // and onStop start and stop it.
        gradientDrawable = rootView.background as AnimationDrawable
        gradientDrawable.setEnterFadeDuration(0)
        // Frames switch in immediately, and the outgoing frame fades over 3000 ms.
        gradientDrawable.setExitFadeDuration(3000)

        playDrawable = getDrawable(R.drawable.ic_play_circle)!!
        pauseDrawable = getDrawable(R.drawable.ic_pause_circle)!!

        intent?.apply {
            // An Intent without a SoundPack under "soundPack" ends onCreate with
            // IllegalArgumentException.
            val soundPack = getParcelableExtra("soundPack") as SoundPack?
            this@ChordsLooperActivity.soundPack = soundPack ?: throw IllegalArgumentException()

            chordNames = soundPack.chords
            // The activity is passed as the PlayerListener, so player callbacks land in
            // onStateChanged, onPlaybackPaused and onPlaybackStarted.
            player = ExoChordPlayer(this@ChordsLooperActivity, soundPack, this@ChordsLooperActivity)
            downloadProgressView.setChordSoundsIds(this@ChordsLooperActivity.soundPack.chordSounds)

            //Add chord item views
            setupChordRows(true)

            //Setup number of chords spinner
            val numSpinner: AppCompatSpinner = findViewById(R.id.numOfChordsSpinner)
            val kAdapter: ArrayAdapter<Int> = ArrayAdapter(this@ChordsLooperActivity, R.layout.spinner_playback_option, numOfChordsOptions)
            numSpinner.adapter = kAdapter
            // The selection is set before the listener is assigned, so NumOfChordsSelectedListener
            // is not attached while this initial value is set.
            numSpinner.setSelection(3, false)
            numSpinner.onItemSelectedListener = NumOfChordsSelectedListener(this@ChordsLooperActivity)

            //Setup playback speed spinner
            val speedSpinner: AppCompatSpinner = findViewById(R.id.speedSpinner)
            val sAdapter: ArrayAdapter<String> = ArrayAdapter(this@ChordsLooperActivity, R.layout.spinner_playback_option, speedLabels)
            speedSpinner.adapter = sAdapter
            speedSpinner.setSelection(1, false)
            speedSpinner.onItemSelectedListener = PlaybackSpeedListener(this@ChordsLooperActivity)

            //Initialize player
            this@ChordsLooperActivity.applyChordProgression(false)

        } ?: throw IllegalArgumentException()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is created in onCreate and is released only here.
        player.release()
    }

    /**
     * Makes the row count equal numOfChords: it appends missing rows, or removes surplus rows from
     * the end, and keeps existing rows and their selections. With useInitialIndices, each new row
     * takes its selections from the initial arrays at chordIndex, so chordIndex must start below 4
     * and may cover at most four rows.
     */
    fun setupChordRows(useInitialIndices: Boolean) {
        val existingChordRowsCount = chordsContainer.childCount

        // When the count already equals numOfChords, the else branch runs with an empty loop and
        // nothing changes.
        if (existingChordRowsCount == 0 || existingChordRowsCount < numOfChords) {
            //Add item to container
            val count = numOfChords - existingChordRowsCount
            for (i in 0 until count) {
                //Inflate item layout
                val itemView = layoutInflater.inflate(R.layout.layout_chord_item_selection, null)

                //Add view to container (to see result)
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
                itemView.layoutParams = layoutParams
                chordsContainer.addView(itemView)

                //Bind chord note key spinner
                val chordKeySpinner = itemView.findViewById<AppCompatSpinner>(R.id.chordKeySpinner)
                val chordKeySpinnerAdapter = ArrayAdapter<String>(
                    this, R.layout.spinner_chord_key,
                    Notes.getKeysNames(
                        when (App.prefs.getInt("selectedNoteNameConvention", 0)) {
                            1 -> NotesNamingConvention.French
                            2 -> NotesNamingConvention.Russian
                            else -> NotesNamingConvention.English
                        }
                    )
                )
                chordKeySpinner.adapter = chordKeySpinnerAdapter
                // Each spinner gets its selection before this activity becomes its listener.
                chordKeySpinner.setSelection(if (useInitialIndices) initialKeyIndices[chordIndex] else DEFAULT_INDEX, false)
                chordKeySpinner.onItemSelectedListener = this

                //Bind chord type spinner
                val chordSpinner = itemView.findViewById<AppCompatSpinner>(R.id.chordSpinner)
                chordSpinner.tag = "chord"
                val chordSpinnerAdapter = ArrayAdapter(this, R.layout.spinner_chord, chordNames)
                chordSpinner.adapter = chordSpinnerAdapter
                chordSpinner.setSelection(if (useInitialIndices) initialChordIndices[chordIndex] else DEFAULT_INDEX, false)
                chordSpinner.onItemSelectedListener = this

                // Only the initial-indices path moves chordIndex on, so rows added later without
                // it all start at DEFAULT_INDEX.
                if (useInitialIndices) chordIndex++
            }
        } else {
            //Remove extra items from the end of the container
            for (i in 0 until existingChordRowsCount - numOfChords) {
                // Rows are always removed from the end, so the first numOfChords rows keep their
                // selections.
                chordsContainer.removeViewAt(chordsContainer.childCount - 1)
            }
        }
        // Text sizes are updated on every call, because the small-size threshold depends on
        // numOfChords.
        updateTextSizes()
        chordsContainer.requestLayout()
    }

    /**
     * Spinners with more than six rows (7 or 8) show their labels in the smaller sizes; with six
     * or fewer they show the default sizes.
     */
    fun updateTextSizes() {
        for (i in 0 until chordsContainer.childCount) {
            val itemView = chordsContainer.getChildAt(i)
            val chordTypeSpinner = itemView.findViewById<AppCompatSpinner>(R.id.chordSpinner)
            val chordKeySpinner = itemView.findViewById<AppCompatSpinner>(R.id.chordKeySpinner)
            // A spinner that has not laid out its selected view yet has no TextView child, so the
            // safe cast and the ?. calls skip that spinner.
            val keySpinnerLabel = (chordKeySpinner.getChildAt(0) as? TextView)
            val typeSpinnerLabel = (chordTypeSpinner.getChildAt(0) as? TextView)
            if (numOfChords > 6) {
                keySpinnerLabel?.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallKeyTextSize)
                typeSpinnerLabel?.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallChordTextSize)
            } else {
                keySpinnerLabel?.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize)
                typeSpinnerLabel?.setTextSize(TypedValue.COMPLEX_UNIT_PX, chordTextSize)
            }
        }
    }

    /**
     * Builds the progression in row order, pairing noteNames at the key spinner's position with
     * the chord spinner's selected title, then replaces the player's progression and starts it.
     * onCreate passes false, so only later calls log the Amplitude event.
     */
    fun applyChordProgression(buttonClick: Boolean = true) {
        if (buttonClick) Amplitude.getInstance().logEvent("Chord Progression Changed", null)

        //Read chords progression (key and type)
        val chordsProgression: MutableList<Chord> = arrayListOf()
        for (i in 0 until chordsContainer.childCount) {
            val itemView = chordsContainer.getChildAt(i)
            val chordKeySpinner = itemView.findViewById<AppCompatSpinner>(R.id.chordKeySpinner)
            val keyFromSpinner = noteNames[chordKeySpinner.selectedItemPosition]
            val chordSpinner = itemView.findViewById<AppCompatSpinner>(R.id.chordSpinner)
            // Chord spinners use a String adapter over chordNames, so the selected item is always
            // a String.
            val chordTypeFromSpinner = chordSpinner.selectedItem as String
            chordsProgression.add(Chord(keyFromSpinner, chordTypeFromSpinner))
        }

        //Init player
        player.setChordProgression(chordsProgression)
        player.start()
    }

    /**
     * Tells whether a sound id belongs to this pack, by comparing it against the ids of all its
     * chord sounds.
     */
    fun hasChordSound(soundId: String) = soundPack.chordSounds.map { it.id }.contains(soundId)

    /**
     * Finds the row that owns the reporting spinner, then either starts a download for its chord
     * sound or plays that chord at the row's index and highlights the row. For example, in a
     * preloaded pack, picking "Maj" lowercases to "maj", so it plays at once even if
     * ChordPackManager has no download for it.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        for (i in 0 until chordsContainer.childCount) {
            val chordsContainerChild = chordsContainer.getChildAt(i)
            val keySpinner = chordsContainerChild.findViewById<Spinner>(R.id.chordKeySpinner)
            val chordSpinner = chordsContainerChild.findViewById<Spinner>(R.id.chordSpinner)
            // Key and type spinners share this listener, so the row is found by comparing the
            // parent against both spinners of each row.
            if (parent == keySpinner || parent == chordSpinner) {
                val selectedChord = chordSpinner.selectedItem
                // Looks up the sound whose title equals the selected chord type; !! throws when no
                // title in the pack matches.
                val sound = soundPack.chordSounds.firstOrNull { item ->
                    item.title == selectedChord
                }!!
                val isDefaultChordSound = soundPack.isPreLoadedPack && sound.title.lowercase(Locale.getDefault()) in listOf("min", "maj")
                // The download branch still re-sends the progression, but it returns before
                // playing the chord or resizing the text.
                if (!isDefaultChordSound && !ChordPackManager.isPackDownloaded(sound)) {
                    toast("Downloading ${sound.title} chords")
                    ChordPackManager.startDownload(sound)
                    applyChordProgression(true)
                    downloadPending = true
                    return
                } else {
                    //Play new chord
                    player.playChord(Chord(noteNames[keySpinner.selectedItemPosition], sound.title), i)
                    // The row is highlighted directly, without waiting for a callback from the
                    // player.
                    onStateChanged(i)
                }
                break
            }
        }
        updateTextSizes()
        // Runs after every handled selection, and also when the parent matched no row, so the
        // player always gets the current rows.
        applyChordProgression(true)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Registers for download events while visible and, if the item being downloaded belongs to
     * this pack, shows the progress animation at once.
     */
    override fun onStart() {
        super.onStart()
        gradientDrawable.start()

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (hasChordSound(DownloadService.currentItemId)) {
            playImageView.playIndeterminantAnimation()
        }
    }

    /**
     * Undoes the registration from onStart, so no download events are delivered while the activity
     * is stopped.
     */
    override fun onStop() {
        super.onStop()
        gradientDrawable.stop()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread because it changes views; it ignores events whose trackId is not one
     * of this pack's sound ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDownloadEvent(downloadEvent: DownloadEvent) {
        if (!hasChordSound(downloadEvent.trackId)) return
        when (downloadEvent.event) {
            // Event code 10 starts the indeterminate animation on the play button.
            10 -> {
                playImageView.playIndeterminantAnimation()
            }
            // Codes 12 and 13 stop the animation and rebuild the rows from the four initial
            // selections.
            12, 13 -> {
                playImageView.stopIndeterminantAnimationAndShowPauseImage()
                chordIndex = 0
                numOfChords = 4
                // Clearing all rows first makes setupChordRows add four fresh rows, with
                // chordIndex running from 0 to 3.
                chordsContainer.removeAllViews()
                setupChordRows(true)
                // Keeps the count spinner at position 3 (value 4) in line with the reset
                // numOfChords.
                findViewById<AppCompatSpinner>(R.id.numOfChordsSpinner).setSelection(3, false)
            }
            else -> {
                // Any other code for this pack stops the animation and shows the pause image.
                playImageView.stopIndeterminantAnimationAndShowPauseImage()
            }
        }
    }

    override fun onStateChanged(currentIndex: Int) {
        for (i in 0 until chordsContainer.childCount) {
            // An index outside 0 until childCount leaves every row in normalColor.
            chordsContainer.getChildAt(i).setBackgroundColor(if (i == currentIndex) highlightColor else normalColor)
        }
    }

    /**
     * The player reports its state here, so the icon shows play while paused and pause while
     * playing.
     */
    override fun onPlaybackPaused() {
        playImageView.setImageDrawable(playDrawable)
    }

    override fun onPlaybackStarted() {
        playImageView.setImageDrawable(pauseDrawable)
    }
}
