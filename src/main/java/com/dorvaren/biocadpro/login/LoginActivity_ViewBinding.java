/*
 * Attaches LoginActivity to its inflated layout. It looks up each view by id, assigns it to the
 * activity's package-private fields, and attaches listeners that call onConfirmClick and
 * onFingerprintClicked.
 */
package com.dorvaren.biocadpro.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvaren.biocadpro.R;

public class LoginActivity_ViewBinding implements Unbinder {

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // A required lookup fails with the quoted description if the id is missing from the layout, so
    // layout ids and these fields must change together.
    target.email = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'password'", EditText.class);
    target.progress = Utils.findRequiredView(source, R.id.login_progress, "field 'progress'");
    View confirmView;
    confirmView = Utils.findRequiredView(source, R.id.login_confirm, "field 'confirm' and method 'onConfirmClick'");
    target.confirm = Utils.castView(confirmView, R.id.login_confirm, "field 'confirm'", Button.class);
    // The listener is debounced, so a burst of taps does not start several logins at once.
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmClick();
      }
    });
    View fingerprintView;
    // The fingerprint view is only wired to a handler and is not stored in a field.
    fingerprintView = Utils.findRequiredView(source, R.id.login_fingerprint, "method 'onFingerprintClicked'");
    fingerprintView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFingerprintClicked();
      }
    });
  }


  @Override

  public void unbind() {

  }
}
