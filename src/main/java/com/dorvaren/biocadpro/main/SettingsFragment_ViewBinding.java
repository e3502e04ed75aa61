/*
 * Connects the settings_client spinner to SettingsFragment: it assigns the client field and routes
 * item selections and touches to onClientSelected and onClientTouched. unbind does nothing, so the
 * listeners stay on the view.
 */
package com.dorvaren.biocadpro.main;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvaren.biocadpro.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  @SuppressLint("ClickableViewAccessibility")
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    View view;
    // Fails at bind time if the layout lacks this view, and the cast requires the view to be a
    // Spinner.
    target.client = Utils.castView(view = Utils.findRequiredView(source, R.id.settings_client,
        "field 'client', method 'onClientSelected', and method 'onClientTouched'"), R.id.settings_client, "field 'client'", Spinner.class);
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onClientSelected(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // Runs for every touch event, not just taps, and returns the fragment's answer as the
        // consumed flag.
        return target.onClientTouched();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
