/*
 * Checks the start path of the app under Robolectric. The package's launcher intent must open
 * LoginActivity with its sign-in controls shown and its progress hidden. Once a session exists,
 * MainActivity must put UserListFragment in its content container.
 */
package com.dorvaren.biocadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dorvaren.biocadpro.login.LoginActivity;
import com.dorvaren.biocadpro.main.MainActivity;
import com.dorvaren.biocadpro.shared.network.StandIn;
import com.dorvaren.biocadpro.user.UserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launcherOpensSignInAndMainShowsTheUserList() {
        // Starts from seeded server data and an empty session, so the login screen opens with
        // nothing stored.
        StandIn.reset();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        for (int id : new int[]{R.id.login_email, R.id.login_password, R.id.login_confirm, R.id.login_fingerprint}) {
            assertTrue(login.findViewById(id).isShown());
        }
        assertEquals(View.GONE, login.findViewById(R.id.login_progress).getVisibility());

        // Signs in through the API and stores the token, so MainActivity starts as if a login had
        // already succeeded.
        StandIn.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserListFragment);
    }
}
