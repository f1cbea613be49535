/*
 * Turns a carousel row from its thumbnail into a looping video without controls. A tap hides the
 * image and play icon and shows the spinner and the video. Playback starts once the player is
 * prepared.
 */
package unnamed

import android.media.MediaPlayer
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

class VideoPlayClickListener(private val holder: CarouselAdapter.ViewHolder, private val item: MediaItem) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.image.visibility = GONE
        holder.playIcon.visibility = GONE
        holder.progress.visibility = VISIBLE
        holder.video.visibility = VISIBLE
        holder.video.setMediaController(null)
        holder.video.setVideoPath(item.videoUrl)
        holder.video.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(it: MediaPlayer) {
                it.isLooping = true
                it.start()
                // The spinner is hidden only when the player reports a video size, and playback is
                // started again at that point.
                it.setOnVideoSizeChangedListener(object : MediaPlayer.OnVideoSizeChangedListener {
                    override fun onVideoSizeChanged(player: MediaPlayer, width: Int, height: Int) {
                        holder.progress.visibility = GONE
                        player.start()
                    }
                })

            }

        })

        holder.video.start()
    }

}
