/*
 * Shows one user's profile screen, built from a ResultModel passed in the intent: avatar, name,
 * follower and following counts, and a pager with feed and story tabs. onCreate reads the model
 * and installs placeholder tabs. It then starts two background loads on the io scheduler, whose
 * main-thread callbacks fill the header and rebuild the tabs with the resolved UserSession. When
 * the model has an id, avatar URL and username, a BillingClient is connected. A loaded session for
 * an unsubscribed user then opens a subscription dialog, and each acknowledgement response
 * restarts MainActivity on a fresh task.
 */
package com.gallerel.app.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.load.engine.GlideException
import com.gallerel.app.App
import com.gallerel.app.R
import com.gallerel.app.common.GallerelBoldTextView
import com.gallerel.app.common.Util

import java.util.HashMap

import unnamed.AcknowledgePurchaseParams
import unnamed.AcknowledgePurchaseResponseListener
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.InstagramClient
import unnamed.BaseAdActivity
import unnamed.BillingClient
import unnamed.BillingClientStateListener
import unnamed.BillingFlowParams
import unnamed.BillingResult
import unnamed.BuildConfig
import com.bumptech.glide.load.DataSource
import unnamed.MediaItem
import unnamed.DialogHelper
import io.reactivex.disposables.Disposable
import unnamed.FeedFragment
import com.bumptech.glide.Glide
import unnamed.ProfileHelper
import unnamed.ProfileModel
import unnamed.Purchase
import unnamed.PurchasesUpdatedListener
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import unnamed.ResultModel
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import unnamed.SkuDetailsParams
import unnamed.StoryFragment
import com.bumptech.glide.request.target.Target
import unnamed.UserSession
import unnamed.ViewPagerAdapter

/**
 * Acts as its own PurchasesUpdatedListener and AcknowledgePurchaseResponseListener, so billing
 * results for the client built in setupBilling arrive in onPurchasesUpdated and
 * onAcknowledgePurchaseResponse.
 */
class UserActivity : BaseAdActivity(), PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    companion object

    /**
     * Set once in onCreate from the "baseModel" extra, and null when that extra is missing or
     * cannot be cast.
     */
    private var baseModel: ResultModel? = null
    /**
     * profileLoaded is set by the profile callback and dataReady by the session callback;
     * shareStarted keeps tryShareProfile from sharing more than once.
     */
    private var profileLoaded = false
    private var dataReady = false
    private var shareStarted = false
    /**
     * Written on the io thread in loadProfile before the result is emitted; shareProfile reads it
     * later on the main thread.
     */
    private var profileModel: ProfileModel? = null
    /**
     * Read from the "isStory" extra; when true, both tab setups select the second tab, which is
     * Story.
     */
    private var openStoryTab = false

    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null

    /**
     * Assigned on the io thread inside loadUserSession; the follow click listeners read it at
     * click time, so they pick up the session once it has loaded.
     */
    private var userSession: UserSession? = null

    /**
     * Created only by setupBilling, which onCreate calls only when baseModel has a non-null id,
     * avatarUrl and username.
     */
    private var billingClient: BillingClient? = null
    /**
     * Built on the first SKU query that returns details, and reused on every later call.
     */
    private var subscriptionDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user)

        setupBackButton()

        // Must run before setupDefaultTabs, because it sets openStoryTab, which that method reads.
        baseModel = loadBaseModel()

        viewPager = findViewById(R.id.viewpager)
        tabLayout = findViewById(R.id.tabLayout)

        // Placeholder tabs with a null model and session, so the pager has content before
        // loadUserSession replaces the adapter.
        setupDefaultTabs(viewPager!!)

        // loadProfile and loadUserSession both run in the background and can finish in either
        // order; the flags in tryShareProfile absorb that.
        loadProfile(baseModel)

        loadUserSession(baseModel)

        if (baseModel != null &&
                baseModel!!.id != null &&
                baseModel!!.avatarUrl != null &&
                baseModel!!.username != null) {
            setupBilling()
        }

        afterCreate()
    }

    private fun loadBaseModel(): ResultModel? {
        var model: ResultModel? = null
        try {
            // A missing extra makes this non-null cast throw, which lands in the catch below and
            // returns null.
            model = intent.getSerializableExtra("baseModel") as ResultModel
            openStoryTab = intent.getBooleanExtra("isStory", false)

            // finish() does not end this method, so with a null username the avatar load and click
            // setup below still run and the model is returned.
            if (model == null || model.username == null) {
                Toast.makeText(this, resources.getString(R.string.error_occured),
                        Toast.LENGTH_SHORT).show()
                finish()
            }

            Glide.with(this)
                    .load(model.avatarUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into((findCachedView(R.id.userCreateImage) as ImageView?)!!)

            // Opens the intent's avatar full screen; a successful loadProfile replaces this
            // listener with one for picUrl.
            setupImageClick(model.avatarUrl)

            return model
        } catch (exp: Exception) {
            Toast.makeText(this, resources.getString(R.string.error_occured),
                    Toast.LENGTH_SHORT).show()
            finish()
            return model
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate.
        showInterstitialAd("YOUR_AD_UNIT_ID")
    }

    private fun returnToMain() {
        App.setAdClicked(true)

        val mainIntent = Intent(this@UserActivity, MainActivity::class.java)

        // CLEAR_TASK with NEW_TASK clears the current task, so MainActivity becomes its only
        // activity.
        mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        finish()

        startActivity(mainIntent)
    }

    private fun setupBackButton() {
        findViewById<View>(R.id.backButton).setOnClickListener { finish() }
    }

    private fun requestSubscription() {
        showSubscriptionDialog()
    }

    /**
     * Public; does nothing while profileModel is null, and exceptions from ProfileHelper are
     * printed and swallowed.
     */
    fun shareProfile() {
        if (profileModel != null) {
            try {
                val profileUrl = profileModel!!.profileUrl

                ProfileHelper.shareProfile(this, profileUrl, profileModel!!.picUrl)

            } catch (exp: Exception) {
                exp.printStackTrace()
            }

        }
    }

    private fun tryShareProfile() {
        // dataReady is set only on the null-session path of loadUserSession, so a share happens
        // only when that path and a profile with a fullName have both occurred; shareStarted
        // blocks repeats.
        if (profileLoaded && dataReady && !shareStarted) {
            shareStarted = true

            shareProfile()
        }
    }

    private fun showSubscriptionDialog() {
        // The dialog is built once; later calls only show it again.
        if (subscriptionDialog == null) {
            // Returns without showing anything while the billing connection is not ready; the next
            // call checks again.
            if (!billingClient!!.isReady) { return }

            val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()

            skuDetailsParamsBuilder.setSkusList(listOf("com.gallerel.app.monthly",
                    "com.gallerel.app.weekly",
                    "com.gallerel.app.yearly"))
            skuDetailsParamsBuilder.setType("subs")

            // The result arrives asynchronously, possibly after the activity has begun finishing,
            // which is why both show() calls check isFinishing.
            billingClient!!.querySkuDetailsAsync(skuDetailsParamsBuilder.build()) { _, mutableList ->
                if (mutableList == null || mutableList.size <= 0) {
                    Toast.makeText(this, resources.getString(R.string.error_occured),
                            Toast.LENGTH_SHORT).show()
                } else {
                    subscriptionDialog = DialogHelper.createSubscriptionDialog(this)

                    val monthlyButton = subscriptionDialog!!.findViewById<GallerelBoldTextView>(R.id.dialogMonthly)
                    // Buttons take details by list position: index 0 fills dialogMonthly, 1 fills
                    // dialogWeekly and 2 fills dialogSubs.
                    val monthlyData = mutableList[0]

                    monthlyButton.text = "${monthlyData.title} ${monthlyData.price}"
                    // Launches the purchase flow for this SKU; its outcome is delivered to
                    // onPurchasesUpdated.
                    monthlyButton.setOnClickListener {
                        val flowParams = BillingFlowParams
                                .newBuilder()
                                .setSkuDetails(monthlyData)
                                .build()

                        billingClient!!.launchBillingFlow(this, flowParams)
                    }

                    val weeklyButton = subscriptionDialog!!.findViewById<GallerelBoldTextView>(R.id.dialogWeekly)
                    val weeklyData = mutableList[1]

                    weeklyButton.text = "${weeklyData.title} ${weeklyData.price}"
                    weeklyButton.setOnClickListener {
                        val flowParams = BillingFlowParams
                                .newBuilder()
                                .setSkuDetails(weeklyData)
                                .build()

                        billingClient!!.launchBillingFlow(this, flowParams)
                    }

                    val yearlyButton = subscriptionDialog!!.findViewById<GallerelBoldTextView>(R.id.dialogSubs)
                    val yearlyData = mutableList[2]

                    yearlyButton.text = "${yearlyData.title} ${yearlyData.price}"
                    yearlyButton.setOnClickListener {
                        val flowParams = BillingFlowParams
                                .newBuilder()
                                .setSkuDetails(yearlyData)
                                .build()

                        billingClient!!.launchBillingFlow(this, flowParams)
                    }

                    // Showing a dialog on a finishing activity fails on its window token, so the
                    // dialog is skipped then.
                    if (!isFinishing) {
                        subscriptionDialog!!.show()
                    }
                }
            }
        } else {
            if (!isFinishing) {
                subscriptionDialog!!.show()
            }
        }
    }

    private fun updateFollowingCount(profileModel: ProfileModel) {
        try {
            val followingCount = profileModel.followingCount

            // Example: 9999 shows as "9999"; 25430 shows as 25430 / 1000 followed by the bin
            // string; 3200000 shows as 3200000 / 1000000 followed by the mln string. Any exception
            // leaves the old text in place.
            val followingStr = when {
                followingCount < 10000 -> "$followingCount"
                followingCount < 1000000 -> "${followingCount / 1000}${resources.getString(R.string.bin)}"
                else -> "${followingCount / 1000000}${resources.getString(R.string.mln)}"
            }

            (findCachedView(R.id.followingTv) as GallerelBoldTextView?)!!.text = followingStr
        } catch (exp: Exception) {
        }
    }

    /**
     * Same thresholds and suffixes as updateFollowingCount, applied to followerTv.
     */
    private fun updateFollowerCount(profileModel: ProfileModel) {
        try {
            val followerCount = profileModel.followerCount

            val followerStr = when {
                followerCount < 10000 -> "$followerCount"
                followerCount < 1000000 -> "${followerCount / 1000}${resources.getString(R.string.bin)}"
                else -> "${followerCount / 1000000}${resources.getString(R.string.mln)}"
            }

            (findCachedView(R.id.followerTv) as GallerelBoldTextView?)!!.text = followerStr
        } catch (exp: Exception) {
        }
    }

    private fun setupImageClick(imageUrl: String) {
        findCachedView(R.id.userCreateImage)!!.setOnClickListener {
            // A MediaItem marked as not a video, holding the image URL, is handed to
            // DetailActivity under the "dataObject" key.
            val dataObject = MediaItem()
            dataObject.setVideo(false)
            dataObject.setUrl(imageUrl)

            val intent = Intent(this@UserActivity, DetailActivity::class.java)
            val extras = Bundle()
            extras.putSerializable("dataObject", dataObject)

            intent.putExtras(extras)

            this.startActivity(intent)
        }
    }

    private fun loadUserSession(baseModel: ResultModel?) {
        Single
                .create(object : SingleOnSubscribe<UserSession> {
                    override fun subscribe(emitter: SingleEmitter<UserSession>) {
                        // Runs on a background scheduler. Logged-in users get the session stored
                        // for their id, and everyone else gets the session ids held by
                        // InstagramClient.
                        userSession = if (baseModel!!.isLoggedIn) {
                            Util.getUserSession(baseModel.id)
                        } else {
                            UserSession(InstagramClient.userId, InstagramClient.sessionId)
                        }

                        // A null session makes this throw; Single.create routes the throw to the
                        // error path, so the callback below then receives a null session.
                        emitter.onSuccess(userSession!!)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { userSession, _ ->
                    setupTabsWithUser(viewPager!!, baseModel, userSession)

                    // The two-argument subscribe receives (value, error); a null userSession here
                    // means the background step failed, yet the tabs above were still rebuilt with
                    // a null session.
                    if (userSession == null) {
                        dataReady = true

                        tryShareProfile()
                    } else if (!App.isSubscribed() && BuildConfig.IS_INAPP_ENABLE) {
                        // Only a loaded session can open the subscription dialog, and only for an
                        // unsubscribed user with in-app purchases enabled.
                        requestSubscription()
                    }
                }
    }

    private fun loadProfile(baseModel: ResultModel?) {
        Single
                .create(object : SingleOnSubscribe<ProfileModel> {
                    override fun subscribe(emitter: SingleEmitter<ProfileModel>) {
                        // Runs on the io thread; the field is set before emitting, so shareProfile
                        // can read it after tryShareProfile fires.
                        profileModel = InstagramClient.getProfile(baseModel?.id,
                                this@UserActivity)

                        // A null profile throws here and reaches onError, which shows the
                        // try-again toast.
                        emitter.onSuccess(profileModel!!)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<ProfileModel> {
                    override fun onSubscribe(d: Disposable) { }

                    override fun onSuccess(mItem: ProfileModel) {
                        // A profile without a fullName is handled as a failed load.
                        if (mItem.fullName != null) {
                            profileLoaded = true
                            tryShareProfile()

                            // The progress bar is made visible while the full-size picture loads,
                            // and loadProfilePicture hides it again on success.
                            findCachedView(R.id.userCreatePb)!!.visibility = View.VISIBLE

                            // Loads picUrl over the avatar already shown from the intent; the load
                            // keeps retrying until it succeeds.
                            loadProfilePicture(
                                    this@UserActivity,
                                    findCachedView(R.id.userCreateImage) as ImageView?,
                                    mItem.picUrl)

                            setupImageClick(mItem.picUrl)

                            (findCachedView(R.id.titleTv) as GallerelBoldTextView?)!!.text = mItem.fullName

                            updateFollowerCount(mItem)
                            updateFollowingCount(mItem)

                            // Follow lists can be opened only for public profiles.
                            setupFollowClicks(mItem, baseModel)
                        } else {
                            // Hides the bar because no picture load follows on this path.
                            findCachedView(R.id.userCreatePb)!!.visibility = View.GONE

                            Toast.makeText(
                                    applicationContext,
                                    resources.getString(R.string.error_occured_try_again),
                                    Toast.LENGTH_SHORT).show()
                        }
                    }

                    // The progress bar is left unchanged on this path.
                    override fun onError(e: Throwable) {
                        Toast.makeText(applicationContext,
                                resources.getString(R.string.error_occured_try_again),
                                Toast.LENGTH_SHORT).show()
                    }
                })
    }

    private fun loadProfilePicture(context: Context, imageView: ImageView?, url: String) {
        try {
            // Bound to the calling thread's looper; loadProfile calls this from its main-thread
            // callback, so retries are posted there.
            val handler = Handler()
            // Retries the load after a failure
            val runnable = Runnable { loadProfilePicture(context, imageView, url) }

            Glide.with(context)
                    .load(url)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                                e: GlideException?,
                                model: Any,
                                target: Target<Drawable>,
                                isFirstResource: Boolean): Boolean {
                            // Each failure posts another full load with the same arguments 1 ms
                            // later, and the progress bar stays visible until one succeeds.
                            handler.postDelayed(runnable, 1)

                            // Returning true marks the failure as handled, so Glide does not pass
                            // it on to the target.
                            return true
                        }

                        override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>,
                                dataSource: DataSource,
                                isFirstResource: Boolean): Boolean {
                            findCachedView(R.id.userCreatePb)!!.visibility = View.GONE

                            // Returning false lets Glide set the drawable on the ImageView as
                            // usual.
                            return false
                        }
                    })
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView!!)
        } catch (exp: Exception) {
        }
    }

    private fun setupDefaultTabs(viewPager: ViewPager) {
        // A null model and session; setupTabsWithUser swaps in a new adapter with real fragments
        // once the session callback runs.
        val storyModelFragment = StoryFragment.newInstance(null, null)
        val feedFragment = FeedFragment.create(null, null)

        val adapter = ViewPagerAdapter(supportFragmentManager)

        adapter.addFragment(feedFragment, "Feed")
        adapter.addFragment(storyModelFragment, "Story")

        viewPager.adapter = adapter
        // With only two pages, a limit of 3 keeps both fragments alive when switching tabs.
        viewPager.offscreenPageLimit = 3
        tabLayout!!.setupWithViewPager(viewPager)

        if (openStoryTab) {
            // Index 1 is Story, because it is added second.
            val tab = tabLayout!!.getTabAt(1)

            tab!!.select()
        }
    }

    private fun setupTabsWithUser(
            viewPager: ViewPager,
            baseModel: ResultModel?,
            userSession: UserSession?) {
        val adapter = ViewPagerAdapter(supportFragmentManager)

        // Builds a fresh adapter on the same fragment manager instead of updating the placeholder
        // one.
        adapter.addFragment(FeedFragment.create(baseModel, userSession), "Feed")
        adapter.addFragment(StoryFragment.newInstance(baseModel, userSession), "Story")

        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 3
        tabLayout!!.setupWithViewPager(viewPager)

        if (openStoryTab) {
            val tab = tabLayout!!.getTabAt(1)

            tab!!.select()
        }
    }

    private fun setupFollowClicks(
            mItem: ProfileModel,
            baseModel: ResultModel?
    ) {
        // Private profiles get no click listeners, so tapping the counts does nothing.
        if (!mItem.isPrivate) {
            findCachedView(R.id.followingLl)!!.setOnClickListener {
                val intent = Intent(this, FollowActivity::class.java)

                // isFollower false opens the following list; the follower listener below passes
                // true.
                intent.putExtra("userId", baseModel!!.id)
                intent.putExtra("isFollower", false)

                // Session ids are added only if userSession has been set by the time of the click.
                if (userSession != null) {
                    intent.putExtra("dsUserId", userSession!!.dsUserId)
                    intent.putExtra("sessionId", userSession!!.sessionId)
                }

                startActivity(intent)
            }

            findCachedView(R.id.followerLl)!!.setOnClickListener {
                val intent = Intent(this, FollowActivity::class.java)

                intent.putExtra("userId", baseModel!!.id)
                intent.putExtra("isFollower", true)

                if (userSession != null) {
                    intent.putExtra("dsUserId", userSession!!.dsUserId)
                    intent.putExtra("sessionId", userSession!!.sessionId)
                }

                startActivity(intent)
            }
        }
    }

    /**
     * Both callbacks are empty, so connection state is seen only through billingClient.isReady in
     * showSubscriptionDialog.
     */
    private class BillingSetupListener : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) { }

        override fun onBillingServiceDisconnected() { }
    }

    override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: List<Purchase>?
    ) {
        // 0: the request succeeded
        if (billingResult.responseCode == 0 && purchases != null) {
            // Each purchase in the update is handled on its own.
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // 1: purchased, 2: pending
        if (purchase.purchaseState == 1) {
            // An already-acknowledged purchase makes no call, so returnToMain does not run for it.
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()

                billingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
            }
        } else if (purchase.purchaseState == 2) {
            // A pending purchase is only reported with a toast and is not acknowledged here.
            Toast.makeText(this, resources.getString(R.string.pending_payment),
                    Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Returns to MainActivity for any result code, whether the acknowledgement succeeded or not.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        returnToMain()
    }

    private fun setupBilling() {
        val builder = BillingClient.newBuilder(this)
        builder.setListener(this)
        // Allows purchases in the pending state to be delivered, which handlePurchase reports with
        // a toast.
        builder.enablePendingPurchases()

        billingClient = builder.build()
        // The connection completes asynchronously; until then isReady is false and
        // showSubscriptionDialog returns early.
        billingClient!!.startConnection(BillingSetupListener())
    }

    /**
     * Maps a resource id to its view. A stored null counts as a miss, so views that are absent are
     * looked up again on each call.
     */
    private val viewCache = HashMap<Int, View?>()
    /**
     * Look for a child view with the given resource id. The first time this is
     * called the result is cached for later calls.
     * @param id Resource ID.
     * @return View
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]

        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }

        return view
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    override fun onPointerCaptureChanged(hasCapture: Boolean) {}
}
