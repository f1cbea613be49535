/*
 * Binds a list of media items to carousel rows, and each row shows the item's picture through
 * Glide. Video items also get a play icon, and tapping their image hands the row to
 * VideoPlayClickListener. Tapping a whole row opens DetailActivity with the tapped item in detail
 * mode, or PostActivity with the adapter's postModel and dataModel otherwise. A null items list
 * gives zero rows.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView

import com.bumptech.glide.Glide
import com.gallerel.app.R
import com.gallerel.app.activities.DetailActivity
import com.gallerel.app.activities.PostActivity

/**
 * detailMode chooses which screen a row tap opens and what it sends; postModel and dataModel are
 * read only when it is false.
 */
class CarouselAdapter(private val context: FragmentActivity, private val items: List<MediaItem>?, private val postModel: Account?, private val detailMode: Boolean, private val dataModel: UserSession?) : RecyclerView.Adapter<CarouselAdapter.ViewHolder>() {

    /**
     * Binding and VideoPlayClickListener toggle these views' visibility so that a row shows either
     * the image or the video with its spinner.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.itemCaroselIv)
        val video: VideoView = itemView.findViewById(R.id.itemCaroselVv)
        val progress: View = itemView.findViewById(R.id.itemCaroselPb)
        val playIcon: ImageView = itemView.findViewById(R.id.itemPlayIv)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        // A recycled row may have played its video: it shows its own image again.
        holder.video.stopPlayback()
        holder.video.visibility = GONE
        holder.progress.visibility = GONE
        holder.image.visibility = VISIBLE
        // A null item throws here rather than binding an empty row.
        if (item?.isVideo ?: throw NullPointerException()) {
            Glide.with(context).load(item.url).into(holder.image)
            holder.playIcon.visibility = VISIBLE
            holder.image.setOnClickListener(VideoPlayClickListener(holder, item))
        } else {
            Glide.with(context).load(item.url).into(holder.image)
            holder.playIcon.visibility = GONE
            // Rows are reused, so a row that last held a video would otherwise still start that
            // old video when tapped.
            holder.image.setOnClickListener(null)
            holder.image.isClickable = false
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (detailMode) {
                    val openPost = Intent(context, DetailActivity::class.java)

                    val extra = Bundle()
                    // Key dataObject carries the tapped item here but postModel in the other
                    // branch.
                    extra.putSerializable("dataObject", item)

                    openPost.putExtras(extra)
                    context.startActivity(openPost)
                } else {
                    val openPost = Intent(context, PostActivity::class.java)

                    val extra = Bundle()
                    extra.putSerializable("dataObject", postModel)
                    extra.putSerializable("dataModel", dataModel)

                    openPost.putExtras(extra)
                    context.startActivity(openPost)
                }
            }
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_carosel, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
