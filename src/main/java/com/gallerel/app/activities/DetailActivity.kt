/*
 * Shows a single media item passed in the "dataObject" extra. An image is loaded into a zoomable
 * PhotoView with Glide, and a video plays on loop in a VideoView with a spinner shown until the
 * player reports a size. The download button checks the write-storage permission on API 23 and
 * later. Without it, the button requests the permission, and the download resumes in
 * onRequestPermissionsResult. downloadMedia streams the item's URL into a timestamped file under
 * DCIM/Gallerel on an IO thread, asks the media scanner to index it, and reports the result with a
 * toast on the main thread.
 */
package com.gallerel.app.activities

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ScrollView
import android.widget.Toast
import android.widget.VideoView
import com.github.chrisbanes.photoview.PhotoView
import com.gallerel.app.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import unnamed.MediaItem
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import com.bumptech.glide.Glide
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableObserver
import io.reactivex.CompletableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DetailActivity : AppCompatActivity() {

    /**
     * Matched in onRequestPermissionsResult to tell this activity's storage request apart from
     * others.
     */
    private val permissionRequestCode = 75
    private lateinit var carouselProgress: View
    private var detailModel: MediaItem? = null
    private lateinit var downloadButton: View
    /**
     * Overwritten by each download with the file being written, so each field holds only the
     * latest file.
     */
    private var imageFile: File? = null
    private var videoFile: File? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        // Any exception during setup, including a missing or mistyped extra, shows an error toast
        // and closes the screen.
        try {
            initViews()
        } catch (e: Exception) {
            Toast.makeText(this@DetailActivity, resources.getString(R.string.error_occured),
                    Toast.LENGTH_SHORT).show()
            finish()
        }

    }

    private fun initViews() {
        val detailImg = findViewById<PhotoView>(R.id.detailImg)
        val detailVideo = findViewById<VideoView>(R.id.detailVideo)
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        initDownloadButton()
        setupBackButton()
        carouselProgress = findViewById(R.id.itemCaroselPb)
        detailModel = loadDetailModel()
        if (detailModel != null) {
            // An item with no isVideo value cannot be routed to image or video display, so the
            // screen reports an error and closes.
            if (detailModel!!.isVideo == null) {
                Toast.makeText(this, resources.getString(R.string.error_occured), Toast.LENGTH_SHORT).show()
                finish()
                return
            }
        } else {
            Toast.makeText(this, resources.getString(R.string.error_occured), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        if (!detailModel!!.isVideo) {
            detailVideo.visibility = View.GONE
            Glide.with(this)
                    .load(detailModel!!.url)
                    .into(detailImg)

        } else {
            carouselProgress.visibility = View.VISIBLE
            detailVideo.visibility = View.VISIBLE
            // Passing null means no playback controls are shown over the video.
            detailVideo.setMediaController(null)
            detailVideo.setVideoPath(detailModel!!.videoUrl)
            // Once prepared, the player loops and starts. The spinner is hidden only when a video
            // size is reported, and playback is started again at that point.
            detailVideo.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                public override fun onPrepared(mp: MediaPlayer) {
                    mp.isLooping = true
                    mp.start()
                    mp.setOnVideoSizeChangedListener(object : MediaPlayer.OnVideoSizeChangedListener {
                        public override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
                            carouselProgress.visibility = View.GONE
                            mp.start()
                        }
                    })
                }
            })
            // Playback is requested before preparation completes. The prepared listener also calls
            // start.
            detailVideo.start()
        }
        downloadButton.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                // Below API 23, storage permission is granted at install time, so the download
                // starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        downloadMedia(detailModel)
                    } else {
                        // The request is asynchronous; the download continues from
                        // onRequestPermissionsResult only if permission is granted.
                        ActivityCompat.requestPermissions(this@DetailActivity,
                                Array<String>(1) { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                permissionRequestCode)
                    }
                } else {
                    downloadMedia(detailModel)
                }
            }
        })
    }

    private fun loadDetailModel(): MediaItem {
        // A missing extra or one of another type makes this cast throw, and the try block in
        // onCreate catches it.
        return intent.getSerializableExtra("dataObject") as MediaItem
    }

    private fun initDownloadButton() {
        downloadButton = findViewById(R.id.download)
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            // grantResults is empty when the request is interrupted. Reading index 0 then throws,
            // and the catch turns that into the error toast.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                when (requestCode) {
                    // Only this activity's request code starts the download; any other code is
                    // ignored.
                    permissionRequestCode -> {
                        downloadMedia(detailModel)
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, resources.getString(R.string.error_occured),
                    Toast.LENGTH_SHORT).show()
        }

    }

    private fun setupBackButton() {
        val back = findViewById<View>(R.id.backButton)
        back.setOnClickListener { finish() }
    }

    private fun downloadMedia(media: MediaItem?) {
        Toast.makeText(applicationContext,
                resources.getString(R.string.download),
                Toast.LENGTH_SHORT).show()
        // The body runs on an IO thread because of subscribeOn. An exception thrown outside the
        // catch blocks, such as from media!! on null, still reaches onError.
        Completable.create(object : CompletableOnSubscribe {
            public override fun subscribe(emitter: CompletableEmitter) {
                if (!media!!.isVideo) {
                    try {
                        // DIRECTORY_DCIM plus "/Gallerel/" resolves to a Gallerel folder inside
                        // the public DCIM directory, created on first use.
                        val folder = Environment.
                                getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
                                        + "/Gallerel/")
                        if (!folder.exists()) {
                            folder.mkdirs()
                        }
                        val url = URL(media.url)
                        // The name is "Image" plus the current time in milliseconds, for example
                        // Image12345.jpg. Two downloads in the same millisecond therefore target
                        // the same file.
                        val name = "Image" + System.currentTimeMillis() + ".jpg"
                        imageFile = File(folder, name)

                        // If mkdirs did not create the folder, the copy is skipped, but the scan
                        // request and completion below still run.
                        if (folder.exists()) {
                            imageFile!!.createNewFile()

                            var input: InputStream? = null
                            var output: FileOutputStream? = null
                            try {
                                input = url.openStream()

                                output = FileOutputStream(imageFile!!.absoluteFile)
                                // Copies in 1024-byte chunks until read returns -1 at end of
                                // stream. For example, 2500 bytes are written as 1024, 1024 and
                                // 452.
                                val data = ByteArray(1024)
                                var count = input.read(data)
                                while (count > 0) {
                                    output.write(data, 0, count)
                                    count = input.read(data)
                                }
                            } finally {
                                if (input != null) input.close()
                                if (output != null) output.close()
                            }
                        }
                        // Asks the media scanner to index the new file so gallery apps list it;
                        // NoOpScanListener ignores the completion callback.
                        MediaScannerConnection.scanFile(this@DetailActivity, arrayOf(imageFile!!.toString()),
                                null, NoOpScanListener)
                    } catch (e: FileNotFoundException) {
                        // Each caught I/O error is reported here, and execution then falls through
                        // to onComplete below.
                        emitter.onError(e)
                    } catch (e: MalformedURLException) {
                        emitter.onError(e)
                    } catch (e: IOException) {
                        emitter.onError(e)
                    }

                } else {
                    try {
                        val folder = Environment.
                                getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
                                        + "/Gallerel/")
                        if (!folder.exists()) {
                            folder.mkdirs()
                        }
                        val url = URL(media.videoUrl)
                        // Videos use the same "Image" prefix and millisecond timestamp, with an
                        // .mp4 extension.
                        val name = "Image" + System.currentTimeMillis() + ".mp4"
                        videoFile = File(folder, name)

                        if (folder.exists()) {
                            videoFile!!.createNewFile()

                            var input: InputStream? = null
                            var output: FileOutputStream? = null
                            try {
                                input = url.openStream()

                                output = FileOutputStream(videoFile!!.absoluteFile)
                                val data = ByteArray(1024)
                                var count = input.read(data)
                                while (count > 0) {
                                    output.write(data, 0, count)
                                    count = input.read(data)
                                }
                            } finally {
                                if (input != null) input.close()
                                if (output != null) output.close()
                            }

                        }
                        MediaScannerConnection.scanFile(this@DetailActivity, arrayOf(videoFile!!.toString()),
                                null, NoOpScanListener)
                    } catch (e: FileNotFoundException) {
                        emitter.onError(e)
                    } catch (e: MalformedURLException) {
                        emitter.onError(e)
                    } catch (e: IOException) {
                        emitter.onError(e)
                    }

                }
                // Reached after both branches, even after an error. The emitter ignores onComplete
                // once onError has been signalled, so only one outcome reaches the observer.
                emitter.onComplete()
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    public override fun onSubscribe(d: Disposable) {}
                    // Runs on the main thread because of observeOn, where toasts can be shown.
                    public override fun onComplete() {
                        Toast.makeText(applicationContext,
                                resources.getString(R.string.download_success),
                                Toast.LENGTH_SHORT).show()
                    }

                    // Every failure, whatever its cause, shows the same generic error toast.
                    public override fun onError(e: Throwable) {
                        Toast.makeText(applicationContext,
                                resources.getString(R.string.error_occured),
                                Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
