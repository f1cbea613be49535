/*
 * Shows one account's stories in a three-column grid. When the view is created, it reads the
 * account and an optional session from its arguments, fetches the stories on an IO thread, and
 * binds them on the main thread with a CarouselAdapter in detail mode. The spinner hides once the
 * fetch ends, and an empty result shows the nullTv label instead of the grid. The subscription is
 * kept so that onDestroyView can dispose of it and drop a late result.
 */
package unnamed

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast

import com.github.ybq.android.spinkit.SpinKitView
import com.gallerel.app.R
import com.gallerel.app.common.GallerelTextView

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class StoryFragment : Fragment() {
    /**
     * Both are filled from the arguments by loadStories, not set by newInstance directly.
     */
    var baseModel: ResultModel? = null
    var dataModel: UserSession? = null
    /**
     * Set in onSubscribe and disposed in onDestroyView, so a fetch still running at that point
     * never reaches onSuccess or onError.
     */
    private var storiesLoad: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_story, container, false)
    }

    /**
     * Needs the fragment's view, which is why onViewCreated calls it; with no view, the view!!
     * calls throw.
     */
    fun loadStories() {
        arguments?.getSerializable("baseModel")?.let {
            baseModel = it as ResultModel
        }

        arguments?.getSerializable("dataModel")?.let {
            dataModel = it as UserSession
        }

        view!!.findViewById<RecyclerView>(ViewIds.postCaroselList).setHasFixedSize(true)
        val llm = GridLayoutManager(activity, 3)
        view!!.findViewById<RecyclerView>(ViewIds.postCaroselList).setLayoutManager(llm)

        Single.create(object : SingleOnSubscribe<ArrayList<MediaItem>> {
            override fun subscribe(emitter: SingleEmitter<ArrayList<MediaItem>>) {
                val stories: ArrayList<MediaItem> =
                    if (dataModel != null) {
                        InstagramClient.stories(baseModel?.id, dataModel?.dsUserId, dataModel?.sessionId)
                    } else {
                        InstagramClient.stories(baseModel?.id, null, null)
                    }
                // If stories() throws inside subscribe, Single.create routes the exception to
                // onError, which only hides the spinner.
                emitter.onSuccess(stories)
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ArrayList<MediaItem>> {
                override fun onSuccess(stories: ArrayList<MediaItem>) {
                    try {
                        view?.findViewById<SpinKitView>(ViewIds.userProgress)?.visibility = GONE

                        // An empty list stops here, so no adapter is ever set.
                        if (stories.size <= 0) {
                            val tv = view?.findViewById<GallerelTextView>(ViewIds.nullTv)
                            tv?.visibility = VISIBLE
                            return
                        }

                        activity?.let {
                            // detailMode true makes a row tap open DetailActivity with its own
                            // item, so the null postModel and dataModel are never read.
                            val adapter = CarouselAdapter(it, stories, null, true, null)
                            if (activity != null) {
                                view?.findViewById<RecyclerView>(ViewIds.postCaroselList)!!.addItemDecoration(
                                    GridSpacingItemDecoration(
                                        3,
                                        activity?.resources?.getDimensionPixelSize(R.dimen.spacing) ?: throw NullPointerException(),
                                        true,
                                        0
                                    )
                                )
                                view?.findViewById<RecyclerView>(ViewIds.postCaroselList)!!.adapter = adapter
                                adapter.notifyDataSetChanged()
                            } else {
                                Toast.makeText(activity, activity?.resources?.getString(R.string.error_occured), Toast.LENGTH_SHORT).show()
                            }

                        } ?: throw NullPointerException()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    view?.findViewById<SpinKitView>(ViewIds.userProgress)?.visibility = GONE
                }

                override fun onSubscribe(d: Disposable) {
                    storiesLoad = d
                }

            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadStories()
    }

    override fun onDestroyView() {
        storiesLoad?.dispose()
        super.onDestroyView()
    }

    companion object {
        /**
         * Fragment arguments are restored when the system re-creates the fragment, so the models
         * travel in a Bundle rather than in fields.
         */
        fun newInstance(baseModel: ResultModel?, dataModel: UserSession?): StoryFragment {
            val fragment = StoryFragment()
            val args = Bundle()
            args.putSerializable("baseModel", baseModel)
            args.putSerializable("dataModel", dataModel)
            fragment.arguments = args
            return fragment
        }
    }

}
