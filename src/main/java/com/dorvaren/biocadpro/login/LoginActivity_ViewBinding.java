package com.dorvaren.biocadpro.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import com.dorvaren.biocadpro.R;

public class LoginActivity_ViewBinding implements Unbinder {

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    target.email = c_2.b(source, R.id.login_email, "field 'email'", EditText.class);
    target.password = c_2.b(source, R.id.login_password, "field 'password'", EditText.class);
    target.progress = c_2.a(source, R.id.login_progress, "field 'progress'");
    View confirmView;
    confirmView = c_2.a(source, R.id.login_confirm, "field 'confirm' and method 'onConfirmClick'");
    target.confirm = c_2.a(confirmView, R.id.login_confirm, "field 'confirm'", Button.class);
    ((View) confirmView).setOnClickListener(new b() {
      @Override
      public void a(View clicked) {
        target.onConfirmClick();
      }
    });
    View fingerprintView;
    fingerprintView = c_2.a(source, R.id.login_fingerprint, "method 'onFingerprintClicked'");
    ((View) fingerprintView).setOnClickListener(new b() {
      @Override
      public void a(View clicked) {
        target.onFingerprintClicked();
      }
    });
  }
}
