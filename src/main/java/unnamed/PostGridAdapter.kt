/*
 * Shows posts as a grid of thumbnails. Each thumbnail is loaded by Glide from the URL of the
 * post's first media item. One badge marks posts that have other than one media item, and another
 * marks single-item posts that are video. Tapping a cell opens PostActivity with the post and the
 * session as Serializable extras. addItems appends to the caller's list and redraws every cell.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.gallerel.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gallerel.app.activities.PostActivity

import java.util.ArrayList

/**
 * Grid of post thumbnails. Each Account must hold at least one media item, or binding throws.
 */
class PostGridAdapter(private val context: Activity, private val items: MutableList<Account>?,
                      private val dataModel: UserSession?)
    : RecyclerView.Adapter<PostGridAdapter.PostGridViewHolder>() {

    //public functions

    override fun onBindViewHolder(holder: PostGridViewHolder, position: Int) {
        holder.let {
            val post = items!![position]

            // The color resource fills the cell while the image loads and if loading fails.
            // centerInside scales the image to fit without cropping it.
            Glide.with(context)
                    .load(post.getMedia()[0].getUrl())
                    .apply(RequestOptions().placeholder(R.color.clrPrimaryDa).error(R.color.clrPrimaryDa))
                    .apply(RequestOptions.centerInsideTransform())
                    .into(it.postImageView)

            // dataModel may be null and is passed as it is under the key dataModel.
            it.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    context.startActivity(Intent(context, PostActivity::class.java)
                            .putExtras(Bundle().apply {
                                putSerializable("dataObject", post)
                                putSerializable("dataModel", dataModel)
                            })
                    )
                }
            })

            // Any count other than one shows the multi-image badge, and hides the video badge.
            if (post.getMedia().size != 1) {

                // Every branch sets both badges, because a recycled holder keeps whatever
                // visibility its previous post left.
                it.multiImageView.visibility = View.VISIBLE
                it.videoImageView.visibility = View.GONE

            } else {

                it.multiImageView.visibility = View.GONE

                // A single item whose isVideo() is true shows the video badge. A null flag throws
                // at the !!.
                if (post.getMedia()[0].isVideo()!!) {

                    it.videoImageView.visibility = View.VISIBLE

                } else {

                    it.videoImageView.visibility = View.GONE

                }
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PostGridViewHolder {

        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_post_grid, viewGroup, false)

        return PostGridViewHolder(v)
    }

    fun addItems(posts: ArrayList<Account>) {

        items!!.addAll(posts)

        notifyDataSetChanged()
    }

    /**
     * Returns zero for a null or empty list.
     */
    override fun getItemCount(): Int {
        return if (items != null && items.size > 0) items.size else 0
    }

    /**
     * Looks up the three views once per holder and reuses them on every bind.
     */
    inner class PostGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoImageView: ImageView = itemView.findViewById<ImageView>(R.id.videoIv)
        val postImageView: ImageView = itemView.findViewById<ImageView>(R.id.postIv)
        val multiImageView: ImageView = itemView.findViewById<ImageView>(R.id.postIvMulti)
    }
}
