/*
 * Robolectric tests of the user list in MainActivity against StandIn. openList builds the activity
 * and waits for the adapter to reach the expected count, and shown returns the content fragment
 * only when it is a UserFragment. With client 1 saved on the session, the list holds two users and
 * two sites; with no client saved, it holds three users. The tests open an existing user, open an
 * empty new user, reload the list when a saved user is emitted, and load sites twice through
 * SiteLoader.
 */
package com.dorvaren.biocadpro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.main.MainActivity;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.network.StandIn;
import com.dorvaren.biocadpro.shared.site.Site;
import com.dorvaren.biocadpro.shared.site.SiteLoader;
import com.dorvaren.biocadpro.shared.site.SiteRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class UserListFragmentTest {

    private MainActivity main;
    private ListView list;

    /**
     * Does not sign in; callers must call StandIn.signIn before this, or the list never fills.
     */
    private void openList(int users) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.user_list);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == users);
    }

    private UserFragment shown() {
        Object shown = main.getSupportFragmentManager().findFragmentById(R.id.content);
        // Returns null while the list or any other fragment occupies the content container.
        return shown instanceof UserFragment ? (UserFragment) shown : null;
    }

    @Test
    public void listsTheStoredClientsUsersAndOpensThemWithTheirSites() {
        StandIn.signIn();
        // Saving client 1 narrows the list to two users and the registry to two sites.
        AppSession.getInstance().saveClient(1, "Padaria Central");
        openList(2);
        assertEquals("Ana Souza", list.getAdapter().getItem(0));
        assertEquals("Bruno Lima", list.getAdapter().getItem(1));
        StandIn.await(() -> SiteRegistry.getSites().size() == 2);

        shadowOf(list).performItemClick(1);
        // Waiting for the view as well as the fragment makes sure the fields are bound before they
        // are read.
        StandIn.await(() -> shown() != null && shown().getView() != null);
        UserFragment user = shown();
        assertEquals("Bruno Lima", user.name.getText().toString());
        assertEquals("A002", user.matricula.getText().toString());
        assertEquals("98765432100", user.cpf.getText().toString());
        // An existing user's name, matricula and cpf are shown but cannot be edited.
        assertFalse(user.name.isEnabled() || user.matricula.isEnabled() || user.cpf.isEnabled());
        assertEquals("Filial Norte", user.site.getText().toString());
    }

    @Test
    public void newUserControlOpensAnEmptyUserAndASavedUserReloadsTheList() {
        StandIn.signIn();
        openList(3);

        StandIn.click(main.findViewById(R.id.user_list_new));
        StandIn.await(() -> shown() != null && shown().getView() != null);
        assertEquals("", shown().name.getText().toString());
        assertTrue(shown().name.isEnabled());
        // A new user has empty, editable fields and no UUID.
        assertNull(shown().user.getUuid());
        main.onBackPressed();
        StandIn.await(() -> main.findViewById(R.id.user_list) != null);
        // Going back rebuilds the list view, so the old reference is stale and has to be looked up
        // again.
        list = main.findViewById(R.id.user_list);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Another screen saves a user and reports it on the session helper.
        User saved = new User();
        saved.setName("Davi Rocha");
        saved.setCpf("11122233344");
        saved.setMatricula("A003");
        final boolean[] done = new boolean[1];
        new UserApi().createOrUpdateUser(new Subscriber<UserApi.UserResponse>() {
            @Override public void onCompleted() { done[0] = true; }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onNext(UserApi.UserResponse response) {}
        }, saved);
        StandIn.await(() -> done[0]);
        // Saving through UserApi alone leaves the list at three entries. Only emitting the user on
        // AppSession's helper makes the list reload and reach four.
        assertEquals(3, list.getAdapter().getCount());
        AppSession.getHelper().emit(saved);
        StandIn.await(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void siteLoaderGroupsControllersUnderTheirSitesInOrder() {
        StandIn.signIn();
        AppSession.getInstance().saveClient(1, "Padaria Central");
        SiteLoader.loadControllers();
        StandIn.await(() -> SiteRegistry.getSites().size() == 2);
        // A second load must not duplicate sites, so the count stays at two.
        SiteLoader.loadControllers();
        StandIn.await(() -> SiteRegistry.getSites().size() == 2);

        List<String> names = new ArrayList<>();
        for (Site site : SiteRegistry.getSites()) {
            names.add(site.getId() + " " + site.getName() + " " + site.getControllers().size());
        }
        // Sites come in id order, each with its controller count, such as 2 for site 10.
        assertEquals("[10 Matriz 2, 11 Filial Norte 1]", names.toString());
        // Re-adding the first site's own first controller with argument 0 leaves its count at 2.
        SiteRegistry.addControllerToSite(0, SiteRegistry.getSites().get(0).getControllers().get(0));
        assertEquals(2, SiteRegistry.getSites().get(0).getControllers().size());
    }
}
