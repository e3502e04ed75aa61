/*
 * Fills the fragment's progress, pager and confirm fields from the inflated layout and sends
 * clicks on the confirm button to onConfirmClick. One lookup of the button id serves both as the
 * confirm field, after a checked cast to Button, and as the click target. Each required lookup
 * throws, naming the field in its message, if the id is missing or has the wrong type. The
 * debouncing listener drops a second click that arrives right after the first, and unbind does
 * nothing.
 */
package com.dorvaren.biocadpro.user.fingerprint;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvaren.biocadpro.R;

public class FingerprintFragment_ViewBinding implements Unbinder {

    public FingerprintFragment_ViewBinding(FingerprintFragment target, View source) {
        target.progress = Utils.findRequiredViewAsType(source, R.id.fingerprint_progress, "field 'progress'", ProgressBar.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.fingerprint_pager, "field 'pager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fingerprint_button, "field 'confirm' and method 'onConfirmClick'");
        target.confirm = Utils.castView(view, R.id.fingerprint_button, "field 'confirm'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });
    }


    @Override

    public void unbind() {

    }
}
