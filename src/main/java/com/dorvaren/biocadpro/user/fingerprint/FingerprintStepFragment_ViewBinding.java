package com.dorvaren.biocadpro.user.fingerprint;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.dorvaren.biocadpro.R;

public class FingerprintStepFragment_ViewBinding implements Unbinder {

    /**
     * onCreateView writes to all three views for steps -1 to 4, so the step layout must provide
     * each of these ids.
     */
    public FingerprintStepFragment_ViewBinding(FingerprintStepFragment target, View source) {
        target.instruction = c_2.b(source, R.id.fingerprint_instruction, "field 'instruction'", TextView.class);
        target.image = c_2.b(source, R.id.fingerprint_image, "field 'image'", ImageView.class);
        target.status = c_2.b(source, R.id.fingerprint_status, "field 'status'", TextView.class);
    }

}
