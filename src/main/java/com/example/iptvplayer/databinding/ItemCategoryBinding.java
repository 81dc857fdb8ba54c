/*
 * Wraps an inflated item_category layout whose root view is itself the only TextView, so rootView
 * and categoryNameText hold the same object. Callers get an instance from either inflate overload,
 * or from bind on a view inflated elsewhere.
 */
package com.example.iptvplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.example.iptvplayer.R;

public final class ItemCategoryBinding implements ViewBinding {
  private final TextView rootView;

  /**
   * This is the root view itself, since the layout has no child to look up; it is set once in the
   * constructor.
   */
  public final TextView categoryNameText;

  private ItemCategoryBinding(TextView rootView, TextView categoryNameText) {
    this.rootView = rootView;
    this.categoryNameText = categoryNameText;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static ItemCategoryBinding inflate(LayoutInflater inflater) {
    // Passing a null parent means the new view is not attached and has no parent to supply its
    // layout params.
    return inflate(inflater, null, false);
  }

  public static ItemCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCategoryBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This throws ClassCastException if the given view is not a TextView.
    TextView categoryNameText = (TextView) rootView;

    return new ItemCategoryBinding((TextView) rootView, categoryNameText);
  }
}
