package unnamed

/**
 * Remainder of division by [m], shifted into `[0, m)` when it comes out negative.
 */
public fun Int.mod(m: Int): Int {
    // Example: -7 % 3 is -1, which becomes 2. m must be nonzero, or % throws.
    val r = this % m
    return if (r < 0) r + m else r
}

/**
 * Difference of [x] and [y] taken modulo [modulus].
 */
fun floorModDifference(x: Int, y: Int, modulus: Int): Int {
    // Example: x = 2, y = 5, modulus = 7 gives -3, which becomes 4.
    return (x.mod(modulus) - y.mod(modulus)).mod(modulus)
}

/**
 * Last value reached when stepping from [from] towards [to] by [step].
 *
 * @throws IllegalArgumentException if [step] is zero.
 */
fun clampToStep(from: Int, to: Int, step: Int): Int =
    if (step > 0) {
        // Example: from 0, to 10, step 3 gives 10 - 1 = 9. The last step from 10 towards 0 by -3
        // is 1.
        if (from < to) to - floorModDifference(to, from, step) else to
    } else if (step < 0) {
        if (from > to) to + floorModDifference(from, to, -step) else to
    } else {
        throw IllegalArgumentException("Step is zero.")
    }
