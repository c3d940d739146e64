/*
 * Describes a chord by root note and scale name and builds an ExoPlayer media source for its
 * sound. In a preloaded pack, a min or maj chord with a known root plays an app raw resource.
 * Every other case plays a WAV file in the download folder of the pack's sound set whose title
 * equals the scale. The companion holds ready-made chords for twelve roots in maj, min and dim.
 */
package com.zh.chordslooper.model

import android.content.Context
import android.net.Uri
import app.download.ChordPackManager
import app.player.DataSourceProvider
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import com.zh.chordslooper.R
import java.io.File
import java.util.Locale

data class Chord(val root: String, val scale: String) {

    /**
     * Base of the downloaded WAV name: sharp roots spell out "sharp" so the name holds no '#',
     * others are just lowercased, so "C#" gives "csharp" and "E" gives "e".
     */
    private fun getFileName() = when {
        root == "A#" -> "asharp"
        root == "C#" -> "csharp"
        root == "D#" -> "dsharp"
        root == "F#" -> "fsharp"
        root == "G#" -> "gsharp"
        else -> root.lowercase(Locale.getDefault())
    }
    /**
     * Raw resource for bundled audio: any scale other than exactly "min" picks the maj resource,
     * and an unknown root gives -1, which getMediaSource treats as having no bundled sound.
     */
    private fun getMediaResourceId() = when {
        root == "A" -> if (scale == "min") R.raw.amin else R.raw.amaj
        root == "A#" -> if (scale == "min") R.raw.asharpmin else R.raw.asharpmaj
        root == "B" -> if (scale == "min") R.raw.bmin else R.raw.bmaj
        root == "C" -> if (scale == "min") R.raw.cmin else R.raw.cmaj
        root == "C#" -> if (scale == "min") R.raw.csharpmin else R.raw.csharpmaj
        root == "D" -> if (scale == "min") R.raw.dmin else R.raw.dmaj
        root == "D#" -> if (scale == "min") R.raw.dsharpmin else R.raw.dsharpmaj
        root == "E" -> if (scale == "min") R.raw.emin else R.raw.emaj
        root == "F" -> if (scale == "min") R.raw.fmin else R.raw.fmaj
        root == "F#" -> if (scale == "min") R.raw.fsharpmin else R.raw.fsharpmaj
        root == "G" -> if (scale == "min") R.raw.gmin else R.raw.gmaj
        root == "G#" -> if (scale == "min") R.raw.gsharpmin else R.raw.gsharpmaj
        else -> -1
    }

    /**
     * Returns an object describing the source of the media to be played.
     */
    fun getMediaSource(context: Context, pack: SoundPack): MediaSource {
        val mediaResourceId = getMediaResourceId()
        // All three must hold for the bundled path: Chord("C#", "min") in a preloaded pack plays
        // R.raw.csharpmin, while Chord("C#", "dim") falls to the downloaded file even in a
        // preloaded pack.
        return if (pack.isPreLoadedPack && (scale.equals("min", true) || scale.equals("maj", true)) && mediaResourceId != -1) {
            // The source is opened only to resolve the raw-resource URI read below, since its uri
            // is null until it is open.
            val rawDataSource = RawResourceDataSource(context)
            rawDataSource.open(
                DataSpec(
                    RawResourceDataSource.buildRawResourceUri(
                        mediaResourceId
                    )
                )
            )
            val uri = rawDataSource.uri!!
            // Closed once its uri is read; the player opens it again for each play.
            rawDataSource.close()
            // The provider hands back this same source every time.
            ProgressiveMediaSource.Factory(DataSourceProvider(rawDataSource)).createMediaSource(MediaItem.fromUri(uri))
        } else {
            // first throws NoSuchElementException when no sound set in the pack has a title
            // exactly equal to the scale.
            val downloadTarget =
                pack.chordSounds.first { e -> e.title == scale }
            // Files are looked up in a folder named by the set's downloadId, which is its id,
            // under the download directory.
            val dir =
                File(
                    ChordPackManager.getDownloadDir(), downloadTarget.downloadId
                )
            // For example, root "F#" resolves to fsharp.wav inside that folder; the scale picks
            // the folder, not the file name.
            val uri = Uri.fromFile(File(dir, "${getFileName()}.wav"))
            val userAgent = Util.getUserAgent(context, "Chords Looper")
            // The default factory also reads file URIs, so the local WAV plays through it; the
            // user agent matters only for network sources.
            val dataSourceFactory = DefaultDataSourceFactory(context, userAgent)
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
                MediaItem.fromUri(uri)
            )
        }
    }

    /**
     * Shared constants; as data-class values they equal any chord built elsewhere with the same
     * root and scale.
     */
    companion object {
        // Major list
        val A_MAJ = Chord("A", "maj")
        val Asharp_MAJ = Chord("A#", "maj")

        val B_MAJ = Chord("B", "maj")

        val C_MAJ = Chord("C", "maj")
        val Csharp_MAJ = Chord("C#", "maj")

        val D_MAJ = Chord("D", "maj")
        val Dsharp_MAJ = Chord("D#", "maj")

        val E_MAJ = Chord("E", "maj")

        val F_MAJ = Chord("F", "maj")
        val Fsharp_MAJ = Chord("F#", "maj")

        val G_MAJ = Chord("G", "maj")
        val Gsharp_MAJ = Chord("G#", "maj")

        // Minor list
        val A_MIN = Chord("A", "min")
        val Asharp_MIN = Chord("A#", "min")

        val B_MIN = Chord("B", "min")

        val C_MIN = Chord("C", "min")
        val Csharp_MIN = Chord("C#", "min")

        val D_MIN = Chord("D", "min")
        val Dsharp_MIN = Chord("D#", "min")

        val E_MIN = Chord("E", "min")

        val F_MIN = Chord("F", "min")
        val Fsharp_MIN = Chord("F#", "min")

        val G_MIN = Chord("G", "min")
        val Gsharp_MIN = Chord("G#", "min")

        // Dim list
        val A_DIM = Chord("A", "dim")
        val Asharp_DIM = Chord("A#", "dim")

        val B_DIM = Chord("B", "dim")

        val C_DIM = Chord("C", "dim")
        val Csharp_DIM = Chord("C#", "dim")

        val D_DIM = Chord("D", "dim")
        val Dsharp_DIM = Chord("D#", "dim")

        val E_DIM = Chord("E", "dim")

        val F_DIM = Chord("F", "dim")
        val Fsharp_DIM = Chord("F#", "dim")

        val G_DIM = Chord("G", "dim")
        val Gsharp_DIM = Chord("G#", "dim")
    }
}
