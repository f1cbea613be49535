package unnamed

/**
 * Replaces the first occurrence of a fixed text, taken literally.
 */
class StringReplacer(private val target: String) {

    fun replace(source: String, replacement: String): String {
        val index = source.indexOf(target)
        // Only the first occurrence is replaced. An empty target matches at 0 and puts the
        // replacement in front.
        return if (index < 0) source else source.substring(0, index) + replacement + source.substring(index + target.length)
    }
}
