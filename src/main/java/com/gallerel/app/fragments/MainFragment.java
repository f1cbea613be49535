/*
 * Fetches the account's full follower and following lists page by page, compares them with
 * FollowManager's saved lists, and shows counts and lists for six categories: gained and lost
 * followers, followers it does not follow, followees that do not follow it, new follows and new
 * unfollows. Each fetch runs its request on an RxJava io thread and handles the page on the main
 * thread. It appends the page to FollowManager's static lists and recurses with the next cursor
 * until none is returned. The pendingLoads counter makes the follow-back comparison wait for both
 * fetches. A billing client is also connected, and acknowledged purchases set a preference and
 * restart the host activity.
 */
package com.gallerel.app.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.gallerel.app.R;
import com.gallerel.app.activities.FollowActivity;
import com.gallerel.app.activities.MainActivity;
import com.gallerel.app.common.GallerelBoldTextView;
import com.gallerel.app.db.InstaDatabase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

import unnamed.AccountPage;
import unnamed.AcknowledgePurchaseResponseListener;
import unnamed.AcknowledgePurchaseParams;
import unnamed.BillingClient;
import unnamed.BillingResult;
import unnamed.BillingClientStateListener;
import unnamed.FollowItem;
import unnamed.FollowManager;
import unnamed.InstagramClient;
import unnamed.MainListAdapter;
import unnamed.Prefs;
import unnamed.Purchase;
import unnamed.PurchasesUpdatedListener;
import unnamed.RefreshLayoutView;
import unnamed.RefreshListener;
import unnamed.SessionState;

/**
 * Listener roles: RefreshListener for pull-to-refresh, FollowManager.Listener for the post count,
 * and the two billing listeners for purchases and acknowledgements.
 */
public class MainFragment extends Fragment implements RefreshListener, FollowManager.Listener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    public View leftIv;
    public RelativeLayout topBar;
    public RelativeLayout parentLayout;
    public ImageView fragmentMainUserIv;
    public GallerelBoldTextView fragmentMainUserPostsTv;
    public ProgressBar fragmentMainUserPostsPb;
    public LinearLayout fragmentMainUserPostLl;
    public GallerelBoldTextView fragmentMainUserFollowersTv;
    public ProgressBar fragmentMainUserFollowersPb;
    public LinearLayout fragmentMainUserFollowersLl;
    public GallerelBoldTextView fragmentMainUserFolloweesTv;
    public ProgressBar fragmentMainUserFolloweesPb;
    public LinearLayout fragmentMainUserFolloweesLl;
    public GallerelBoldTextView fragmentMainfollowersLostTv;
    public ProgressBar fragmentMainfollowersLostPb;
    public LinearLayout fragmentMainfollowersLostLl;
    public GallerelBoldTextView fragmentMainFollowersGainedTv;
    public ProgressBar fragmentMainFollowersGainedPb;
    public LinearLayout fragmentMainFollowersGainedLl;
    public GallerelBoldTextView fragmentMainfFollowersNotFollowingMeBackTv;
    public ProgressBar fragmentMainfFollowersNotFollowingMeBackPb;
    public LinearLayout fragmentMainfFollowersNotFollowingMeBackLl;
    public GallerelBoldTextView fragmentMainFollowersDontFollowBackTv;
    public ProgressBar fragmentMainFollowersDontFollowBackPb;
    public LinearLayout fragmentMainFollowersDontFollowBackLl;
    public GallerelBoldTextView fragmentMainNewFollowsTv;
    public ProgressBar fragmentMainNewFollowsPb;
    public LinearLayout fragmentMainNewFollowsLl;
    public GallerelBoldTextView fragmentMainNewUnfollowsTv;
    public ProgressBar fragmentMainNewUnfollowsPb;
    public LinearLayout fragmentMainNewUnfollowsLl;
    public SmartRefreshLayout fragmentMainRefreshSrl;
    public LinearLayout fragmentMainBestiesParentLl;
    public RecyclerView mainRv;
    public View followergainVw;
    public View followerLostVw;
    public View followerNotFollowBackVw;
    public View followerIdontFollowVw;
    public View newFollowVw;
    public View newUnollowVw;
    public View mainNotFoundTv;

    /**
     * Set once the layout has been inflated; a later onCreateView on the same instance reuses
     * rootView and skips the initial load and billing setup.
     */
    public boolean viewCreated;
    public View rootView;
    /**
     * The four follower-category lists are set when a comparison finishes and read by selectTab;
     * they stay null until then, which showList treats as empty.
     */
    public List<FollowItem> followersMeLoss;
    public List<FollowItem> followersMeGain;
    public List<FollowItem> followersNotFollowingMeBack;
    public List<FollowItem> followersDontFollowBack;
    public MainListAdapter adapter;
    /**
     * Holds the stored "isFirst" preference, read at the start of every load; when it is true and
     * a saved baseline exists, fetched lists are compared against that baseline instead of
     * replacing it.
     */
    public boolean isFirstLaunch;
    public List<FollowItem> newFollowees;
    public List<FollowItem> lostFollowees;
    /**
     * Counts list fetches finished since loadData reset it: the followers and followees paths each
     * add one, and refreshFollowLists resets it once it reaches 2.
     */
    public int pendingLoads = 0;
    public BillingClient billingClient;

    public final void setupViews(View view) {

        leftIv.setOnClickListener(v -> ((MainActivity) getActivity()).openMenu());
        fragmentMainRefreshSrl.setOnRefreshListener(this);

        // Shows the cached profile picture URL from preferences, falling back to the app icon
        // while loading or on error, cropped to a circle.
        RequestBuilder<Drawable> cachedImageRequest = Glide.with(this).load(Prefs.getString(getActivity(), "picUrl"));
        cachedImageRequest.apply(new RequestOptions().placeholder(R.drawable.icon)
                .error(R.drawable.icon));
        cachedImageRequest.apply(RequestOptions.circleCropTransform());

        cachedImageRequest.into(fragmentMainUserIv);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(!viewCreated) {

            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            ButterKnife.bind(this, rootView);
            viewCreated = true;
            // Pull-to-refresh stays off until finishRefresh runs after the first followers result
            // or a failure.
            fragmentMainRefreshSrl.setEnableRefresh(false);
            loadData(false);
            // newFollowees is still null here, since the loads above finish asynchronously, so
            // this shows the not-found view until a tab is selected.
            showList(newFollowees);
            setupBilling();
        }


        // These steps run on every view creation, including when the cached rootView is returned.
        setupViews(rootView);
        checkRefreshFlag();
        ButterKnife.bind(this, rootView);
        // performClick fires the gained-followers row's listener; onViewClicked maps that id to
        // selectTab(1).
        fragmentMainFollowersGainedLl.performClick();

        return rootView;
    }

    public final void setupBilling() {
        BillingClient.Builder builder = BillingClient.newBuilder(getActivity());
        builder.setListener(this);
        // Pending purchases are enabled, so handlePurchaseItem can receive purchases that are
        // still in state 2.
        builder.enablePendingPurchases();
        billingClient = builder.build();
        // The connection callbacks take no action; purchase updates still arrive through the
        // listener set above.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    public final void checkRefreshFlag() {

        if(SessionState.needsReload) {
            // The flag is cleared before reloading, so each request causes only one reload.
            SessionState.needsReload = false;
            loadData(true);
        }
    }

    /**
     * Starts a full load: the account fetch on the first load only, then the saved lists via
     * loadAll, then both paged fetches from an empty cursor, which run concurrently and each
     * report back through their own completion method.
     */
    public final void loadData(boolean isRefresh) {
        FollowManager followManager = new FollowManager(this);
        if (!isRefresh) {
            followManager.fetchAccounts("", getActivity());
        }
        // The flag is read before any result arrives, so both completion methods see the same
        // value for this load.
        loadIsFirstFlag();
        // Reset so the follow-back comparison waits for both fetches of this load.
        pendingLoads = 0;
        followManager.loadAll(getActivity());
        clearUserId();
        fetchFolloweesPage("");
        fetchFollowersPage("");
    }

    /**
     * A static hop the followers callback uses to request the next page.
     */
    public static void continueFollowersFetch(final MainFragment mainFragment, final String cursor) {
        mainFragment.fetchFollowersPage(cursor);
    }

    /**
     * Fetches one followers page and recurses with the returned cursor until none is left. For
     * example, cursors "" then c1 then c2 give three pages appended in order, and the page without
     * a cursor triggers onFollowersLoaded.
     */
    public final void fetchFollowersPage(final String cursor) {
        Single.create(new SingleOnSubscribe<AccountPage>() {
            @Override
            public void subscribe(SingleEmitter<AccountPage> emitter) {

                // Runs on an io thread; an exception here, or a null page passed to onSuccess,
                // reaches accept with page null and the throwable set.
                emitter.onSuccess(InstagramClient.getFollowersPage(cursor, getActivity(), InstagramClient.getUserId()));

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BiConsumer<AccountPage, Throwable>() {
            @Override
            public void accept(AccountPage page, Throwable throwable) {
                if (page == null || page.getUsers() == null) {
                    // Pages already appended stay in the shared list, and pendingLoads is not
                    // incremented, so this load's follow-back comparison never runs.
                    onLoadFailed();
                    return;
                }
                // Appends to the static list held by FollowManager, which the comparison methods
                // read.
                FollowManager.currentFollowers.addAll(page.getUsers());

                // Keep paging while the response carries a cursor for the next page
                if(page.getNextCursor() != null && !page.getNextCursor().isEmpty()) {
                    continueFollowersFetch(MainFragment.this, page.getNextCursor());
                } else {
                    notifyFollowersLoaded(MainFragment.this);
                }
            }
        });
    }

    /**
     * Uses the same paging loop as fetchFollowersPage, but for the followed accounts, ending in
     * onFolloweesLoaded.
     */
    public final void fetchFolloweesPage(final String cursor) {

        Single.create(new SingleOnSubscribe<AccountPage>() {
            @Override
            public void subscribe(SingleEmitter<AccountPage> emitter) {

                emitter.onSuccess(InstagramClient.getFollowingPage(cursor, getActivity(), InstagramClient.getUserId()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BiConsumer<AccountPage, Throwable>() {
            @Override
            public void accept(AccountPage page, Throwable throwable) {
                if (page == null || page.getUsers() == null) {
                    onLoadFailed();
                    return;
                }
                FollowManager.currentFollowees.addAll(page.getUsers());
                if (page.getNextCursor() != null && !page.getNextCursor().isEmpty()) {
                    fetchFolloweesPage(page.getNextCursor());
                    return;
                }
                notifyFolloweesLoaded(MainFragment.this);
            }
        });
    }

    public static void notifyFollowersLoaded(final MainFragment mainFragment) {
        mainFragment.onFollowersLoaded();
    }

    public static void notifyFolloweesLoaded(final MainFragment mainFragment) {
        mainFragment.onFolloweesLoaded();
    }

    public final void onFollowersLoaded() {

        pendingLoads++;

        // Replaces the baseline when "isFirst" reads false or nothing was saved. For example, with
        // nothing saved, the fetched followers are copied into saved and inserted into the
        // database, and the comparison below then finds zero gained and zero lost.
        if(!isFirstLaunch || FollowManager.savedFollowers.size() == 0) {
            FollowManager.savedFollowers.addAll(FollowManager.currentFollowers);
            InstaDatabase db = InstaDatabase.getInstance(getActivity());
            db.userDao().insertAll(FollowManager.currentFollowers);

            // Only the followers path sets "isFirst", and only while the fragment is attached,
            // since getActivity() can be null otherwise.
            if (getActivity() != null && isAdded()) {
                Prefs.putBoolean(getActivity(), true, "isFirst");
            }
        }

        // The comparison reads the saved list after this possible update, so it must stay after
        // the block above.
        updateFollowersChanges();
        updateFollowersCount();
    }

    public final void onFolloweesLoaded() {

        pendingLoads++;

        // Applies the same baseline rule as onFollowersLoaded, using the isFirstLaunch value read
        // for this load.
        if(!isFirstLaunch || FollowManager.savedFollowees.size() == 0) {
            FollowManager.savedFollowees.addAll(FollowManager.currentFollowees);
            InstaDatabase db = InstaDatabase.getInstance(getActivity());
            db.userDao().insertAll(FollowManager.currentFollowees);
        }

        updateFolloweesChanges();
        updateFolloweesCount();
    }

    public final void loadIsFirstFlag() {
        isFirstLaunch = Prefs.getBoolean(getActivity(), "isFirst");
    }

    /**
     * Followers minus followees, i.e. accounts following this one that it does not follow;
     * removeAll matches by FollowItem equality.
     */
    public final void updateNotFollowingMeBack() {
        List<FollowItem> notFollowedBack = new ArrayList<>(FollowManager.currentFollowers);
        notFollowedBack.removeAll(FollowManager.currentFollowees);
        updateNotFollowingMeBackCount(notFollowedBack);
    }

    /**
     * Followees minus followers: accounts this one follows that do not follow it.
     */
    public final void updateDontFollowBack() {
        List<FollowItem> notFollowingBack = new ArrayList<>(FollowManager.currentFollowees);
        notFollowingBack.removeAll(FollowManager.currentFollowers);
        updateDontFollowBackCount(notFollowingBack);
    }

    /**
     * Current minus saved followers, or empty when there is no saved baseline. For example, saved
     * {a,b,c} and current {b,c,d} give {d} here and {a} from getLostFollowers.
     */
    public final List<FollowItem> getNewFollowers() {
        List<FollowItem> gained = new ArrayList<>();
        if (FollowManager.savedFollowers.size() > 0) {
            gained = new ArrayList<>(FollowManager.currentFollowers);
            gained.removeAll(FollowManager.savedFollowers);
        }
        return gained;
    }

    public final List<FollowItem> getLostFollowers() {

        List<FollowItem> lost = new ArrayList<>();

        if (FollowManager.savedFollowers.size() > 0) {
            lost = new ArrayList<>(FollowManager.savedFollowers);
            lost.removeAll(FollowManager.currentFollowers);
        }
        return lost;
    }

    public final List<FollowItem> getNewFollowees() {
        List<FollowItem> newFollows = new ArrayList<>();
        if (FollowManager.savedFollowees.size() > 0) {
            newFollows = new ArrayList<>(FollowManager.currentFollowees);
            newFollows.removeAll(FollowManager.savedFollowees);
        }
        return newFollows;
    }

    /**
     * Saved minus current followees; empty without a baseline, so the first run never reports
     * unfollows.
     */
    public final List<FollowItem> getLostFollowees() {
        List<FollowItem> newUnfollows = new ArrayList<>();
        if (FollowManager.savedFollowees.size() > 0) {
            newUnfollows = new ArrayList<>(FollowManager.savedFollowees);
            newUnfollows.removeAll(FollowManager.currentFollowees);
        }
        return newUnfollows;
    }

    public final void refreshFollowLists() {
        // Both the followers and the followees requests have finished
        if (pendingLoads == 2) {
            // For example, followers finish first and raise the count to 1, so nothing runs;
            // followees then raise it to 2, both lists are computed and the count returns to 0.
            updateDontFollowBack();
            updateNotFollowingMeBack();
            pendingLoads = 0;
        }
    }

    public final void updateFolloweesChanges() {
        List<FollowItem> losses = getLostFollowees();
        List<FollowItem> gains = getNewFollowees();

        updateFolloweesCounts(losses, gains);
        refreshFollowLists();
    }

    public final void updateFollowersChanges() {
        List<FollowItem> gains = getNewFollowers();
        List<FollowItem> losses = getLostFollowers();

        refreshFollowLists();
        updateFollowersCounts(losses, gains);
    }

    /**
     * Stores the lists for selectTab, swaps the progress bars for the counts and ends the refresh.
     * Only the followers path calls finishRefresh, so pulling is re-enabled even if followees are
     * still loading.
     */
    public final void updateFollowersCounts(List<FollowItem> losses, List<FollowItem> gains) {
        followersMeLoss = losses;
        followersMeGain = gains;

        fragmentMainfollowersLostPb.setVisibility(View.GONE);
        fragmentMainFollowersGainedPb.setVisibility(View.GONE);

        fragmentMainfollowersLostTv.setVisibility(View.VISIBLE);
        fragmentMainFollowersGainedTv.setVisibility(View.VISIBLE);

        if (losses != null) {
            fragmentMainfollowersLostTv.setText("" + losses.size());
        }

        if (gains != null) {
            fragmentMainFollowersGainedTv.setText("" + gains.size());
        }

        finishRefresh();
    }

    /**
     * Works like updateFollowersCounts for new follows and unfollows, but without ending the
     * refresh.
     */
    public final void updateFolloweesCounts(List<FollowItem> losses, List<FollowItem> gains) {

        lostFollowees = losses;
        newFollowees = gains;

        fragmentMainNewFollowsTv.setVisibility(View.VISIBLE);
        fragmentMainNewFollowsPb.setVisibility(View.GONE);

        fragmentMainNewUnfollowsTv.setVisibility(View.VISIBLE);
        fragmentMainNewUnfollowsPb.setVisibility(View.GONE);

        if (losses != null) {
            fragmentMainNewUnfollowsTv.setText("" + losses.size());
        }

        if (gains != null) {
            fragmentMainNewFollowsTv.setText("" + gains.size());
        }
    }

    /**
     * Builds a new adapter and horizontal layout manager on each call; a null or empty list hides
     * the list and shows the not-found view instead.
     */
    public final void showList(List<FollowItem> users) {
        if (users != null && users.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            adapter = new MainListAdapter(getActivity(), users);
            mainRv.setAdapter(adapter);
            mainRv.setLayoutManager(layoutManager);
            adapter.notifyDataSetChanged();
            mainNotFoundTv.setVisibility(View.GONE);
            mainRv.setVisibility(View.VISIBLE);
        } else {
            mainNotFoundTv.setVisibility(View.VISIBLE);
            mainRv.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all six tab indicators, then shows the one for the chosen category along with its
     * list; a value outside 1 to 6 leaves every indicator hidden and the list unchanged.
     */
    public void selectTab(int i) {

        followergainVw.setVisibility(View.GONE);
        followerLostVw.setVisibility(View.GONE);
        followerNotFollowBackVw.setVisibility(View.GONE);
        followerIdontFollowVw.setVisibility(View.GONE);
        newFollowVw.setVisibility(View.GONE);
        newUnollowVw.setVisibility(View.GONE);

        switch (i) {
            case 1:
                followergainVw.setVisibility(View.VISIBLE);
                showList(followersMeGain);
                break;
            case 2:
                followerLostVw.setVisibility(View.VISIBLE);
                showList(followersMeLoss);
                break;
            // Tab 3 pairs followerIdontFollowVw with the followers this account does not follow,
            // and tab 4 pairs followerNotFollowBackVw with the followees that do not follow it.
            case 3:
                followerIdontFollowVw.setVisibility(View.VISIBLE);
                showList(followersNotFollowingMeBack);
                break;
            case 4:
                followerNotFollowBackVw.setVisibility(View.VISIBLE);
                showList(followersDontFollowBack);
                break;
            case 5:
                newFollowVw.setVisibility(View.VISIBLE);
                showList(newFollowees);
                break;
            case 6:
                newUnollowVw.setVisibility(View.VISIBLE);
                showList(lostFollowees);
                break;
        }

    }

    @Override
    public void onRefresh(RefreshLayoutView refreshLayout) {
        // Passing true skips the account fetch that only the first load makes.
        loadData(true);
    }

    public final void updateNotFollowingMeBackCount(List<FollowItem> followersNotFollowingMeBack) {
        fragmentMainfFollowersNotFollowingMeBackTv.setVisibility(View.VISIBLE);
        fragmentMainfFollowersNotFollowingMeBackPb.setVisibility(View.GONE);
        this.followersNotFollowingMeBack = followersNotFollowingMeBack;
        if (followersNotFollowingMeBack != null) {
            fragmentMainfFollowersNotFollowingMeBackTv.setText("" + followersNotFollowingMeBack.size());
        }
    }

    public final void updateDontFollowBackCount(List<FollowItem> followersDontFollowBack) {
        this.followersDontFollowBack = followersDontFollowBack;
        fragmentMainFollowersDontFollowBackTv.setVisibility(View.VISIBLE);
        fragmentMainFollowersDontFollowBackPb.setVisibility(View.GONE);
        if (followersDontFollowBack != null) {
            fragmentMainFollowersDontFollowBackTv.setText("" + followersDontFollowBack.size());
        }
    }

    public final void updateFollowersCount() {
        fragmentMainUserFollowersTv.setVisibility(View.VISIBLE);
        fragmentMainUserFollowersPb.setVisibility(View.GONE);
        if (FollowManager.currentFollowers != null) {
            fragmentMainUserFollowersTv.setText("" + FollowManager.currentFollowers.size());
        }
    }

    public final void updateFolloweesCount() {
        fragmentMainUserFolloweesTv.setVisibility(View.VISIBLE);
        fragmentMainUserFolloweesPb.setVisibility(View.GONE);
        if (FollowManager.currentFollowees != null) {
            fragmentMainUserFolloweesTv.setText("" + FollowManager.currentFollowees.size());
        }
    }

    /**
     * Maps each summary row to its action: the two totals open FollowActivity, and the category
     * rows select tabs 1 to 6.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fragmentMainUserFollowersLl:
                openFollowers();
                break;
            case R.id.fragmentMainUserFolloweesLl:
                openFollowees();
                break;
            case R.id.fragmentMainFollowersDontFollowBackLl:
                selectTab(4);
                break;
            case R.id.fragmentMainfollowersLostLl:
                selectTab(2);
                break;
            case R.id.fragmentMainfFollowersNotFollowingMeBackLl:
                selectTab(3);
                break;
            case R.id.fragmentMainFollowersGainedLl:
                selectTab(1);
                break;
            case R.id.fragmentMainNewFollowsLl:
                selectTab(5);
                break;
            case R.id.fragmentMainNewUnfollowsLl:
                selectTab(6);
                break;
        }
    }

    /**
     * Passes the stored user id with isFollower true; openFollowees sends false to show the
     * followed accounts instead.
     */
    public final void openFollowers() {
        String id = Prefs.getString(getActivity(), "userid");
        Intent intent = new Intent(getActivity(), FollowActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("isFollower", true);
        startActivity(intent);
    }

    public final void openFollowees() {
        String id = Prefs.getString(getActivity(), "userid");
        Intent intent = new Intent(getActivity(), FollowActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("isFollower", false);
        startActivity(intent);
    }

    public final void finishRefresh() {
        fragmentMainRefreshSrl.finishRefresh();
        fragmentMainRefreshSrl.setEnableRefresh(true);
    }

    /** A failed list request: the user is told, and may pull to load again. */
    public final void onLoadFailed() {
        finishRefresh();
        // The toast needs an attached activity for its context.
        if (isAdded()) {
            Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCountChanged(Integer count) {
        fragmentMainUserPostsTv.setVisibility(View.VISIBLE);
        fragmentMainUserPostsPb.setVisibility(View.GONE);
        // "" + count turns a null count into the text "null".
        fragmentMainUserPostsTv.setText("" + count);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        int responseCode = billingResult.getResponseCode();
        // Response code 0 is taken as success; other codes and a null purchase list are ignored.
        if(responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchaseItem(purchase);
            }
        }
    }

    public void handlePurchaseItem(Purchase purchase){

        // State 1: completed purchase that may still need acknowledging
        if(purchase.getPurchaseState() == 1){
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams params = builder.build();
                // The result comes back to onAcknowledgePurchaseResponse on this fragment.
                billingClient.acknowledgePurchase(params, this);
            }
        }

        // State 2: payment still pending
        else if(purchase.getPurchaseState() == 2){
            Toast.makeText(getActivity(), getResources().getString(R.string.pending_payment), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onItemSelected(FollowItem follower) {

    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Runs onPurchaseComplete for every acknowledgement response, without reading its result
        // code.
        onPurchaseComplete();
    }

    public final void onPurchaseComplete() {
        // Stores the purchase flag, then finishes the activity and starts it again with its own
        // intent so it is rebuilt with the flag set.
        Prefs.putBoolean(getActivity(), true, "purchase");
        Intent intent = getActivity().getIntent();
        getActivity().finish();
        startActivity(intent);
    }

    public final void clearUserId() {
        Prefs.getString(getActivity(), "userid");
    }
}
