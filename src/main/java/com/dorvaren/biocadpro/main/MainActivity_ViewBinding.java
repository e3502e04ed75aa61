/*
 * Assigns MainActivity's progress view from the layout, and binding fails if the layout has no
 * view with that id; unbind does nothing.
 */
package com.dorvaren.biocadpro.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvaren.biocadpro.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity_ViewBinding(MainActivity target, View source) {
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  public void unbind() {
  }
}
