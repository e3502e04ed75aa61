/*
 * Wires DocumentFragment's views: it assigns the free-text field and its row to the fragment's
 * fields, routes debounced taps on the add view to onAddDoc, and routes spinner selections to
 * onDocumentTypeSelected. Each lookup uses a required-view helper, so an id that is missing from
 * the inflated layout makes binding fail. unbind does nothing, so the fields and listeners stay
 * set.
 */
package com.dorvaren.biocadpro.user.photo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvaren.biocadpro.R;

public class DocumentFragment_ViewBinding implements Unbinder {
  public DocumentFragment_ViewBinding(final DocumentFragment target, View source) {
    target.other = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.document_other, "field 'other'", TextView.class);
    target.layoutOther = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fingerprint_layout2, "field 'layoutOther'", LinearLayout.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.document_add, "method 'onAddDoc'");
    // The debouncing listener drops repeat taps that arrive in quick succession, so a double tap
    // does not call onAddDoc twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddDoc();
      }
    });
    // The view is cast to AdapterView so that it can take an item-selected listener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.document_type, "method 'onDocumentTypeSelected'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
        target.onDocumentTypeSelected(position);
      }

      // A cleared selection changes nothing, so the fragment keeps its last selectedType.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @Override
  public void unbind() {
  }
}
