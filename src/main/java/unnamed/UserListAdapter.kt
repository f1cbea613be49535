/*
 * Binds FollowItem users to RecyclerView rows with the username, the name and an avatar loaded by
 * Glide. Unlike the other adapters, it holds no list until setItems supplies one. setItems does
 * not notify, so the caller must refresh the adapter afterwards. Tapping a row copies the user's
 * id, username, bio, avatar URL and following state into a ResultModel. It then hides the soft
 * keyboard and opens UserActivity with the model under baseModel.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import com.gallerel.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gallerel.app.activities.UserActivity

import java.util.ArrayList

class UserListAdapter(private val context: Activity) : RecyclerView.Adapter<UserListAdapter.UserListViewHolder>() {

    /**
     * Null until setItems is called; getItemCount reports zero until then.
     */
    private var items: List<FollowItem>? = null

    //public functions
    override fun onBindViewHolder(holder: UserListViewHolder, position: Int) {
        holder.let { holder ->

            val user = this.items!!.get(position)

            user.let { user ->

                holder.usernameView.text = user.getUsername()

                holder.nameView.text = user.getName()

                // Uses the empty drawable as placeholder and error image, and center-crops the
                // avatar.
                Glide.with(context)
                        .load(user.getAvatarUrl())
                        .apply(RequestOptions().placeholder(R.drawable.empty).error(R.drawable.empty))
                        .apply(RequestOptions.centerCropTransform())
                        .into(holder.avatarView)

                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        val model = ResultModel()

                        model.setId(user.getId())
                        model.setUsername(user.getUsername())
                        model.setBio(user.getBio())
                        model.setAvatarUrl(user.getAvatarUrl())
                        model.setFollowing(user.isFollowing())

                        // Hides the keyboard before the next activity starts, using this
                        // activity's focused view.
                        hideKeyboard(context)

                        context.startActivity(Intent(context, UserActivity::class.java)
                                .putExtras(Bundle().apply { putSerializable("baseModel", model) }))
                    }
                })

            }

        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): UserListViewHolder {
        return UserListViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_user_list, viewGroup, false))
    }

    /**
     * Stores the caller's list by reference and replaces any earlier one; passing null empties the
     * adapter.
     */
    fun setItems(items: ArrayList<FollowItem>?) {
        this.items = items
    }

    override fun getItemCount(): Int {
        // Copies the field to a local, so the null check and the size read see the same list. A
        // null or empty list yields zero.
        val c = items
        if (c != null) {
            if (c.size > 0) {
                return c.size
            }
        }
        return 0
    }

    //private functions
    private fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        // Passes no flags and uses the window token of the focused view, or of the newly created
        // view.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Each view is looked up once when the holder is created. The layout must contain all these
     * ids, or a non-null property throws.
     */
    inner class UserListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById<ImageView>(R.id.itemUserListIv)

        init {
            val checkView: ImageView = itemView.findViewById<ImageView>(R.id.itemUserListCb)
        }

        val usernameView: TextView = itemView.findViewById<TextView>(R.id.itemUserListTv)
        val nameView: TextView = itemView.findViewById<TextView>(R.id.itemUserListNameTv)
    }
}
