/*
 * Tests renewal of a rejected token. If the stored password is still right, the app signs in again
 * and the list request is repeated. If it is wrong, an undefined-error toast appears and renewal
 * is blocked, so later requests show the 401 message and the bad token stays.
 */
package com.dorvaren.biocadpro.shared.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.ListView;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.main.MainActivity;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.client.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TokenRenewalTest {

    @Test
    public void aRejectedTokenSignsInAgainAndRepeatsTheCall() {
        StandIn.signIn();
        // Stores a token the server rejects, while the saved email and password still work.
        AppSession.getInstance().saveToken("expirado");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.user_list);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertNotEquals("expirado", AppSession.getInstance().getToken());
    }

    @Test
    public void aFailedRenewalShowsAnErrorAndBlocksFurtherRenewals() {
        StandIn.signIn();
        // Both the token and the stored password are now rejected, so the renewal login fails as
        // well.
        AppSession.getInstance().saveCredentials("expirado", StandIn.EMAIL, "senha-trocada");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> !ServiceFactory.canRenewToken());
        StandIn.await(() -> ShadowToast.showedToast(main.getString(R.string.network_error_undefined)));

        ShadowToast.reset();
        // Emitting a Client makes UserListFragment reload, which sends one more request while
        // renewal is blocked.
        AppSession.getHelper().emit(new Client(0, "Todos"));
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.network_error_401), ShadowToast.getTextOfLatestToast());
        assertFalse(ServiceFactory.canRenewToken());
        assertEquals("expirado", AppSession.getInstance().getToken());
    }
}
