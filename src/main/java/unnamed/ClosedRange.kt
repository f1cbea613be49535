/*
 * Declares a marker interface for ranges over Comparable values; IntRange implements it.
 */
package unnamed

interface ClosedRange<T: Comparable<T>>
