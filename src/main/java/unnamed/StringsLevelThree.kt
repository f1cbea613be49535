/*
 * Adds no members; it is one more open level above StringsLevelTwo.
 */
package unnamed

open class StringsLevelThree : StringsLevelTwo()
