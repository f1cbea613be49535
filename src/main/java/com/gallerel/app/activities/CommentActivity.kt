/*
 * Shows the comments of one media item in pages, taking the media id and session from the
 * launching intent. Each page is fetched by InstagramClient.getComments on an IO thread and
 * delivered on the main thread, where it is added to the list. The field lastCommentId is the
 * shared paging cursor. It starts as "", holds an id after each page, and becomes null when no
 * further pages should load. While it is "", the full-screen spinner shows and a new adapter is
 * created; after that, the paging spinner shows and items are appended.
 */
package com.gallerel.app.activities

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.github.ybq.android.spinkit.SpinKitView
import com.gallerel.app.R
import com.gallerel.app.common.GallerelTextView
import java.util.Collections
import unnamed.BaseAdActivity
import unnamed.CommentAdapter
import unnamed.CommentsResponse
import unnamed.EndlessScrollListener
import unnamed.UserSession
import unnamed.InstagramClient
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CommentActivity : BaseAdActivity() {

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * "" means no page has loaded yet, an id marks where the next request continues, and null
     * stops onLoadMore from fetching again.
     */
    private var lastCommentId: String? = ""
    private lateinit var mAdapter: CommentAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments)

        // A missing extra gives a null session, and an extra of another type throws
        // ClassCastException.
        val dataModel = intent.getSerializableExtra("dataModel") as UserSession?
        val mediaId = intent.getStringExtra("mediaId")

        setupBackButton()
        setupRecycler(mediaId, dataModel)

        // The first call passes "", so the request carries no cursor and the full-screen spinner
        // is chosen.
        loadComments(mediaId, dataModel, lastCommentId)
        loadBannerAd()
    }

    override fun onResume() {
        super.onResume()
        showInterstitialAd("ca-app-pub-0000000000000000/0000000000")
    }

    private fun setupBackButton() {
        val back = findViewById<View>(R.id.backButton)
        back.setOnClickListener { finish() }
    }

    private fun setupRecycler(id: String, dataModel: UserSession?) {
        findViewById<RecyclerView>(R.id.commentRv).setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this)
        // Because showComments reverses each page, the last comment of a response lands at adapter
        // position 0, which reverseLayout draws at the bottom.
        linearLayoutManager.reverseLayout = true
        findViewById<RecyclerView>(R.id.commentRv).layoutManager = linearLayoutManager
        setupPaging(id, dataModel)
    }

    private fun setupPaging(mediaId: String, dataModel: UserSession?) {
        val scrollListener = object : EndlessScrollListener(linearLayoutManager) {
            // Reads the field at call time, so it always uses the cursor stored by the most recent
            // response.
            override fun onLoadMore() {
                // A null id means there are no more pages
                if (lastCommentId != null) {
                    loadComments(mediaId, dataModel, lastCommentId)
                }
            }
        }

        findViewById<RecyclerView>(R.id.commentRv).addOnScrollListener(scrollListener)
    }

    /**
     * The parameter lastCommentId shadows the field: the request uses the parameter, while the
     * spinner choice reads the field through this@CommentActivity.
     */
    private fun loadComments(mediaId: String, session: UserSession?, lastCommentId: String?) {
        // This body runs on an IO thread because of subscribeOn. Spinner changes are therefore
        // posted to the UI thread, and any exception thrown by getComments reaches onError.
        Single.create<CommentsResponse> { emitter ->
            if (this@CommentActivity.lastCommentId == "") {
                setVisibilityOnUiThread(findViewById<SpinKitView>(R.id.commentPb), View.VISIBLE)
            } else {
                setVisibilityOnUiThread(findViewById<SpinKitView>(R.id.commentPagingPb), View.VISIBLE)
            }
            val result = InstagramClient.getComments(mediaId, session, lastCommentId)
            emitter.onSuccess(result)

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<CommentsResponse> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onSuccess(response: CommentsResponse) {
                        setVisibilityOnUiThread(findViewById<SpinKitView>(R.id.commentPagingPb), View.GONE)
                        setVisibilityOnUiThread(findViewById<SpinKitView>(R.id.commentPb), View.GONE)
                        showComments(response)
                        // The cursor must change after showComments, because showComments uses
                        // lastCommentId == "" to decide between creating an adapter and appending
                        // items.
                        updateLastCommentId(response)
                    }

                    override fun onError(e: Throwable) {
                        // Both spinners are hidden because either one may be showing. onSuccess
                        // never hides the warning text again.
                        setVisibilityOnUiThread(findViewById<SpinKitView>(R.id.commentPagingPb), View.GONE)
                        setVisibilityOnUiThread(findViewById<SpinKitView>(R.id.commentPb), View.GONE)
                        findViewById<GallerelTextView>(R.id.commentWarnTv).visibility = View.VISIBLE
                    }
                })

    }

    private fun setVisibilityOnUiThread(view: View?, visibility: Int) {
        // runOnUiThread runs the runnable immediately when already on the UI thread, and queues it
        // otherwise.
        this@CommentActivity.runOnUiThread(VisibilityRunnable(view, visibility))
    }

    private fun updateLastCommentId(response: CommentsResponse?) {
        if (response != null && response.comments != null) {
            val comments = response.comments
            if (comments.size > 0) {
                // showComments has already reversed this same list in place. The element read here
                // is therefore the first comment as received: [a, b, c] is reversed to [c, b, a],
                // and the cursor becomes a.
                val commentModel = comments[comments.size - 1]
                this@CommentActivity.lastCommentId = commentModel.id
            } else {
                // An empty page sets the cursor to null, which ends paging.
                this@CommentActivity.lastCommentId = null
            }
        } else {
            this@CommentActivity.lastCommentId = null
        }
    }

    private fun showComments(response: CommentsResponse?) {
        // A null or empty page leaves the list on screen unchanged.
        if (response != null && response.comments != null && response.comments.size > 0) {
            val comments = response.comments
            // Reverses in place, which also changes response.comments for the updateLastCommentId
            // call that follows.
            Collections.reverse(comments)
            // "" marks the first page, so a new adapter replaces any existing one. Later pages are
            // appended to the existing adapter.
            if (lastCommentId == "") {
                mAdapter = CommentAdapter(this@CommentActivity, comments)
                findViewById<RecyclerView>(R.id.commentRv).adapter = mAdapter
                mAdapter.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.commentRv).scrollToPosition(0)
            } else {
                mAdapter.addItems(comments)
                mAdapter.notifyDataSetChanged()
            }
        }
    }
}
