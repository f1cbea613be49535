/*
 * Lists the three legal pages: About, Terms and Privacy.
 */
package unnamed

enum class LegalPage() {
    About(),
    Terms(),
    Privacy()
}
