package unnamed

/**
 * Ints from [first] to [last] by [step]; [last] is the last value that stepping from the start
 * really reaches.
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {

    val first: Int = start

    val last: Int = clampToStep(start, endInclusive, step)

    /**
     * A negative step counts down, so the range is empty when first is below last.
     */
    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)
}
