/*
 * Checks how SoundPack orders its chord set titles: unknown titles first in their given order,
 * then min, maj, maj7 and dim. It also checks that min and maj sets are found by title, and that a
 * pack counts as preloaded when its purchase id is 0.
 */
package com.zh.chordslooper.model

import app.download.ChordPackManager
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SoundPackTest {
    @After fun reset() = EventBus.getDefault().unregister(ChordPackManager)

    @Test
    fun chordsOrderAndSoundSets() {
        val sets = listOf("maj7", "x", "maj", "dim", "y", "min").map { ChordSounds(it + "Id", it, "", 0) }
        val pack = SoundPack("1", "Lo-Fi", "", "", "", "lofi_pack", sets)
        assertEquals(listOf("x", "y", "min", "maj", "maj7", "dim"), pack.chords.toList())
        assertEquals("minId", pack.minChordSounds.id)
        assertEquals("majId", pack.majChordSounds.id)
        assertFalse(pack.isPreLoadedPack)
        assertTrue(pack.copy(purchaseId = "0").isPreLoadedPack)
    }
}
