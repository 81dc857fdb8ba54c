/*
 * Binds an item_channel_list_row row, with the same three children as the grid cell, under a
 * LinearLayout root. Views come either from inflate, which builds the tree and calls bind, or from
 * bind called on an existing view. bind checks each child id in turn and throws on the first one
 * it cannot find.
 */
package com.example.iptvplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvplayer.R;

public final class ItemChannelListRowBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView contentNameText;

  /**
   * bind assigns the looked-up view to a TextView variable, so the view under this id must be a
   * TextView or a subclass.
   */
  public final TextView favoriteButton;

  public final ImageView posterImage;

  private ItemChannelListRowBinding(LinearLayout rootView, TextView contentNameText,
      TextView favoriteButton, ImageView posterImage) {
    this.rootView = rootView;
    this.contentNameText = contentNameText;
    this.favoriteButton = favoriteButton;
    this.posterImage = posterImage;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemChannelListRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemChannelListRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params here; when attachToParent is true it must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_channel_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemChannelListRowBinding bind(View rootView) {
    // A missing child view breaks out to the error below, naming the last looked-up id.
    int id;
    missingId: {
      // id is reassigned before every lookup, so that after a break it holds the id that failed
      // and not an earlier one.
      id = R.id.contentNameText;
      TextView contentNameText = ViewBindings.findChildViewById(rootView, id);
      if (contentNameText == null) {
        break missingId;
      }

      id = R.id.favoriteButton;
      TextView favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.posterImage;
      ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      // ClassCastException is thrown here if the root of the view passed to bind is not a
      // LinearLayout.
      return new ItemChannelListRowBinding((LinearLayout) rootView, contentNameText, favoriteButton,
          posterImage);
    }
    // getResourceName returns the full name, for example package:id/contentNameText when the first
    // lookup fails. The null check becomes a NullPointerException that carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
