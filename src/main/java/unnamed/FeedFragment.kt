/*
 * Shows a user's posts in a three-column grid. Pages load through InstagramClient.getUserPosts on
 * an IO thread, and results are handled on the main thread. create packs the ResultModel and an
 * optional UserSession into arguments, which onViewCreated reads before the first load.
 * loadInitialFeed builds the PostGridAdapter from the first page, and scrolling near the end calls
 * loadFeed to append later pages. Both loads share nextPageUrl as the paging cursor, and loadFeed
 * appends only once the first load has created the adapter.
 */
package unnamed

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.github.ybq.android.spinkit.SpinKitView
import com.gallerel.app.R
import com.gallerel.app.activities.UserActivity
import com.gallerel.app.common.GallerelTextView
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FeedFragment : Fragment() {

    /**
     * Created only by a successful first load, and later pages are added to it.
     */
    private var feedAdapter: PostGridAdapter? = null
    private var layoutManager: GridLayoutManager? = null

    /**
     * Cursor for the next page, and while it is null the scroll listener loads nothing more.
     */
    private var nextPageUrl: String? = null

    private var baseModel: ResultModel? = null
    private var dataModel: UserSession? = null

    /**
     * Fetches the page at nextPageUrl and appends it, showing the fragmentPostBotttomPb spinner
     * while the request runs.
     */
    private fun loadFeed() {
        view?.findViewById<SpinKitView>(ViewIds.fragmentPostBotttomPb)?.visibility = View.VISIBLE

        Single.create<AccountPage> { emitter ->
            emitter.onSuccess(
                InstagramClient.getUserPosts(
                    baseModel?.id,
                    dataModel?.dsUserId,
                    dataModel?.sessionId,
                    nextPageUrl,
                    activity
                )
            )

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<AccountPage> {
                override fun onSuccess(page: AccountPage) {
                    view?.findViewById<SpinKitView>(ViewIds.feedPb)?.visibility = View.GONE
                    view?.findViewById<SpinKitView>(ViewIds.fragmentPostBotttomPb)?.visibility = View.GONE
                    // A null account list shows an error and leaves nextPageUrl unchanged, so a
                    // later scroll repeats the same request.
                    if (page.accounts == null && activity != null) {
                        Toast.makeText(activity, activity?.resources?.getString(R.string.error_occured), Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The cursor advances only when the page has items, and a null nextCursor ends
                    // paging through onLoadMore.
                    if (page.accounts != null && page.accounts!!.size > 0) {
                        if (feedAdapter != null) {
                            feedAdapter?.addItems(page.accounts!!)
                        }
                        nextPageUrl = page.nextCursor
                    }
                }
                override fun onError(e: Throwable) {
                    view?.findViewById<SpinKitView>(ViewIds.fragmentPostBotttomPb)?.visibility = View.GONE
                    if (activity != null) {
                        Toast.makeText(activity, activity?.resources?.getString(R.string.error_occured), Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onSubscribe(d: Disposable) {}
            })
    }

    private fun setupRecyclerView() {
        view?.findViewById<RecyclerView>(ViewIds.feedRv)?.setHasFixedSize(true)

        layoutManager = GridLayoutManager(activity, 3)
        view?.findViewById<RecyclerView>(ViewIds.feedRv)?.layoutManager = layoutManager
        attachScrollListener()
    }

    private fun attachScrollListener() {
        // layoutManager must already be set, so this runs only after setupRecyclerView assigns it.
        val scrollListener = object : EndlessScrollListener(layoutManager!!) {
            override fun onLoadMore() {
                if (nextPageUrl != null) loadFeed()
            }
        }
        view?.findViewById<RecyclerView>(ViewIds.feedRv)?.addOnScrollListener(scrollListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_feed, container, false)

    /**
     * The first load is subscribed before setupRecyclerView, but its result is posted to the main
     * thread. The grid's layout manager is therefore in place by the time the adapter is attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments leave the models null, which loads posts without a session.
        if (arguments?.getSerializable("baseModel") != null) {
            baseModel = arguments?.getSerializable("baseModel") as ResultModel
        }
        if (arguments?.getSerializable("dataModel") != null) {
            dataModel = arguments?.getSerializable("dataModel") as UserSession
        }
        loadInitialFeed(this.baseModel, this.dataModel)
        setupRecyclerView()
    }

    private fun loadInitialFeed(baseModel: ResultModel?, dataModel: UserSession?) {
        // Requests the first page with an empty cursor, passing the session's user and session ids
        // only when dataModel is present.
        Single.create<AccountPage> { emitter ->
            if (dataModel != null) emitter.onSuccess(
                InstagramClient.getUserPosts(
                    baseModel?.id,
                    dataModel.dsUserId,
                    dataModel.sessionId,
                    "",
                    activity
                )
            )
            else emitter.onSuccess(
                InstagramClient.getUserPosts(
                    baseModel?.id,
                    null,
                    null,
                    "",
                    activity
                )
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<AccountPage> {
                override fun onSuccess(page: AccountPage) {
                    view?.findViewById<SpinKitView>(ViewIds.feedPb)?.visibility = View.GONE
                    // An empty or null first page shows the empty-state text. For a private
                    // account the host activity, cast to UserActivity, is asked to share the
                    // profile.
                    if (page.accounts == null || page.accounts!!.size <= 0) {
                        view?.findViewById<GallerelTextView>(ViewIds.nullTv)?.visibility = View.VISIBLE
                        if (page.isPrivate && activity != null) {
                            (activity as UserActivity).shareProfile()
                        }
                    } else if (activity != null) {
                        // Without a dataModel the posts open without a session.
                        feedAdapter = PostGridAdapter(activity!!, page.accounts!!, dataModel)
                        view?.findViewById<RecyclerView>(ViewIds.feedRv)?.adapter = feedAdapter
                        feedAdapter?.notifyDataSetChanged()
                        // Seeds the paging cursor that loadFeed continues from.
                        nextPageUrl = page.nextCursor
                    }
                }
                // A failed first load shows the empty-state text and leaves nextPageUrl null, so
                // scrolling loads nothing more.
                override fun onError(e: Throwable) {
                    view?.findViewById<SpinKitView>(ViewIds.feedPb)?.visibility = View.GONE
                    view?.findViewById<GallerelTextView>(ViewIds.nullTv)?.visibility = View.VISIBLE
                }
                override fun onSubscribe(d: Disposable) {}
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Builds the fragment with both models stored as Serializable arguments, and either may be
         * null.
         */
        fun create(
            baseModel: ResultModel?,
            dataModel: UserSession?
        ): FeedFragment {
            return FeedFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("baseModel", baseModel)
                    putSerializable("dataModel", dataModel)
                }
            }
        }
    }
}
