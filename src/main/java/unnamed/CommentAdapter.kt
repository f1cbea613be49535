/*
 * Binds a list of feed items to comment rows in a RecyclerView, one row per item. Each row shows
 * the commenter's username in bold followed by the comment text, plus an avatar loaded by Glide.
 * Tapping a row copies the commenter's fields into a ResultModel and opens UserActivity with it.
 * The adapter keeps the caller's list by reference; addItems appends to that list and redraws
 * every row.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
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
 * The items list may be null. getItemCount then reports zero, so no row is bound, but addItems
 * would throw.
 */
class CommentAdapter(private val context: Activity, private val items: MutableList<FeedItem>?)
    : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>(){

    //public functions
    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.let {

            val user = items!![position].getUser()

            val replacedTitleText = "<b>" + user.getUsername() + "</b>"

            // Only the username is meant to be rendered as markup
            val entireString = context.getString(R.string.name_text, user.getUsername(),
                    TextUtils.htmlEncode("${items[position].getComment()}"))

            val name = user.getUsername()

            // The name_text string is filled with the raw username and the HTML-encoded comment.
            // That string and the bold markup then go to StringReplacer, which is built from the
            // username. Because of the encoding, characters such as < in a comment show as text
            // after Html.fromHtml and are not read as tags.
            val replacedStr = StringReplacer(name).replace(entireString, replacedTitleText)

            it.nameView.text = Html.fromHtml(replacedStr)

            // Shows the empty drawable while the avatar loads and if loading fails, and
            // center-crops the avatar to fill the view.
            Glide.with(context)
                    .load(user.getAvatarUrl())
                    .apply(RequestOptions().placeholder(R.drawable.empty).error(R.drawable.empty))
                    .apply(RequestOptions.centerCropTransform())
                    .into(it.avatarView)

            // The listener captures this bind's user, so a recycled holder gets a fresh listener
            // each time it is bound.
            it.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {

                    val baseModel = ResultModel()

                    baseModel.setId(user.getId())
                    baseModel.setUsername(user.getUsername())
                    baseModel.setAvatarUrl(user.getAvatarUrl())
                    baseModel.setFollowing(user.isFollowing())

                    // UserActivity receives the model as a Serializable extra under the key
                    // baseModel.
                    context.startActivity(Intent(context, UserActivity::class.java)
                            .putExtras(Bundle().apply {
                                putSerializable("baseModel", baseModel)
                            }))

                }
            })
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CommentViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_comment, viewGroup, false)

        return CommentViewHolder(v)
    }



    override fun getItemCount(): Int {
        // Returns zero for a null or empty list.
        return if (items != null && items.size > 0) items.size else 0
    }

    fun addItems(comments: MutableList<out FeedItem>) {

        items!!.addAll(comments)

        notifyDataSetChanged()
    }

    //inner objects
    inner class CommentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById<TextView>(R.id.itemCommentTv)
        val avatarView: ImageView = itemView.findViewById<ImageView>(R.id.itemCommentIv)
    }

}
