/*
 * Connects a MainFragment to its inflated layout: the constructor looks up each view by id in
 * source, casts it to the type its field expects and stores it straight into the fragment's
 * fields. It then wires nine row layouts so that a click on any of them calls the fragment's
 * single onViewClicked handler. All binding happens in that one constructor call, so the
 * fragment's fields are usable only after it returns, and source must already hold every id named
 * here. The binding object keeps no state of its own, and unbind does no work.
 */
package com.gallerel.app.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.gallerel.app.R;
import com.gallerel.app.common.GallerelBoldTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The fragment and views are reached only through the constructor's parameters and through the
 * anonymous listeners, which capture target.
 */
public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Each Utils lookup throws IllegalStateException when an id is absent from source, or when the
   * view found is not of the requested class; the quoted string names the field in that message. A
   * missing view stops the binding partway, leaving later fields unassigned. Fields are written
   * directly, so in MainFragment they cannot be private.
   */
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", RelativeLayout.class);
    // Reused for each clickable row: castView returns its argument typed, so the same View object
    // is both stored in the field and given the listener.
    View view;
    // The description names both the field and the method because this view serves both; it only
    // appears in the error when the id is missing.
    view = Utils.findRequiredView(source, R.id.fragmentMainUserPostLl, "field 'fragmentMainUserPostLl' and method 'onViewClicked'");
    target.fragmentMainUserPostLl = Utils.castView(view, R.id.fragmentMainUserPostLl, "field 'fragmentMainUserPostLl'", LinearLayout.class);
    // All nine rows share one handler, so MainFragment.onViewClicked must tell them apart by the
    // clicked view's id. Butter Knife's debouncer shares one enabled flag across every
    // DebouncingOnClickListener, so after a click on any row, further clicks on any row are
    // dropped until a task posted to the main thread resets that flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        // Here source is the clicked view; it shadows the constructor's layout parameter of the
        // same name.
        target.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragmentMainUserFollowersLl, "field 'fragmentMainUserFollowersLl' and method 'onViewClicked'");
    target.fragmentMainUserFollowersLl = Utils.castView(view, R.id.fragmentMainUserFollowersLl, "field 'fragmentMainUserFollowersLl'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragmentMainUserFolloweesLl, "field 'fragmentMainUserFolloweesLl' and method 'onViewClicked'");
    target.fragmentMainUserFolloweesLl = Utils.castView(view, R.id.fragmentMainUserFolloweesLl, "field 'fragmentMainUserFolloweesLl'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragmentMainFollowersGainedLl, "field 'fragmentMainFollowersGainedLl' and method 'onViewClicked'");
    target.fragmentMainFollowersGainedLl = Utils.castView(view, R.id.fragmentMainFollowersGainedLl, "field 'fragmentMainFollowersGainedLl'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragmentMainfollowersLostLl, "field 'fragmentMainfollowersLostLl' and method 'onViewClicked'");
    target.fragmentMainfollowersLostLl = Utils.castView(view, R.id.fragmentMainfollowersLostLl, "field 'fragmentMainfollowersLostLl'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragmentMainFollowersDontFollowBackLl, "field 'fragmentMainFollowersDontFollowBackLl' and method 'onViewClicked'");
    target.fragmentMainFollowersDontFollowBackLl = Utils.castView(view, R.id.fragmentMainFollowersDontFollowBackLl, "field 'fragmentMainFollowersDontFollowBackLl'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragmentMainfFollowersNotFollowingMeBackLl, "field 'fragmentMainfFollowersNotFollowingMeBackLl' and method 'onViewClicked'");
    target.fragmentMainfFollowersNotFollowingMeBackLl = Utils.castView(view, R.id.fragmentMainfFollowersNotFollowingMeBackLl, "field 'fragmentMainfFollowersNotFollowingMeBackLl'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragmentMainNewFollowsLl, "field 'fragmentMainNewFollowsLl' and method 'onViewClicked'");
    target.fragmentMainNewFollowsLl = Utils.castView(view, R.id.fragmentMainNewFollowsLl, "field 'fragmentMainNewFollowsLl'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragmentMainNewUnfollowsLl, "field 'fragmentMainNewUnfollowsLl' and method 'onViewClicked'");
    target.fragmentMainNewUnfollowsLl = Utils.castView(view, R.id.fragmentMainNewUnfollowsLl, "field 'fragmentMainNewUnfollowsLl'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    // From here to the end, views are only stored into fields; no listener is attached to any of
    // them in this class.
    target.fragmentMainBestiesParentLl = Utils.findRequiredViewAsType(source, R.id.fragmentMainBestiesParentLl, "field 'fragmentMainBestiesParentLl'", LinearLayout.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
    // Bound through findRequiredView with no class, so the field must accept a plain View and any
    // view type in the layout passes.
    target.leftIv = Utils.findRequiredView(source, R.id.leftIv, "field 'leftIv'");
    target.fragmentMainUserIv = Utils.findRequiredViewAsType(source, R.id.fragmentMainUserIv, "field 'fragmentMainUserIv'", ImageView.class);
    // These counters are cast to GallerelBoldTextView. The layout must declare that class for these
    // ids, or the cast fails.
    target.fragmentMainUserFollowersTv = Utils.findRequiredViewAsType(source, R.id.fragmentMainUserFollowersTv, "field 'fragmentMainUserFollowersTv'", GallerelBoldTextView.class);
    target.fragmentMainUserPostsTv = Utils.findRequiredViewAsType(source, R.id.fragmentMainUserPostsTv, "field 'fragmentMainUserPostsTv'", GallerelBoldTextView.class);
    target.fragmentMainUserFolloweesTv = Utils.findRequiredViewAsType(source, R.id.fragmentMainUserFolloweesTv, "field 'fragmentMainUserFolloweesTv'", GallerelBoldTextView.class);
    target.fragmentMainFollowersGainedTv = Utils.findRequiredViewAsType(source, R.id.fragmentMainFollowersGainedTv, "field 'fragmentMainFollowersGainedTv'", GallerelBoldTextView.class);
    target.fragmentMainfollowersLostTv = Utils.findRequiredViewAsType(source, R.id.fragmentMainfollowersLostTv, "field 'fragmentMainfollowersLostTv'", GallerelBoldTextView.class);
    target.fragmentMainFollowersDontFollowBackTv = Utils.findRequiredViewAsType(source, R.id.fragmentMainFollowersDontFollowBackTv, "field 'fragmentMainFollowersDontFollowBackTv'", GallerelBoldTextView.class);
    target.fragmentMainfFollowersNotFollowingMeBackTv = Utils.findRequiredViewAsType(source, R.id.fragmentMainfFollowersNotFollowingMeBackTv, "field 'fragmentMainfFollowersNotFollowingMeBackTv'", GallerelBoldTextView.class);
    target.fragmentMainNewFollowsTv = Utils.findRequiredViewAsType(source, R.id.fragmentMainNewFollowsTv, "field 'fragmentMainNewFollowsTv'", GallerelBoldTextView.class);
    target.fragmentMainNewUnfollowsTv = Utils.findRequiredViewAsType(source, R.id.fragmentMainNewUnfollowsTv, "field 'fragmentMainNewUnfollowsTv'", GallerelBoldTextView.class);
    // Each counter text view above has a matching ProgressBar under the same name stem, ending in
    // Pb instead of Tv.
    target.fragmentMainUserPostsPb = Utils.findRequiredViewAsType(source, R.id.fragmentMainUserPostsPb, "field 'fragmentMainUserPostsPb'", ProgressBar.class);
    target.fragmentMainUserFollowersPb = Utils.findRequiredViewAsType(source, R.id.fragmentMainUserFollowersPb, "field 'fragmentMainUserFollowersPb'", ProgressBar.class);
    target.fragmentMainUserFolloweesPb = Utils.findRequiredViewAsType(source, R.id.fragmentMainUserFolloweesPb, "field 'fragmentMainUserFolloweesPb'", ProgressBar.class);
    target.fragmentMainFollowersGainedPb = Utils.findRequiredViewAsType(source, R.id.fragmentMainFollowersGainedPb, "field 'fragmentMainFollowersGainedPb'", ProgressBar.class);
    target.fragmentMainfollowersLostPb = Utils.findRequiredViewAsType(source, R.id.fragmentMainfollowersLostPb, "field 'fragmentMainfollowersLostPb'", ProgressBar.class);
    target.fragmentMainFollowersDontFollowBackPb = Utils.findRequiredViewAsType(source, R.id.fragmentMainFollowersDontFollowBackPb, "field 'fragmentMainFollowersDontFollowBackPb'", ProgressBar.class);
    target.fragmentMainfFollowersNotFollowingMeBackPb = Utils.findRequiredViewAsType(source, R.id.fragmentMainfFollowersNotFollowingMeBackPb, "field 'fragmentMainfFollowersNotFollowingMeBackPb'", ProgressBar.class);
    target.fragmentMainNewFollowsPb = Utils.findRequiredViewAsType(source, R.id.fragmentMainNewFollowsPb, "field 'fragmentMainNewFollowsPb'", ProgressBar.class);
    target.fragmentMainNewUnfollowsPb = Utils.findRequiredViewAsType(source, R.id.fragmentMainNewUnfollowsPb, "field 'fragmentMainNewUnfollowsPb'", ProgressBar.class);
    // These six markers are bound as plain View, so no type check is made on them.
    target.followergainVw = Utils.findRequiredView(source, R.id.followergainVw, "field 'followergainVw'");
    target.followerLostVw = Utils.findRequiredView(source, R.id.followerLostVw, "field 'followerLostVw'");
    target.followerNotFollowBackVw = Utils.findRequiredView(source, R.id.followerNotFollowBackVw, "field 'followerNotFollowBackVw'");
    target.followerIdontFollowVw = Utils.findRequiredView(source, R.id.followerIdontFollowVw, "field 'followerIdontFollowVw'");
    target.newFollowVw = Utils.findRequiredView(source, R.id.newFollowVw, "field 'newFollowVw'");
    target.newUnollowVw = Utils.findRequiredView(source, R.id.newUnollowVw, "field 'newUnollowVw'");
    // No refresh listener is attached here; the field only gives the fragment access to the
    // layout.
    target.fragmentMainRefreshSrl = Utils.findRequiredViewAsType(source, R.id.fragmentMainRefreshSrl, "field 'fragmentMainRefreshSrl'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.mainRv, "field 'mainRv'", RecyclerView.class);
    // Bound without a class, like leftIv, so the binding does not check that this id is a text
    // view, whatever the name suggests.
    target.mainNotFoundTv = Utils.findRequiredView(source, R.id.mainNotFoundTv, "field 'mainNotFoundTv'");
  }

  /**
   * Does no work: fields stay assigned and click listeners stay attached after this returns.
   */
  @Override
  public void unbind() {
  }
}
