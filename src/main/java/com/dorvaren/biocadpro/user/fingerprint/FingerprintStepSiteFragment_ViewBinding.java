/*
 * Finds the fragment's views by resource id and routes spinner events to its methods. Site and
 * device selections go to onSiteSelected and onDeviceSelected, and touches on the device and
 * client spinners set the fragment's touch flags. No selection listener is set on the client
 * spinner here, because loadClients attaches one once the clients have loaded.
 */
package com.dorvaren.biocadpro.user.fingerprint;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvaren.biocadpro.R;

public class FingerprintStepSiteFragment_ViewBinding implements Unbinder {
  /**
   * The touch listeners never call performClick, which is what this lint check would flag.
   */
  @SuppressLint("ClickableViewAccessibility")
  public FingerprintStepSiteFragment_ViewBinding(final FingerprintStepSiteFragment fragment,
                                                 View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.fingerprint_site, "field 'site' and method 'onSiteSelected'");
    fragment.site = Utils.castView(view, R.id.fingerprint_site, "field 'site'", Spinner.class);
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
       @Override
       public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
         fragment.onSiteSelected(position);
       }

       @Override
       public void onNothingSelected(AdapterView<?> parent) {
       }
    });
    view = Utils.findRequiredView(source, R.id.fingerprint_device, "field 'device', method 'onDeviceSelected', and method 'onDeviceTouched'");
    fragment.device = Utils.castView(view, R.id.fingerprint_device, "field 'device'", Spinner.class);
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
       @Override
       public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
         fragment.onDeviceSelected(position);
       }

       @Override
       public void onNothingSelected(AdapterView<?> parent) {
       }
    });
    // A touch opens the spinner before the user picks from it, so the flag is already set when
    // that pick reaches onDeviceSelected. Returning false keeps the spinner's normal touch
    // handling.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return fragment.onDeviceTouched();
      }
    });
    fragment.clientLabel = Utils.findRequiredViewAsType(source, R.id.fingerprint_client_label, "field 'clientLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fingerprint_client, "field 'client' and method 'onClientTouched'");
    fragment.client = Utils.castView(view, R.id.fingerprint_client, "field 'client'", Spinner.class);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return fragment.onClientTouched();
      }
    });
  }

  /**
   * Clears nothing, so the fragment keeps its view fields and all listeners stay set.
   */
  @Override
  public void unbind() {
  }
}
