/*
 * Binds FollowItem users to RecyclerView rows that show only the username and an avatar loaded by
 * Glide. Tapping a row copies the user's id, username, avatar URL and following state into a
 * ResultModel. It then opens UserActivity with that model as the Serializable extra baseModel. The
 * list is fixed at construction, and this adapter has no method to add items.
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

/**
 * A null items list yields zero rows, so onBindViewHolder, which asserts the list is non-null, is
 * not reached.
 */
class MainListAdapter(private val context: Activity, private val items: MutableList<FollowItem>?)
    : RecyclerView.Adapter<MainListAdapter.MainListViewHolder>() {

    override fun onBindViewHolder(holder: MainListViewHolder, position: Int) {
        holder.let{

            val user = items!![position]

            it.nameView.text = user.getUsername()

            // Uses the empty drawable as placeholder and error image, and center-crops the avatar.
            Glide.with(context)
                    .load(user.getAvatarUrl())
                    .apply(RequestOptions().placeholder(R.drawable.empty).error(R.drawable.empty))
                    .apply(RequestOptions.centerCropTransform())
                    .into(it.avatarView)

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

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MainListViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_main_list, viewGroup, false)

        return MainListViewHolder(v)
    }

    override fun getItemCount(): Int {
        return if (items != null && items.size > 0) items.size else 0
    }

    /**
     * item_main_list must contain views with these follow-row ids, or creating the holder throws
     * on the non-null properties.
     */
    inner class MainListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById<TextView>(R.id.itemFollowNameTv)
        val avatarView: ImageView = itemView.findViewById<ImageView>(R.id.itemFollowIv)
    }
}
