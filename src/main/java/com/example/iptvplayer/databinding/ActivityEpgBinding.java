/*
 * Binds the EPG screen's layout to typed view references. Either inflate path builds the tree from
 * R.layout.activity_epg and hands it to bind, which looks up the five required children by id.
 * bind then returns a binding holding them or throws, naming the first one that is absent.
 */
package com.example.iptvplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvplayer.R;

public final class ActivityEpgBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as LinearLayout because bind casts the
   * root to it.
   */
  private final LinearLayout rootView;

  public final TextView backButton;

  public final TextView epgChannelTitleText;

  public final TextView epgEmptyText;

  public final ProgressBar epgLoadingProgress;

  public final RecyclerView epgRecyclerView;

  private ActivityEpgBinding(LinearLayout rootView, TextView backButton,
      TextView epgChannelTitleText, TextView epgEmptyText, ProgressBar epgLoadingProgress,
      RecyclerView epgRecyclerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.epgChannelTitleText = epgChannelTitleText;
    this.epgEmptyText = epgEmptyText;
    this.epgLoadingProgress = epgLoadingProgress;
    this.epgRecyclerView = epgRecyclerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the tree gets no layout params from a container and is not attached.
   */
  public static ActivityEpgBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityEpgBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so the parent here only supplies layout params;
    // attachToParent true needs a non-null parent, or addView below fails.
    View root = inflater.inflate(R.layout.activity_epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so when several views are missing the error names the first: a
   * layout lacking both epgEmptyText and epgRecyclerView reports epgEmptyText.
   */
  public static ActivityEpgBinding bind(View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.epgChannelTitleText;
      TextView epgChannelTitleText = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelTitleText == null) {
        break missingId;
      }

      id = R.id.epgEmptyText;
      TextView epgEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (epgEmptyText == null) {
        break missingId;
      }

      id = R.id.epgLoadingProgress;
      ProgressBar epgLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (epgLoadingProgress == null) {
        break missingId;
      }

      id = R.id.epgRecyclerView;
      RecyclerView epgRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (epgRecyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type fails
      // here with a ClassCastException.
      return new ActivityEpgBinding((LinearLayout) rootView, backButton, epgChannelTitleText,
          epgEmptyText, epgLoadingProgress, epgRecyclerView);
    }
    // getResourceName yields the full name, e.g. "com.example.iptvplayer:id/backButton", not the
    // numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
