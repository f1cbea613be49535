/*
 * Adds a String.regionMatches extension that compares length characters of this string from
 * thisOffset with other from otherOffset. It uses java.lang.String's case-insensitive overload
 * when ignoreCase is set.
 */
package unnamed

open class StringsLevelFour : StringsLevelThree() {
    companion object {
        @JvmStatic
        fun String.regionMatches(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean { return if (ignoreCase) (this as java.lang.String).regionMatches(true, thisOffset, other, otherOffset, length) else (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length) }
    }
}
