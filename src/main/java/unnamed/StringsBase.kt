package unnamed

/**
 * The root of the strings chain.
 */
open class StringsBase
