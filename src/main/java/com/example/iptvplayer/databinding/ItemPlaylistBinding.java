/*
 * Binds an item_playlist row under a LinearLayout root: an ImageButton for deleting and two
 * TextViews for the name and subtitle. inflate builds the row from the layout and calls bind. bind
 * resolves the button, name and subtitle in that order and returns a binding only if all three
 * exist; otherwise it throws, naming the first missing id.
 */
package com.example.iptvplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvplayer.R;

public final class ItemPlaylistBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Unlike the other children, this is typed as an ImageButton, so the view under this id must be
   * an ImageButton or a subclass, or the assignment in bind throws ClassCastException.
   */
  public final ImageButton deletePlaylistButton;

  public final TextView playlistName;

  public final TextView playlistSubtitle;

  private ItemPlaylistBinding(LinearLayout rootView, ImageButton deletePlaylistButton,
      TextView playlistName, TextView playlistSubtitle) {
    this.rootView = rootView;
    this.deletePlaylistButton = deletePlaylistButton;
    this.playlistName = playlistName;
    this.playlistSubtitle = playlistSubtitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemPlaylistBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the row detached, with no parent layout params to apply.
    return inflate(inflater, null, false);
  }

  public static ItemPlaylistBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is kept separate from inflation, so addView runs only when attachToParent is true,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.item_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemPlaylistBinding bind(View rootView) {
    // A missing child view breaks out to the error below, naming the last looked-up id.
    int id;
    missingId: {
      id = R.id.deletePlaylistButton;
      ImageButton deletePlaylistButton = ViewBindings.findChildViewById(rootView, id);
      if (deletePlaylistButton == null) {
        break missingId;
      }

      id = R.id.playlistName;
      TextView playlistName = ViewBindings.findChildViewById(rootView, id);
      if (playlistName == null) {
        break missingId;
      }

      // playlistSubtitle is looked up last; reaching this point means the button and name were
      // both found.
      id = R.id.playlistSubtitle;
      TextView playlistSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (playlistSubtitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view given to bind is not a LinearLayout.
      return new ItemPlaylistBinding((LinearLayout) rootView, deletePlaylistButton, playlistName,
          playlistSubtitle);
    }
    // For example, with the delete button missing, id is still R.id.deletePlaylistButton. The
    // exception names that id, and the other two lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
