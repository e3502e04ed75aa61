/*
 * Validates the email and password fields and sends them through LoginApi. On success it stores
 * the returned token and the credentials in AppSession and opens MainActivity. Views and click
 * handlers are wired in by LoginActivity_ViewBinding when onCreate calls ButterKnife.bind. The
 * progress view marks a request in flight: it is shown when a request starts, hidden by every
 * terminal callback, and checked by onBackPressed.
 */
package com.dorvaren.biocadpro.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.main.MainActivity;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.network.BatNetworkSubscription;
import com.dorvaren.biocadpro.shared.network.NetworkErrorEnum;
import com.dorvaren.biocadpro.shared.network.ServiceFactory;
import com.dorvaren.biocadpro.shared.utils.KeyboardDismissActivity;

import rx.Subscription;

public class LoginActivity extends KeyboardDismissActivity {

    LoginApi api;

    EditText email;

    EditText password;

    View progress;

    Button confirm;

    /**
     * Handle of the running login request, assigned in onConfirmClick and kept so that back can
     * cancel it.
     */
    Subscription login;

    @Override
    public void onBackPressed() {
        // A visible progress view means a request is running, so back cancels that request and
        // keeps the screen open instead of closing the activity.
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
            login.unsubscribe();
            return;
        }
        super.onBackPressed();
    }

    void onConfirmClick() {
        // The fields are checked in order and only the first empty one is flagged, so an empty
        // email hides the password error until the email is filled.
        String e = email.getText().toString().trim();
        if (e.isEmpty()) {
            email.setError("Campo obrigat\u00f3rio");
            return;
        }

        // Trimming is only used for the empty check here: "   " is rejected, but " abc " passes
        // and is sent untrimmed, because the call below reads the raw text.
        String p = password.getText().toString().trim();
        if (p.isEmpty()) {
            password.setError("Campo obrigat\u00f3rio");
            return;
        }

        progress.setVisibility(View.VISIBLE);
        login = api.subscribeForLogin(new BatNetworkSubscription<String>() {

                    @Override
                    public void onCompleted() {
                        progress.setVisibility(View.GONE);
                        // Rx delivers onNext before onCompleted, so the credentials are already
                        // saved when MainActivity starts. finish removes the login screen from the
                        // back stack.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }

                    @Override
                    public void onNetworkError(NetworkErrorEnum nee) {
                        super.onNetworkError(nee);
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTokenRenewalFailed() {
                        super.onTokenRenewalFailed();
                        AppSession.getInstance().showToast(NetworkErrorEnum.UNAUTHORIZED
                                .getErrorMsgSrc());
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(String s) {
                        // Stores the token with the trimmed email and the password exactly as
                        // typed, which onCreate later uses to prefill the fields.
                        AppSession.getInstance().saveCredentials(
                                s,
                                e,
                                LoginActivity.this.password.getText().toString());
                    }

                    @Override
                    public void onTokenRenewalFinish() {
                    }

                    // Logging in must not trigger a token renewal
                    @Override
                    protected boolean renewToken() {
                        return false;
                    }
                }, e, password.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        api = new LoginApi();

        // This must run before the reads below, because every AppSession getter reads preferences
        // through this context.
        AppSession.getInstance().init(getApplicationContext());

        // Prefills the fields only when an earlier successful login saved an email.
        if (AppSession.getInstance().getEmail() != null) {
            email.setText(AppSession.getInstance().getEmail());
            password.setText(AppSession.getInstance().getPassword());
        }
    }

    // Switches the backend between production and staging
    void onFingerprintClicked() {
        // The label names the environment being switched to and is read before configure flips it.
        // Afterwards the confirm button is green for production and blue otherwise.
        String environment = !ServiceFactory.isProduction() ? "Produ\u00e7\u00e3o" : "Staging";
        Toast.makeText(LoginActivity.this, "Servidor: " + environment, Toast.LENGTH_SHORT).show();
        ServiceFactory.configure(!ServiceFactory.isProduction());
        confirm.setBackgroundResource(ServiceFactory.isProduction() ? R.drawable.green_button_selector
                : R.drawable.blue_button_selector);
    }
}
