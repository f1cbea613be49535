package unnamed

/**
 * The root of the collections chain.
 */
open class CollectionsBase
