/*
 * Runs fingerprint enrolment as a full-screen dialog holding a six-page ViewPager: a site page at
 * index 0, step pages 1 to 4 and an error page at index 5. The step field is the state machine.
 * Every press of the confirm button goes through onConfirmClick, which sends the first or the
 * second request through FingerprintAPI and moves the pager. Each response callback then sets step
 * and the page directly. The site page reports the chosen device through onDeviceIdSelected, which
 * enables the button. The uuid returned by the first request is sent with the second, and a
 * dismissal while step is 4 emits this fragment through AppSession's helper.
 */
package com.dorvaren.biocadpro.user.fingerprint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.network.BatNetworkSubscription;
import com.dorvaren.biocadpro.shared.utils.FragmentsPagerAdapter;
import com.dorvaren.biocadpro.user.User;

public class FingerprintFragment extends DialogFragment implements DeviceIdListener {

    ViewPager pager;
    ProgressBar progress;
    Button confirm;

    User user;
    /**
     * Set from the first response, sent with the second request and then replaced by the second
     * response's uuid.
     */
    String fingerprintUuid;
    /**
     * Matches the pager page: 0 is choosing a site, 1 is waiting for the first request, 2 is the
     * first request done, 3 is waiting for the second, 4 is finished, and -1 is the error state,
     * shown on page 5.
     */
    int step;
    /**
     * Set by the site page through onDeviceIdSelected and sent with both requests.
     */
    int deviceId;

    FingerprintAPI fingerprintApi;

    /**
     * user is kept in a field, not in the fragment arguments. The fragment is retained, so the
     * field and the enrolment's state outlive a configuration change.
     */
    public static FingerprintFragment newInstance(User user){
        FingerprintFragment fragment = new FingerprintFragment();
        fragment.user = user;
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle){
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why it is done here.
        Dialog dialog = super.onCreateDialog(bundle);
        if (dialog.getWindow() != null){
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent background with a match-parent layout makes the dialog fill the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A touch outside the dialog does not end an enrolment midway.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Example of a clean run: step 0 becomes 1, the request is sent and the last line moves to
     * page 1. The response sets step 2 and shows page 2. The next press makes step 3 and moves to
     * page 3, the second response sets step 4 and shows page 4, and the last press dismisses.
     */
    void onConfirmClick(){
        switch (step){
            case -1:
                // Start over after an error
                step = 0;
                confirm.setEnabled(false);
                pager.setCurrentItem(0, false);
                return;
            case 0:
                // step is raised before the request is sent, and the button is disabled, so a
                // second press cannot send the request twice while it is pending.
                step++;
                confirm.setEnabled(false);
                fingerprintApi.createFingerPrint(new BatNetworkSubscription<FingerprintAPI.FingerprintResponse>(){
                    @Override
                    public void onTokenRenewalFinish() {
                        // This undoes the increment and turns back to the step's page, so the same
                        // branch runs again, resends the request with the renewed token and moves
                        // to the waiting page once.
                        step--;
                        pager.setCurrentItem(step, false);
                        onConfirmClick();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        step = -1;
                        // step is set even when the fragment is detached, but the pager and button
                        // are only touched while an activity is attached.
                        if (FingerprintFragment.this.getActivity() != null){
                            // Page 5 is the error page; the page listener also resets the progress
                            // bar to 0 for it.
                            pager.setCurrentItem(5, false);
                            confirm.setEnabled(true);
                        }
                    }

                    @Override
                    public void onNext(FingerprintAPI.FingerprintResponse response) {
                        Log.d("Tap4", "" + response);
                        fingerprintUuid = response.getUuid();
                        // step and the page are set to absolute values here rather than
                        // incremented, so the wizard ends up on page 2 whatever page was showing.
                        step = 2;
                        if (FingerprintFragment.this.getActivity() != null) {
                            pager.setCurrentItem(2, true);
                            confirm.setEnabled(true);
                        }
                    }
                }, user.getUuid(), deviceId, null);
                break;
            // Reached when the button is pressed with step 4. During steps 1 and 3 the button is
            // disabled.
            default:
                dismiss();
                break;
            case 2:
                step++;
                confirm.setEnabled(false);
                fingerprintApi.createFingerPrint(new BatNetworkSubscription<FingerprintAPI.FingerprintResponse>(){
                    @Override
                    public void onTokenRenewalFinish() {
                        // Same retry as in step 0: step goes back from 3 to 2, so the second
                        // request is sent again with the stored uuid.
                        step--;
                        pager.setCurrentItem(step, false);
                        onConfirmClick();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        step = -1;
                        if (FingerprintFragment.this.getActivity() != null){
                            pager.setCurrentItem(5, false);
                            confirm.setEnabled(true);
                        }
                    }

                    @Override
                    public void onNext(FingerprintAPI.FingerprintResponse response) {
                        fingerprintUuid = response.getUuid();
                        step = 4;
                        if (FingerprintFragment.this.getActivity() != null) {
                            pager.setCurrentItem(4, true);
                            confirm.setEnabled(true);
                        }
                    }
                }, user.getUuid(), deviceId, fingerprintUuid);
                break;
        }

        // Runs after each branch that breaks and moves to the waiting page for a request that was
        // just sent. Returning at step -1 skips it.
        pager.setCurrentItem(pager.getCurrentItem() +1);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Emission depends only on step, so a dismissal after an error or before the second
        // response emits nothing.
        if (step == 4)
            AppSession.getHelper().emit(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_fingerprint, container, false);
        ButterKnife.bind(this, rootView);

        // A maximum of 4 matches page 4, the last success page; the error page sets progress back
        // to 0 instead.
        progress.setMax(4);
        // The order of this array fixes the page indices that onConfirmClick and the callbacks
        // use: index 0 is the site page, 1 to 4 are the steps and 5 is the error page.
        pager.setAdapter(new FragmentsPagerAdapter(new Fragment[]{
                FingerprintStepSiteFragment.newInstance(user, this),
                FingerprintStepFragment.newInstance(1),
                FingerprintStepFragment.newInstance(2),
                FingerprintStepFragment.newInstance(3),
                FingerprintStepFragment.newInstance(4),
                FingerprintStepFragment.newInstance(-1)
        }, getChildFragmentManager()));
        // Swiping is blocked; pages change only through the confirm button
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        confirm.setText(R.string.fingerprint_letsgo);
        // Stays disabled until the site page reports a device through onDeviceIdSelected.
        confirm.setEnabled(false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The animated setProgress overload exists only from API 24, so older devices use
                // the plain call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    progress.setProgress(position, true);
                } else {
                    progress.setProgress(position);
                }
                if (position == 4){
                    confirm.setText(R.string.fingerprint_finish);
                } else if (position == 5){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        progress.setProgress(0, true);
                    } else {
                        progress.setProgress(0);
                    }
                    confirm.setText(R.string.fingerprint_startover);
                } else {
                    confirm.setText(R.string.fingerprint_continue);
                }
            }
        });

        // Created before any click can reach onConfirmClick, and created again each time the view
        // is created.
        fingerprintApi = new FingerprintAPI();
        return rootView;
    }

    @Override
    public void onDeviceIdSelected(int deviceId) {
        confirm.setEnabled(true);
        this.deviceId = deviceId;

    }
}
