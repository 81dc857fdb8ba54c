/*
 * Binds the license-blocked screen's layout, which has a RelativeLayout root and seven required
 * children: the title, message, PIN, UUID and activation-email texts, a retry button and its
 * progress bar. inflate builds the tree from R.layout.activity_license_blocked and calls bind.
 * bind returns a binding only when every id resolves, and otherwise throws, naming the first one
 * missing.
 */
package com.example.iptvplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvplayer.R;

public final class ActivityLicenseBlockedBinding implements ViewBinding {
  /**
   * Typed RelativeLayout to match the cast in bind; a layout whose root element has another type
   * fails there.
   */
  private final RelativeLayout rootView;

  public final TextView activationEmailText;

  public final TextView messageText;

  public final TextView pinText;

  /**
   * Looked up as a TextView, so any TextView subclass in the layout fits this field.
   */
  public final TextView retryButton;

  public final ProgressBar retryProgress;

  public final TextView titleText;

  public final TextView uuidText;

  private ActivityLicenseBlockedBinding(RelativeLayout rootView, TextView activationEmailText,
      TextView messageText, TextView pinText, TextView retryButton, ProgressBar retryProgress,
      TextView titleText, TextView uuidText) {
    this.rootView = rootView;
    this.activationEmailText = activationEmailText;
    this.messageText = messageText;
    this.pinText = pinText;
    this.retryButton = retryButton;
    this.retryProgress = retryProgress;
    this.titleText = titleText;
    this.uuidText = uuidText;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  public static ActivityLicenseBlockedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLicenseBlockedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by the addView below, never by the inflater; attachToParent true with
    // a null parent fails there.
    View root = inflater.inflate(R.layout.activity_license_blocked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLicenseBlockedBinding bind(View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    // The seven lookups run in field order; if both pinText and uuidText were absent, the message
    // would name pinText.
    missingId: {
      id = R.id.activationEmailText;
      TextView activationEmailText = ViewBindings.findChildViewById(rootView, id);
      if (activationEmailText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.pinText;
      TextView pinText = ViewBindings.findChildViewById(rootView, id);
      if (pinText == null) {
        break missingId;
      }

      id = R.id.retryButton;
      TextView retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.retryProgress;
      ProgressBar retryProgress = ViewBindings.findChildViewById(rootView, id);
      if (retryProgress == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.uuidText;
      TextView uuidText = ViewBindings.findChildViewById(rootView, id);
      if (uuidText == null) {
        break missingId;
      }

      return new ActivityLicenseBlockedBinding((RelativeLayout) rootView, activationEmailText,
          messageText, pinText, retryButton, retryProgress, titleText, uuidText);
    }
    // The message carries the full resource name, e.g. "com.example.iptvplayer:id/retryButton",
    // rather than the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
