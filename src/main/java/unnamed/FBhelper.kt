package unnamed

/**
 * The helper App creates on first use. It has no members yet.
 */
class FBhelper
