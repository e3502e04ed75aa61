/*
 * Drives LoginActivity against the local ApiServer. A good sign-in must store the token and
 * credentials, open MainActivity and prefill the next login. Blank fields must be flagged with no
 * request sent, a wrong password must show the 401 message, and the fingerprint button must switch
 * between production and staging. Each test starts from StandIn.reset.
 */
package com.dorvaren.biocadpro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.main.MainActivity;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.network.ServiceFactory;
import com.dorvaren.biocadpro.shared.network.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void open() {
        StandIn.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Goes through StandIn.click, which idles the main looper after the tap so the next debounced
     * click is accepted.
     */
    private void submit(String email, String password) {
        activity.email.setText(email);
        activity.password.setText(password);
        StandIn.click(activity.confirm);
    }

    @Test
    public void signInSavesTheCredentialsOpensMainAndPrefillsTheNextSignIn() {
        activity.email.setText(StandIn.EMAIL);
        activity.password.setText(StandIn.PASSWORD);
        // A bare performClick with no looper run, so the progress must already be visible before
        // any network result arrives.
        activity.confirm.performClick();
        assertEquals(View.VISIBLE, activity.progress.getVisibility());
        StandIn.await(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AppSession.getInstance().getToken());
        assertEquals(StandIn.EMAIL, AppSession.getInstance().getEmail());
        assertEquals(StandIn.PASSWORD, AppSession.getInstance().getPassword());

        // A new activity reads the saved credentials when it starts, so its fields come back
        // filled.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(StandIn.EMAIL, again.email.getText().toString());
        assertEquals(StandIn.PASSWORD, again.password.getText().toString());
    }

    @Test
    public void emptyFieldsAreRequiredAndAWrongPasswordShowsThe401Message() {
        // A single space counts as empty, so the email is trimmed before the check; the progress
        // stays hidden because no request is made.
        submit(" ", StandIn.PASSWORD);
        assertEquals("Campo obrigatório", activity.email.getError().toString());
        assertEquals(View.GONE, activity.progress.getVisibility());

        submit(StandIn.EMAIL, "");
        assertEquals("Campo obrigatório", activity.password.getError().toString());
        assertEquals(View.GONE, activity.progress.getVisibility());
        assertNull(ShadowToast.getLatestToast());

        // This time the server answers 401, which maps to network_error_401; the activity stays
        // open and no token is stored.
        submit(StandIn.EMAIL, "errada");
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.network_error_401), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progress.getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(AppSession.getInstance().getToken());
    }

    @Test
    public void fingerprintTapSwitchesTheServerAndTheButtonColour() {
        // reset configures production, so the first tap switches to staging.
        assertTrue(ServiceFactory.isProduction());

        StandIn.click(activity.findViewById(R.id.login_fingerprint));
        assertEquals("Servidor: Staging", ShadowToast.getTextOfLatestToast());
        assertFalse(ServiceFactory.isProduction());
        // Staging is marked by the blue confirm background and production by the green one.
        assertEquals(R.drawable.blue_button_selector, shadowOf(activity.confirm.getBackground()).getCreatedFromResId());

        // Staging is served too: signing in there works.
        submit(StandIn.EMAIL, StandIn.PASSWORD);
        StandIn.await(() -> activity.isFinishing());

        // Switches back by a direct call, even though the activity is already finishing after the
        // staging sign-in.
        activity.onFingerprintClicked();
        assertEquals("Servidor: Produção", ShadowToast.getTextOfLatestToast());
        assertTrue(ServiceFactory.isProduction());
        assertEquals(R.drawable.green_button_selector, shadowOf(activity.confirm.getBackground()).getCreatedFromResId());
        assertNotEquals(null, AppSession.getInstance().getToken());
    }
}
