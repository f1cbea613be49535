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

import unnamed.ClickListener;
import unnamed.ViewUtils;

/**
 * Looks up every view this fragment uses in source and stores it on the target. Each lookup is
 * "required", so the id must exist in the inflated layout.
 */
public class MainFragment_ViewBinding implements Unbinder {
  /**
   * The nine clickable rows are found once as plain Views and then cast. This lets the same
   * instance both fill the field and receive the listener.
   */
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    target.topBar = ViewUtils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", RelativeLayout.class);
    View view;
    // The description string names both the field and the click handler this id feeds. It should
    // be kept in step if either is renamed.
    view = ViewUtils.findRequiredView(source, R.id.fragmentMainUserPostLl, "field 'fragmentMainUserPostLl' and method 'onViewClicked'");
    target.fragmentMainUserPostLl = ViewUtils.castView(view, R.id.fragmentMainUserPostLl, "field 'fragmentMainUserPostLl'", LinearLayout.class);
    // All nine rows forward to the same target.onViewClicked. That method must tell the rows apart
    // by the id of the view it receives.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.fragmentMainUserFollowersLl, "field 'fragmentMainUserFollowersLl' and method 'onViewClicked'");
    target.fragmentMainUserFollowersLl = ViewUtils.castView(view, R.id.fragmentMainUserFollowersLl, "field 'fragmentMainUserFollowersLl'", LinearLayout.class);
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.fragmentMainUserFolloweesLl, "field 'fragmentMainUserFolloweesLl' and method 'onViewClicked'");
    target.fragmentMainUserFolloweesLl = ViewUtils.castView(view, R.id.fragmentMainUserFolloweesLl, "field 'fragmentMainUserFolloweesLl'", LinearLayout.class);
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.fragmentMainFollowersGainedLl, "field 'fragmentMainFollowersGainedLl' and method 'onViewClicked'");
    target.fragmentMainFollowersGainedLl = ViewUtils.castView(view, R.id.fragmentMainFollowersGainedLl, "field 'fragmentMainFollowersGainedLl'", LinearLayout.class);
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.fragmentMainfollowersLostLl, "field 'fragmentMainfollowersLostLl' and method 'onViewClicked'");
    target.fragmentMainfollowersLostLl = ViewUtils.castView(view, R.id.fragmentMainfollowersLostLl, "field 'fragmentMainfollowersLostLl'", LinearLayout.class);
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.fragmentMainFollowersDontFollowBackLl, "field 'fragmentMainFollowersDontFollowBackLl' and method 'onViewClicked'");
    target.fragmentMainFollowersDontFollowBackLl = ViewUtils.castView(view, R.id.fragmentMainFollowersDontFollowBackLl, "field 'fragmentMainFollowersDontFollowBackLl'", LinearLayout.class);
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.fragmentMainfFollowersNotFollowingMeBackLl, "field 'fragmentMainfFollowersNotFollowingMeBackLl' and method 'onViewClicked'");
    target.fragmentMainfFollowersNotFollowingMeBackLl = ViewUtils.castView(view, R.id.fragmentMainfFollowersNotFollowingMeBackLl, "field 'fragmentMainfFollowersNotFollowingMeBackLl'", LinearLayout.class);
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.fragmentMainNewFollowsLl, "field 'fragmentMainNewFollowsLl' and method 'onViewClicked'");
    target.fragmentMainNewFollowsLl = ViewUtils.castView(view, R.id.fragmentMainNewFollowsLl, "field 'fragmentMainNewFollowsLl'", LinearLayout.class);
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.fragmentMainNewUnfollowsLl, "field 'fragmentMainNewUnfollowsLl' and method 'onViewClicked'");
    target.fragmentMainNewUnfollowsLl = ViewUtils.castView(view, R.id.fragmentMainNewUnfollowsLl, "field 'fragmentMainNewUnfollowsLl'", LinearLayout.class);
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    // From here on the views are bound to fields only and get no click handler.
    target.fragmentMainBestiesParentLl = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainBestiesParentLl, "field 'fragmentMainBestiesParentLl'", LinearLayout.class);
    target.parentLayout = ViewUtils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
    // Bound as a plain View with no cast, so the field can be any View type.
    target.leftIv = ViewUtils.findRequiredView(source, R.id.leftIv, "field 'leftIv'");
    target.fragmentMainUserIv = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainUserIv, "field 'fragmentMainUserIv'", ImageView.class);
    // These counters are cast to GallerelBoldTextView. The layout must declare that class for these
    // ids, or the cast fails.
    target.fragmentMainUserFollowersTv = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainUserFollowersTv, "field 'fragmentMainUserFollowersTv'", GallerelBoldTextView.class);
    target.fragmentMainUserPostsTv = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainUserPostsTv, "field 'fragmentMainUserPostsTv'", GallerelBoldTextView.class);
    target.fragmentMainUserFolloweesTv = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainUserFolloweesTv, "field 'fragmentMainUserFolloweesTv'", GallerelBoldTextView.class);
    target.fragmentMainFollowersGainedTv = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainFollowersGainedTv, "field 'fragmentMainFollowersGainedTv'", GallerelBoldTextView.class);
    target.fragmentMainfollowersLostTv = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainfollowersLostTv, "field 'fragmentMainfollowersLostTv'", GallerelBoldTextView.class);
    target.fragmentMainFollowersDontFollowBackTv = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainFollowersDontFollowBackTv, "field 'fragmentMainFollowersDontFollowBackTv'", GallerelBoldTextView.class);
    target.fragmentMainfFollowersNotFollowingMeBackTv = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainfFollowersNotFollowingMeBackTv, "field 'fragmentMainfFollowersNotFollowingMeBackTv'", GallerelBoldTextView.class);
    target.fragmentMainNewFollowsTv = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainNewFollowsTv, "field 'fragmentMainNewFollowsTv'", GallerelBoldTextView.class);
    target.fragmentMainNewUnfollowsTv = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainNewUnfollowsTv, "field 'fragmentMainNewUnfollowsTv'", GallerelBoldTextView.class);
    // Each counter row has a matching ProgressBar bound here, named with the same prefix and a Pb
    // suffix.
    target.fragmentMainUserPostsPb = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainUserPostsPb, "field 'fragmentMainUserPostsPb'", ProgressBar.class);
    target.fragmentMainUserFollowersPb = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainUserFollowersPb, "field 'fragmentMainUserFollowersPb'", ProgressBar.class);
    target.fragmentMainUserFolloweesPb = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainUserFolloweesPb, "field 'fragmentMainUserFolloweesPb'", ProgressBar.class);
    target.fragmentMainFollowersGainedPb = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainFollowersGainedPb, "field 'fragmentMainFollowersGainedPb'", ProgressBar.class);
    target.fragmentMainfollowersLostPb = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainfollowersLostPb, "field 'fragmentMainfollowersLostPb'", ProgressBar.class);
    target.fragmentMainFollowersDontFollowBackPb = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainFollowersDontFollowBackPb, "field 'fragmentMainFollowersDontFollowBackPb'", ProgressBar.class);
    target.fragmentMainfFollowersNotFollowingMeBackPb = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainfFollowersNotFollowingMeBackPb, "field 'fragmentMainfFollowersNotFollowingMeBackPb'", ProgressBar.class);
    target.fragmentMainNewFollowsPb = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainNewFollowsPb, "field 'fragmentMainNewFollowsPb'", ProgressBar.class);
    target.fragmentMainNewUnfollowsPb = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainNewUnfollowsPb, "field 'fragmentMainNewUnfollowsPb'", ProgressBar.class);
    // These divider-like views are kept as plain Views, so their layout type can change freely.
    target.followergainVw = ViewUtils.findRequiredView(source, R.id.followergainVw, "field 'followergainVw'");
    target.followerLostVw = ViewUtils.findRequiredView(source, R.id.followerLostVw, "field 'followerLostVw'");
    target.followerNotFollowBackVw = ViewUtils.findRequiredView(source, R.id.followerNotFollowBackVw, "field 'followerNotFollowBackVw'");
    target.followerIdontFollowVw = ViewUtils.findRequiredView(source, R.id.followerIdontFollowVw, "field 'followerIdontFollowVw'");
    target.newFollowVw = ViewUtils.findRequiredView(source, R.id.newFollowVw, "field 'newFollowVw'");
    target.newUnollowVw = ViewUtils.findRequiredView(source, R.id.newUnollowVw, "field 'newUnollowVw'");
    // The refresh layout and the list are bound last. Their types must match SmartRefreshLayout
    // and RecyclerView in the layout.
    target.fragmentMainRefreshSrl = ViewUtils.findRequiredViewAsType(source, R.id.fragmentMainRefreshSrl, "field 'fragmentMainRefreshSrl'", SmartRefreshLayout.class);
    target.mainRv = ViewUtils.findRequiredViewAsType(source, R.id.mainRv, "field 'mainRv'", RecyclerView.class);
    target.mainNotFoundTv = ViewUtils.findRequiredView(source, R.id.mainNotFoundTv, "field 'mainNotFoundTv'");
  }

  /**
   * Nothing is released here. The target's fields and the row listeners stay in place after
   * unbind.
   */
  @Override
  public void unbind() {
  }
}
