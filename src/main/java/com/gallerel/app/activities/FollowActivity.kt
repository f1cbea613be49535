/*
 * Shows a user's followers or followees, chosen by isFollower, loading one page at a time on a
 * background thread and adding each page to a single adapter. nextCursor is the state the loads
 * share: each load reads it when it starts, and its result replaces it. Once a page arrives
 * without a cursor, onLoadMore stops asking. A failed page shows a warning and leaves the cursor
 * as it was.
 */
package com.gallerel.app.activities

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.gallerel.app.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.BaseActivity
import unnamed.EndlessScrollListener
import unnamed.FollowAdapter
import unnamed.InstagramClient

/**
 * The followers (extra isFollower) or the followees of the user with the extra userId, a page at
 * a time while scrolling.
 */
class FollowActivity : BaseActivity() {

    /** The cursor of the next page: "" for the first, null after the last. */
    private var nextCursor: String? = ""
    /**
     * Null until the first page that has users arrives; loadPage also uses it to choose which
     * spinner to show.
     */
    private var adapter: FollowAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow)
        val userId = intent.getStringExtra("userId")
        val isFollower = intent.getBooleanExtra("isFollower", true)
        findViewById<TextView>(R.id.titleFollow).setText(if (isFollower) R.string.followers else R.string.following)
        findViewById<View>(R.id.backButton).setOnClickListener { finish() }
        val layoutManager = LinearLayoutManager(this)
        val list = findViewById<RecyclerView>(R.id.followRv)
        list.layoutManager = layoutManager
        list.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore() {
                // A null cursor means the last page has already arrived; the starting "" still
                // lets the first scroll load.
                if (nextCursor != null) {
                    loadPage(userId, isFollower)
                }
            }
        })
        loadPage(userId, isFollower)
    }

    private fun loadPage(userId: String?, isFollower: Boolean) {
        // Taken now, so the request asks for the page chosen at call time even if another load
        // replaces nextCursor before the callable runs.
        val cursor = nextCursor
        // The first load (no adapter yet) shows the full-screen spinner, and later loads show the
        // paging one.
        findViewById<View>(if (adapter == null) R.id.followPb else R.id.followPagingPb).visibility = View.VISIBLE
        Single.fromCallable {
            if (isFollower) InstagramClient.getFollowersPage(cursor, this, userId)
            else InstagramClient.getFollowingPage(cursor, this, userId)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { page, _ ->
                findViewById<View>(R.id.followPb).visibility = View.GONE
                findViewById<View>(R.id.followPagingPb).visibility = View.GONE
                val users = page.users
                // Null users marks a failed request, and returning here keeps nextCursor, so the
                // next scroll to the end asks for the same page again.
                if (users == null) {
                    findViewById<View>(R.id.followWarnTv).visibility = View.VISIBLE
                    return@subscribe
                }
                if (adapter == null) {
                    adapter = FollowAdapter(this, users)
                    findViewById<RecyclerView>(R.id.followRv).adapter = adapter
                } else {
                    adapter!!.addItems(users)
                }
                // Set only after the users are added; it becomes null after the last page, which
                // ends further loading.
                nextCursor = page.nextCursor
            }
    }
}
