/*
 * Binds the three views of an item_channel_grid cell under a LinearLayout root: a name TextView, a
 * TextView used as the favorite control, and a poster ImageView. Both inflate overloads build the
 * view tree and pass it to bind. bind finds the children in a fixed order and stops at the first
 * one that is missing, so it returns a binding only when all three are found.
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

public final class ItemChannelGridBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView contentNameText;

  /**
   * bind stores the found view in a TextView variable, so a view of another class under this id
   * fails with ClassCastException.
   */
  public final TextView favoriteButton;

  public final ImageView posterImage;

  private ItemChannelGridBinding(LinearLayout rootView, TextView contentNameText,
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

  public static ItemChannelGridBinding inflate(LayoutInflater inflater) {
    // With a null parent the cell is not attached, and no parent layout params apply to its root.
    return inflate(inflater, null, false);
  }

  public static ItemChannelGridBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_channel_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemChannelGridBinding bind(View rootView) {
    // A missing child view breaks out to the error below, naming the last looked-up id.
    int id;
    missingId: {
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

      // Lookups run contentNameText, then favoriteButton, then posterImage. If only posterImage is
      // absent, the break leaves id set to R.id.posterImage, and the thrown message names that id.
      id = R.id.posterImage;
      ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      // The cast requires the inflated or passed-in root to be a LinearLayout, or
      // ClassCastException is thrown here.
      return new ItemChannelGridBinding((LinearLayout) rootView, contentNameText, favoriteButton,
          posterImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
