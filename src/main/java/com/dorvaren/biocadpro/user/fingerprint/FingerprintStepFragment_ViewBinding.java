/*
 * Fills the step page's instruction, image and status fields from its inflated layout. Each lookup
 * throws, naming the field in its message, if the id is missing or the view has the wrong type.
 * unbind does nothing.
 */
package com.dorvaren.biocadpro.user.fingerprint;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvaren.biocadpro.R;

public class FingerprintStepFragment_ViewBinding implements Unbinder {

    public FingerprintStepFragment_ViewBinding(FingerprintStepFragment target, View source) {
        target.instruction = Utils.findRequiredViewAsType(source, R.id.fingerprint_instruction, "field 'instruction'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.fingerprint_image, "field 'image'", ImageView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.fingerprint_status, "field 'status'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
