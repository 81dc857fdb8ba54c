/*
 * Binds an item_content_grid cell to typed fields: a name TextView, a TextView for the favorite
 * control, and a poster ImageView, all under a LinearLayout root. inflate always ends in bind.
 * bind resolves the three children in order and throws with the missing id's name if any is
 * absent, so a returned binding never holds a null view.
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

public final class ItemContentGridBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView contentNameText;

  public final TextView favoriteButton;

  /**
   * This is the third and last child that bind checks, so it is missing only after both TextViews
   * were found.
   */
  public final ImageView posterImage;

  private ItemContentGridBinding(LinearLayout rootView, TextView contentNameText,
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

  public static ItemContentGridBinding inflate(LayoutInflater inflater) {
    // The parent is null, so attachToParent is false and addView is never reached.
    return inflate(inflater, null, false);
  }

  public static ItemContentGridBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_content_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemContentGridBinding bind(View rootView) {
    // A missing child view breaks out to the error below, naming the last looked-up id.
    int id;
    missingId: {
      // Each lookup searches beneath rootView for the given id and yields null when nothing
      // matches, which triggers the break below.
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

      // The root cast can throw ClassCastException if bind is given a view whose class is not
      // LinearLayout.
      return new ItemContentGridBinding((LinearLayout) rootView, contentNameText, favoriteButton,
          posterImage);
    }
    // For example, if favoriteButton is missing, id was last set to R.id.favoriteButton and
    // posterImage is never looked up. The message therefore names favoriteButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
