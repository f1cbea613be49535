/*
 * Provides a toMutableList extension that copies any Collection into a new ArrayList.
 */
package unnamed

open class CollectionsLevelSix : CollectionsLevelFive() {
    companion object {
        @JvmStatic
        fun <T> Collection<T>.toMutableList(): MutableList<T> { return ArrayList(this) }
    }
}
