/*
 * Binds an item_episode row, made of a label TextView and a title TextView under a LinearLayout
 * root. inflate builds the row and delegates to bind. bind finds episodeLabel and then
 * episodeTitle, throwing with the name of the first one missing.
 */
package com.example.iptvplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvplayer.R;

public final class ItemEpisodeBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * This is found first in bind, so if it is absent, episodeTitle is never looked up.
   */
  public final TextView episodeLabel;

  public final TextView episodeTitle;

  private ItemEpisodeBinding(LinearLayout rootView, TextView episodeLabel, TextView episodeTitle) {
    this.rootView = rootView;
    this.episodeLabel = episodeLabel;
    this.episodeTitle = episodeTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemEpisodeBinding inflate(LayoutInflater inflater) {
    // This overload never attaches the row, because it passes a null parent along with
    // attachToParent false.
    return inflate(inflater, null, false);
  }

  public static ItemEpisodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, or addView throws NullPointerException
    // after the layout has already been inflated.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemEpisodeBinding bind(View rootView) {
    // A missing child view breaks out to the error below, naming the last looked-up id.
    int id;
    missingId: {
      id = R.id.episodeLabel;
      TextView episodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (episodeLabel == null) {
        break missingId;
      }

      id = R.id.episodeTitle;
      TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitle == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a LinearLayout.
      return new ItemEpisodeBinding((LinearLayout) rootView, episodeLabel, episodeTitle);
    }
    // For example, a root holding episodeLabel but no episodeTitle leaves id at R.id.episodeTitle,
    // so the message names episodeTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
