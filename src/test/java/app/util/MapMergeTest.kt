/*
 * Checks mergeWith: the argument's values win on shared keys, and null returns the receiver
 * itself.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class MapMergeTest {
    @Test
    fun otherMapWinsAndNullGivesMapBack() {
        val map = mapOf("a" to 1, "b" to 2)
        assertEquals(mapOf("a" to 1, "b" to 3), map.mergeWith(mapOf("b" to 3)))
        assertSame(map, map.mergeWith(null))
    }
}
