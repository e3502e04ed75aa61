/*
 * Wires a UserFragment to its inflated layout. The constructor finds each view by id, casts it to
 * the type of the matching fragment field, and adds listeners. Taps on the send button and on the
 * four containers go to the fragment's handler methods, and touches on the site field go to
 * onSiteClick. Every lookup is required, so a missing id or a view of the wrong class throws
 * during binding rather than later. unbind does nothing, so the fields and listeners stay set
 * after the view is gone.
 */
package com.dorvaren.biocadpro.user;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvaren.biocadpro.R;

/**
 * Binds UserFragment's 21 views, its clicks and the site field's touch.
 */
public class UserFragment_ViewBinding implements Unbinder {
  /**
   * The site field's touch listener never calls performClick, and that is what this lint check
   * flags.
   */
  @SuppressLint("ClickableViewAccessibility")
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    // Holds each view that needs a listener as well as a field, so the listener goes on the same
    // instance that is cast into the field.
    View view;
    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class, and the quoted text names the field in that error.
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.user_photo_layout, "field 'photoLayout'", LinearLayout.class);
    target.photoDocumentLayout = Utils.findRequiredViewAsType(source, R.id.user_id_layout, "field 'photoDocumentLayout'", LinearLayout.class);
    target.faceLayout = Utils.findRequiredViewAsType(source, R.id.user_face_layout, "field 'faceLayout'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", EditText.class);
    target.matricula = Utils.findRequiredViewAsType(source, R.id.user_matricula, "field 'matricula'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'phone'", EditText.class);
    target.cpf = Utils.findRequiredViewAsType(source, R.id.user_cpf, "field 'cpf'", EditText.class);
    target.fingerprintText = Utils.findRequiredViewAsType(source, R.id.user_fingerprint_text, "field 'fingerprintText'", TextView.class);
    target.photoText = Utils.findRequiredViewAsType(source, R.id.user_photo_text, "field 'photoText'", TextView.class);
    target.faceText = Utils.findRequiredViewAsType(source, R.id.user_face_text, "field 'faceText'", TextView.class);
    target.fingerprintCount = Utils.findRequiredViewAsType(source, R.id.user_fingerprint_count, "field 'fingerprintCount'", TextView.class);
    target.fingerprintCheck = Utils.findRequiredViewAsType(source, R.id.user_fingerprint_check, "field 'fingerprintCheck'", ImageView.class);
    target.photoCheck = Utils.findRequiredViewAsType(source, R.id.user_photo_check, "field 'photoCheck'", ImageView.class);
    target.faceCheck = Utils.findRequiredViewAsType(source, R.id.user_face_check, "field 'faceCheck'", ImageView.class);
    target.idCheck = Utils.findRequiredViewAsType(source, R.id.user_id_check, "field 'idCheck'", ImageView.class);
    // Found untyped first so the listener can be set on it, then castView checks that it is a
    // Button.
    view = Utils.findRequiredView(source, R.id.user_send, "field 'send' and method 'onSendClick'");
    target.send = Utils.castView(view, R.id.user_send, "field 'send'", Button.class);
    // DebouncingOnClickListener ignores further clicks until the main looper runs its re-enable
    // task, so a quick double tap calls onSendClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_fingerprint_container, "field 'fingerprintContainer' and method 'onUserFingerprintClick'");
    target.fingerprintContainer = Utils.castView(view, R.id.user_fingerprint_container, "field 'fingerprintContainer'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserFingerprintClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_id_container, "field 'idContainer' and method 'onUserIdClick'");
    target.idContainer = Utils.castView(view, R.id.user_id_container, "field 'idContainer'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserIdClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_photo_container, "field 'photoContainer' and method 'onUserPhotoClick'");
    target.photoContainer = Utils.castView(view, R.id.user_photo_container, "field 'photoContainer'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserPhotoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_face_container, "field 'faceContainer' and method 'onUserFaceClick'");
    target.faceContainer = Utils.castView(view, R.id.user_face_container, "field 'faceContainer'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserFaceClick();
      }
    });
    // The site field gets a raw touch listener with no debouncing, so onSiteClick sees every
    // MotionEvent, not only completed clicks.
    view = Utils.findRequiredView(source, R.id.user_site, "field 'site' and method 'onSiteClick'");
    target.site = Utils.castView(view, R.id.user_site, "field 'site'", EditText.class);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        // If the handler returns true, the touch is consumed and the EditText's own touch handling
        // is skipped for that event.
        return target.onSiteClick(event);
      }
    });
  }

  /**
   * Left empty, so the fragment keeps its references to the views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
