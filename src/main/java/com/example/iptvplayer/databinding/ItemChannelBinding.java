/*
 * Holds typed references to the two TextViews of an item_channel row under a LinearLayout root.
 * inflate builds the view tree and hands it to bind. bind finds each child by id and either
 * returns a binding or throws, naming the first child it could not find.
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

public final class ItemChannelBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView channelGroup;

  public final TextView channelName;

  private ItemChannelBinding(LinearLayout rootView, TextView channelGroup, TextView channelName) {
    this.rootView = rootView;
    this.channelGroup = channelGroup;
    this.channelName = channelName;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemChannelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemChannelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params, and
    // attaching is then done by hand. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemChannelBinding bind(View rootView) {
    // A missing child view breaks out to the error below, naming the last looked-up id.
    int id;
    missingId: {
      id = R.id.channelGroup;
      TextView channelGroup = ViewBindings.findChildViewById(rootView, id);
      if (channelGroup == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new ItemChannelBinding((LinearLayout) rootView, channelGroup, channelName);
    }
    // For example, if channelGroup exists but channelName does not, id still holds
    // R.id.channelName. The message then ends with that id's full resource name, in the
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
