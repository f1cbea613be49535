package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.CollectionsLevelSix.Companion.toMutableList
import unnamed.StringsLevelFour.Companion.regionMatches

class HelpersTest {

    @Test
    fun rangesIterateAndCompare() {
        assertEquals(listOf(2, 3, 4), IntRange(2, 4).toList())
        assertEquals(listOf(0, 3, 6, 9), IntProgression(0, 10, 3).toList())
        assertEquals(listOf(10, 7, 4, 1), IntProgression(10, 0, -3).toList())
        assertEquals(IntRange.EMPTY, IntRange(5, 2))
        assertEquals(IntRange.EMPTY.hashCode(), IntRange(5, 2).hashCode())
        assertNotEquals(IntRange(1, 3), IntRange(1, 4))
        assertEquals("1..3", IntRange(1, 3).toString())
    }

    @Test
    fun emptyProgressionsYieldNothing() {
        assertTrue(IntRange(3, 1).toList().isEmpty())
        assertTrue(IntProgression(1, 3, -1).isEmpty())
        assertFalse(IntProgression(1, 3, -1).iterator().hasNext())
        try {
            IntRange(3, 1).iterator().nextInt()
            throw AssertionError("an empty range has no first value")
        } catch (expected: NoSuchElementException) {
        }
    }

    @Test
    fun clampAndModWorkOnNegatives() {
        assertEquals(2, (-7).mod(3))
        assertEquals(9, clampToStep(0, 10, 3))
        assertEquals(1, clampToStep(10, 0, -3))
        assertEquals(-9, clampToStep(0, -10, -3))
        assertEquals(4, floorModDifference(2, 5, 7))
        try {
            clampToStep(0, 10, 0)
            throw AssertionError("a zero step is refused")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun regionMatchesHonoursCase() {
        assertTrue("Gallerel".regionMatches(0, "gall", 0, 4, true))
        assertFalse("Gallerel".regionMatches(0, "gall", 0, 4, false))
        assertTrue("Gallerel".regionMatches(4, "xerel", 1, 4, false))
    }

    @Test
    fun toMutableListCopies() {
        val source = listOf(1, 2)
        val copy = source.toMutableList()
        copy.add(3)
        assertEquals(listOf(1, 2), source)
        assertEquals(listOf(1, 2, 3), copy)
    }

    @Test(expected = NullPointerException::class)
    fun placeholderAlwaysFails() {
        Placeholder().fail()
    }
}
