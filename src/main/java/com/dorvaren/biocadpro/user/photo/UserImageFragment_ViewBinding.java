/*
 * Wires UserImageFragment's views: it assigns the name text and the image view to the fragment's
 * fields, and routes debounced taps on the cancel and delete views to onCancelClick and
 * onDeleteClick. Each view is looked up as required, so an absent id makes binding fail. unbind
 * does nothing.
 */
package com.dorvaren.biocadpro.user.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvaren.biocadpro.R;

public class UserImageFragment_ViewBinding implements Unbinder {
  public UserImageFragment_ViewBinding(final UserImageFragment target, View source) {
    target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photo_name, "field 'name'", TextView.class);
    target.image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photo_image, "field 'image'", ImageView.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.photo_cancel, "method 'onCancelClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick();
      }
    });
    // The click listener is attached even when onCreateView later hides this view for non-local
    // photos.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.photo_delete, "method 'onDeleteClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
