/*
 * Binds FollowItem users to RecyclerView rows showing the username, the name and an avatar loaded
 * by Glide. Tapping a row copies the id, username, avatar URL and following state into a
 * ResultModel. It then opens UserActivity with that model under the key baseModel. addItems
 * appends to the caller's list and redraws all rows. A null list shows no rows, but addItems then
 * throws.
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
import android.widget.TextView

import com.gallerel.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gallerel.app.activities.UserActivity

import java.util.ArrayList

class FollowAdapter(private val context: Activity, private val items: MutableList<FollowItem>?)
    : RecyclerView.Adapter<FollowAdapter.FollowViewHolder>(){

    override fun onBindViewHolder(holder: FollowViewHolder, position: Int) {
        holder.let {
            val user = items!![position]

            it.usernameView.text = user.getUsername()
            it.nameView.text = user.getName()

            // The empty drawable serves as both placeholder and error image; the avatar is
            // center-cropped to fill the view.
            Glide.with(context)
                    .load(user.getAvatarUrl())
                    .apply(RequestOptions().placeholder(R.drawable.empty).error(R.drawable.empty))
                    .apply(RequestOptions.centerCropTransform())
                    .into(it.avatarView)

            // Each bind sets a new listener, so a recycled holder opens the user it currently
            // shows.
            it.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    val baseModel = ResultModel()

                    baseModel.setId(user.getId())
                    baseModel.setUsername(user.getUsername())
                    baseModel.setAvatarUrl(user.getAvatarUrl())
                    baseModel.setFollowing(user.isFollowing())

                    context.startActivity(Intent(context, UserActivity::class.java)
                            .putExtras(Bundle().apply {
                                putSerializable("baseModel", baseModel)
                            }))

                }
            })
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FollowViewHolder {

        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow, viewGroup, false)

        return FollowViewHolder(v)
    }

    override fun getItemCount(): Int {

        return if (items != null && items.size > 0) items.size else 0
    }

    /**
     * notifyDataSetChanged redraws every row, because the appended range is not reported on its
     * own.
     */
    fun addItems(users: ArrayList<FollowItem>) {

        items!!.addAll(users)

        notifyDataSetChanged()

    }

    /**
     * Looks up the three views once per holder, so each bind reuses them.
     */
    inner class FollowViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById<ImageView>(R.id.itemFollowIv)
        val usernameView: TextView = itemView.findViewById<TextView>(R.id.itemFollowTv)
        val nameView: TextView = itemView.findViewById<TextView>(R.id.itemFollowNameTv)
    }
}
