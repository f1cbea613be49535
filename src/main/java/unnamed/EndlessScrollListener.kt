package unnamed

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Asks for the next page when the end of the list comes into view, or when the list has grown
 * while its end shows. Staying at the end asks no more, so a page is not asked for twice while it
 * loads; scrolling back to the end asks again.
 */
abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    private var wasAtEnd = false
    private var countSeen = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val count = layoutManager.itemCount
        // An empty list is never at the end, so nothing is asked for before the first page.
        val atEnd = count > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1
        // Asks on arriving at the end, or while at the end when the count has changed since the
        // last scroll, as after a page is appended.
        if (atEnd && (!wasAtEnd || count != countSeen)) {
            onLoadMore()
        }
        wasAtEnd = atEnd
        countSeen = count
    }

    abstract fun onLoadMore()
}
