/*
 * Shows one post, read as a serialized Account from dataObject. An optional UserSession from
 * dataModel is passed unchanged to the carousel adapter and to CommentActivity. The media scroll
 * horizontally, and the like and comment counts are filled into string resource formats.
 */
package com.gallerel.app.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.gallerel.app.R
import unnamed.Account
import unnamed.BaseActivity
import unnamed.CarouselAdapter
import unnamed.UserSession

/**
 * A post (extra dataObject): its media, its caption and counts, and the way to its comments with
 * the session of the extra dataModel.
 */
class PostActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)
        // The cast to a non-null type throws when the extra is missing, but dataModel may be
        // absent.
        val post = intent.getSerializableExtra("dataObject") as Account
        val dataModel = intent.getSerializableExtra("dataModel") as UserSession?
        findViewById<View>(R.id.backButton).setOnClickListener { finish() }
        val media = findViewById<RecyclerView>(R.id.postCaroselList)
        media.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The same post and session are handed to the adapter along with the media list.
        media.adapter = CarouselAdapter(this, post.media, post, true, dataModel)
        findViewById<TextView>(R.id.postTextTv).text = post.caption
        findViewById<TextView>(R.id.postLikeTv).text = getString(R.string.likes, post.likeCount)
        val comments = findViewById<TextView>(R.id.postCommentTv)
        comments.text = getString(R.string.comments, post.commentCount)
        comments.setOnClickListener {
            // The comments screen receives only the post's id, not the whole post.
            startActivity(Intent(this, CommentActivity::class.java)
                .putExtra("mediaId", post.id)
                .putExtra("dataModel", dataModel))
        }
    }
}
