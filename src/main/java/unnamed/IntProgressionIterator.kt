/*
 * Steps from first by step until it returns last, which must be reachable from first in whole
 * steps.
 */
package unnamed

import java.util.NoSuchElementException

/**
 * An iterator over an [IntProgression].
 */
internal class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement: Int = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Int = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // On the final element, hasNext turns false. For an empty progression, next already equals
        // last, so the first call throws.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
