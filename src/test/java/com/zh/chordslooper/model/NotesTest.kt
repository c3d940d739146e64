/*
 * Tests the Notes name tables and translations for the English, French and Russian conventions.
 * The fret tables are checked against a rule: index i lies on string i % 6 of the listed open
 * strings and is i / 6 semitones above it, wrapping after twelve keys.
 */
package com.zh.chordslooper.model

import app.download.ChordPackManager
import com.zh.chordslooper.model.NotesNamingConvention.English
import com.zh.chordslooper.model.NotesNamingConvention.French
import com.zh.chordslooper.model.NotesNamingConvention.Russian
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    @After fun reset() = EventBus.getDefault().unregister(ChordPackManager)

    @Test
    fun keyNamesForEachConvention() {
        assertEquals("A A# B C C# D D# E F F# G G#", Notes.getKeysNames(English).joinToString(" "))
        assertEquals("La La# Si Do Do# Ré Ré# Mi Fa Fa# Sol Sol#", Notes.getKeysNames(French).joinToString(" "))
        assertEquals("Ля Ля# Си До До# Ре Ре# Ми Фа Фа# Соль Соль#", Notes.getKeysNames(Russian).joinToString(" "))
    }

    @Test
    fun fretAndBottomTablesFollowTheStringsAndTranslate() {
        val keys = Notes.keys.toList()
        // 150 entries over six strings give 25 positions each; 90 give 15.
        val tables = listOf(Triple("E B G D A E", 150, Notes::getNoteNames), Triple("E A D G B E", 90, Notes::getNoteNameBottom))
        for ((strings, size, names) in tables) {
            for (i in 0 until size) {
                // getNoteNames index 7 is on string 1 (B), one semitone up, so C.
                // getNoteNameBottom index 8 is on string 2 (D), one up, so D#, or Ré# in French.
                val open = strings.split(" ")[i % 6]
                val note = names(i, English)
                assertEquals(keys[(keys.indexOf(open) + i / 6) % 12], note)
                assertEquals(Notes.translateNote(note, French), names(i, French))
                assertEquals(Notes.translateNote(note, Russian), names(i, Russian))
            }
        }
        assertEquals("C", Notes.getNoteNames(7, English))
        assertEquals("Ré#", Notes.getNoteNameBottom(8, French))
    }

    @Test
    fun translationsReplaceTheFirstLetterEverywhere() {
        // Only the note at the start is translated, but every copy of it is: C/C gives Do/Do while
        // C/G keeps its G.
        assertEquals("Do/Do", Notes.translateNote("C/C", French))
        assertEquals("Do/G", Notes.translateNote("C/G", French))
        assertEquals("Соль#m", Notes.translateNote("G#m", Russian))
        assertEquals("", Notes.translateNote(null, French))
        assertEquals("", Notes.translateNote("", Russian))
        // Null, empty and the unknown letter H give an empty string in French or Russian, whereas
        // English hands null back.
        assertEquals("", Notes.translateNote("H", French))
        assertNull(Notes.translateNote(null, English))
        val names = arrayOf("Am", "E7")
        // English returns the very same array instance, not a translated copy.
        assertSame(names, Notes.translateNotes(names, English))
        assertArrayEquals(arrayOf("Lam", "Mi7"), Notes.translateNotes(names, French))
        assertArrayEquals(arrayOf("Ляm", "Ми7"), Notes.translateNotes(names, Russian))
    }
}
