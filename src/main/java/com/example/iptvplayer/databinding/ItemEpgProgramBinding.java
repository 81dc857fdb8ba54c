/*
 * Binds the description, time and title TextViews of an item_epg_program row under a LinearLayout
 * root. Either inflate overload builds the layout and calls bind. bind looks up the three children
 * in that order and fails on the first absent one with a NullPointerException that names its id.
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

public final class ItemEpgProgramBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * The fields are final and set only in the private constructor, which bind calls once all three
   * views are found.
   */
  public final TextView epgDescriptionText;

  public final TextView epgTimeText;

  public final TextView epgTitleText;

  private ItemEpgProgramBinding(LinearLayout rootView, TextView epgDescriptionText,
      TextView epgTimeText, TextView epgTitleText) {
    this.rootView = rootView;
    this.epgDescriptionText = epgDescriptionText;
    this.epgTimeText = epgTimeText;
    this.epgTitleText = epgTitleText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemEpgProgramBinding inflate(LayoutInflater inflater) {
    // Without a parent the row is built detached, and none of a parent's layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  public static ItemEpgProgramBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // A non-null parent supplies layout params but does not receive the view here; the addView
    // below attaches it only on request.
    View root = inflater.inflate(R.layout.item_epg_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemEpgProgramBinding bind(View rootView) {
    // A missing child view breaks out to the error below, naming the last looked-up id.
    int id;
    missingId: {
      id = R.id.epgDescriptionText;
      TextView epgDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (epgDescriptionText == null) {
        break missingId;
      }

      // When epgDescriptionText was found, this reassignment ensures that a later failure reports
      // epgTimeText rather than the earlier id.
      id = R.id.epgTimeText;
      TextView epgTimeText = ViewBindings.findChildViewById(rootView, id);
      if (epgTimeText == null) {
        break missingId;
      }

      id = R.id.epgTitleText;
      TextView epgTitleText = ViewBindings.findChildViewById(rootView, id);
      if (epgTitleText == null) {
        break missingId;
      }

      // bind checks the class of each child through the typed assignments, but checks the root
      // only by this cast, which throws ClassCastException for a non-LinearLayout.
      return new ItemEpgProgramBinding((LinearLayout) rootView, epgDescriptionText, epgTimeText,
          epgTitleText);
    }
    // The resource name is looked up only on the failure path, so a successful bind never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
