/*
 * Draws one page of the fingerprint wizard, filling a shared layout with an instruction, an image
 * and a status text for the step it was created with. Steps 1 and 3 show the same waiting page, 2
 * and 4 show success texts and -1 shows the error. Any other value leaves the layout as inflated.
 */
package com.dorvaren.biocadpro.user.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.dorvaren.biocadpro.R;

public class FingerprintStepFragment extends Fragment {

    TextView instruction;
    ImageView image;
    TextView status;

    int step;

    static FingerprintStepFragment newInstance(int step){
        FingerprintStepFragment f = new FingerprintStepFragment();
        f.step = step;
        // The arguments give a page restored after a configuration change its step again.
        Bundle arguments = new Bundle();
        arguments.putInt("step", step);
        f.setArguments(arguments);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        // Every step uses this one layout; only its texts and image change below.
        View rootView = inflater.inflate(R.layout.view_fingerprint_step_2, container, false);
        ButterKnife.bind(this, rootView);
        // This overwrites the field because a page recreated by the system starts with the field
        // at 0, and only the arguments still hold its step.
        step = getArguments().getInt("step");

        switch (step){
            case -1:
                instruction.setText(R.string.fingerprint_error_instruction);
                image.setImageResource(R.drawable.fingerprint_error);
                status.setText(R.string.fingerprint_error);
                break;
            case 4:
                instruction.setText(R.string.fingerprint_step4_instruction);
                image.setImageResource(R.drawable.fingerprint_ok);
                status.setText(R.string.fingerprint_recognized);
                break;
            // Both requests show the same waiting page, since the user does the same thing while
            // each one is pending.
            case 3:
            case 1:
                instruction.setText(R.string.fingerprint_step1_instruction);
                image.setImageResource(R.drawable.fingerprint_wait);
                status.setText(R.string.fingerprint_waiting);
                break;
            case 2:
                instruction.setText(R.string.fingerprint_step2_instruction);
                image.setImageResource(R.drawable.fingerprint_ok);
                status.setText(R.string.fingerprint_ok);
                break;
        }

        return rootView;
    }
}
