/*
 * Binds the home screen's layout to typed references for its seventeen required views. These are
 * the category and content lists, the content-type tabs, the loading and empty indicators, a
 * search bar with its input and buttons, and a preview area with an embedded media3 PlayerView and
 * its controls. inflate builds the tree from R.layout.activity_home and passes it to bind. bind
 * resolves each view by id and either returns a fully populated binding or throws, naming the
 * first missing id, so every public field is non-null once construction succeeds.
 */
package com.example.iptvplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvplayer.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Root of the inflated layout, private and exposed through getRoot; bind casts it to
   * LinearLayout.
   */
  private final LinearLayout rootView;

  public final RecyclerView categoryRecyclerView;

  public final FrameLayout contentGridContainer;

  public final RecyclerView contentRecyclerView;

  public final TabLayout contentTypeTabs;

  public final TextView emptyContentText;

  public final ProgressBar loadingProgress;

  public final TextView previewCloseButton;

  public final FrameLayout previewContainer;

  public final TextView previewDetailsButton;

  /**
   * Typed as plain View, so whatever view class the layout uses for the divider binds without a
   * type mismatch.
   */
  public final View previewDivider;

  public final TextView previewFullscreenButton;

  public final TextView previewInfoText;

  /**
   * Media3 PlayerView for the inline preview; the binding only holds the reference and never
   * attaches a player itself.
   */
  public final PlayerView previewPlayerView;

  public final LinearLayout searchBar;

  public final TextView searchConfirmButton;

  public final TextView searchIconButton;

  public final EditText searchInput;

  /**
   * Private, so instances come only from bind, which has checked every argument for null first.
   */
  private ActivityHomeBinding(LinearLayout rootView, RecyclerView categoryRecyclerView,
      FrameLayout contentGridContainer, RecyclerView contentRecyclerView,
      TabLayout contentTypeTabs, TextView emptyContentText, ProgressBar loadingProgress,
      TextView previewCloseButton, FrameLayout previewContainer, TextView previewDetailsButton,
      View previewDivider, TextView previewFullscreenButton, TextView previewInfoText,
      PlayerView previewPlayerView, LinearLayout searchBar, TextView searchConfirmButton,
      TextView searchIconButton, EditText searchInput) {
    this.rootView = rootView;
    this.categoryRecyclerView = categoryRecyclerView;
    this.contentGridContainer = contentGridContainer;
    this.contentRecyclerView = contentRecyclerView;
    this.contentTypeTabs = contentTypeTabs;
    this.emptyContentText = emptyContentText;
    this.loadingProgress = loadingProgress;
    this.previewCloseButton = previewCloseButton;
    this.previewContainer = previewContainer;
    this.previewDetailsButton = previewDetailsButton;
    this.previewDivider = previewDivider;
    this.previewFullscreenButton = previewFullscreenButton;
    this.previewInfoText = previewInfoText;
    this.previewPlayerView = previewPlayerView;
    this.searchBar = searchBar;
    this.searchConfirmButton = searchConfirmButton;
    this.searchIconButton = searchIconButton;
    this.searchInput = searchInput;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated tree gets no layout params from a container and is not attached
   * anywhere.
   */
  public static ActivityHomeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches (third argument false); attaching is done by the next step
    // instead, so the parent here only supplies layout params. Passing attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws even though the root may already have
    // been added to the parent.
    return bind(root);
  }

  /**
   * Checks run in the order the fields are declared, from categoryRecyclerView to searchInput, and
   * stop at the first null.
   */
  public static ActivityHomeBinding bind(View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.categoryRecyclerView;
      RecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.contentGridContainer;
      FrameLayout contentGridContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentGridContainer == null) {
        break missingId;
      }

      id = R.id.contentRecyclerView;
      RecyclerView contentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentRecyclerView == null) {
        break missingId;
      }

      id = R.id.contentTypeTabs;
      // findChildViewById returns the view unchecked as the inferred type, so an id naming a view
      // of another class fails with a ClassCastException on this assignment rather than with the
      // missing-view error.
      TabLayout contentTypeTabs = ViewBindings.findChildViewById(rootView, id);
      if (contentTypeTabs == null) {
        break missingId;
      }

      id = R.id.emptyContentText;
      TextView emptyContentText = ViewBindings.findChildViewById(rootView, id);
      if (emptyContentText == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.previewCloseButton;
      TextView previewCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (previewCloseButton == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.previewDetailsButton;
      TextView previewDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (previewDetailsButton == null) {
        break missingId;
      }

      id = R.id.previewDivider;
      View previewDivider = ViewBindings.findChildViewById(rootView, id);
      if (previewDivider == null) {
        break missingId;
      }

      id = R.id.previewFullscreenButton;
      TextView previewFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (previewFullscreenButton == null) {
        break missingId;
      }

      id = R.id.previewInfoText;
      TextView previewInfoText = ViewBindings.findChildViewById(rootView, id);
      if (previewInfoText == null) {
        break missingId;
      }

      id = R.id.previewPlayerView;
      PlayerView previewPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (previewPlayerView == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchConfirmButton;
      TextView searchConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (searchConfirmButton == null) {
        break missingId;
      }

      id = R.id.searchIconButton;
      TextView searchIconButton = ViewBindings.findChildViewById(rootView, id);
      if (searchIconButton == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // The root cast assumes activity_home's root element is a LinearLayout; any other type
      // throws a ClassCastException.
      return new ActivityHomeBinding((LinearLayout) rootView, categoryRecyclerView,
          contentGridContainer, contentRecyclerView, contentTypeTabs, emptyContentText,
          loadingProgress, previewCloseButton, previewContainer, previewDetailsButton,
          previewDivider, previewFullscreenButton, previewInfoText, previewPlayerView, searchBar,
          searchConfirmButton, searchIconButton, searchInput);
    }
    // Reached only through a break, with id holding the last lookup attempted: a missing
    // R.id.previewInfoText gives a message ending in "id/previewInfoText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
