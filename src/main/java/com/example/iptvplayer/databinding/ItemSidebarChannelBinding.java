/*
 * Wraps an inflated item_sidebar_channel layout whose root is itself the single TextView, so
 * rootView and sidebarChannelText refer to the same object. An instance comes from either inflate
 * overload, or from bind applied to an existing view.
 */
package com.example.iptvplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.example.iptvplayer.R;

public final class ItemSidebarChannelBinding implements ViewBinding {
  private final TextView rootView;

  /**
   * This is the same object as rootView; bind does no child lookup, because the layout's root is
   * this TextView.
   */
  public final TextView sidebarChannelText;

  private ItemSidebarChannelBinding(TextView rootView, TextView sidebarChannelText) {
    this.rootView = rootView;
    this.sidebarChannelText = sidebarChannelText;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static ItemSidebarChannelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemSidebarChannelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // A non-null parent gives the view its layout params even though attaching is left to the
    // attachToParent check below.
    View root = inflater.inflate(R.layout.item_sidebar_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemSidebarChannelBinding bind(View rootView) {
    // The explicit null check is needed because no child lookup happens here to catch a missing
    // view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This throws ClassCastException if the given view is not a TextView.
    TextView sidebarChannelText = (TextView) rootView;

    return new ItemSidebarChannelBinding((TextView) rootView, sidebarChannelText);
  }
}
