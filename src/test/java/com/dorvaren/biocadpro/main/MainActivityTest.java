/*
 * Tests MainActivity with a signed-in session and the seeded data: the settings screen, back and
 * up navigation, and the double-back exit. open records every object the session helper emits and
 * waits until the list shows three users. The helpers read the list size, whether the settings
 * menu item is visible and whether the up arrow is shown, running the main looper where the UI
 * updates through it.
 */
package com.dorvaren.biocadpro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.client.Client;
import com.dorvaren.biocadpro.shared.network.StandIn;
import com.dorvaren.biocadpro.shared.site.SiteRegistry;
import com.dorvaren.biocadpro.user.UserListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    /**
     * Filled in emission order by the subscription in open, so the last entry is the newest
     * emission.
     */
    private final List<Object> emitted = new ArrayList<>();

    @Before
    public void open() {
        StandIn.signIn();
        AppSession.getHelper().asObservable().subscribe(emitted::add);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> users() == 3);
    }

    private int users() {
        ListView list = main.findViewById(R.id.user_list);
        // -1 means the list or its adapter is not there yet, which keeps await waiting instead of
        // matching a real count.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private boolean settingsVisible() {
        // Makes the menu prepare again; idling lets the rebuilt menu land before the item's
        // visibility is read.
        main.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getOptionsMenu().findItem(R.id.menu_settings).isVisible();
    }

    private boolean upShown() {
        return (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private SettingsFragment openSettings() {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        // Waits for the three spinner entries that the assertions below read by position.
        StandIn.await(() -> settings.client.getAdapter() != null && settings.client.getAdapter().getCount() == 3);
        return settings;
    }

    @Test
    public void settingsPickOnlyAppliesAfterATouchAndTheListFollowsTheClient() {
        // The settings item shows over the list and is hidden while settings are open, where the
        // up arrow appears instead.
        assertTrue(settingsVisible());
        SettingsFragment settings = openSettings();
        assertFalse(settingsVisible());
        assertTrue(upShown());
        assertEquals("Todos", settings.client.getItemAtPosition(0).toString());
        assertEquals("Metalúrgica Sul", settings.client.getItemAtPosition(2).toString());
        assertEquals(0, settings.client.getSelectedItemPosition());
        // Sites must be loaded first, so that the later empty check proves the user's pick cleared
        // them.
        StandIn.await(() -> !SiteRegistry.getSites().isEmpty());

        // A selection made by code is ignored.
        settings.client.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppSession.getInstance().getClientId());
        assertFalse(SiteRegistry.getSites().isEmpty());

        // A synthetic ACTION_DOWN arms the spinner, so the next selection counts as the user's.
        settings.client.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settings.client.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is client id 1; the pick stores its id and name, clears the sites and emits
        // the Client on the helper.
        assertEquals(1, AppSession.getInstance().getClientId());
        assertEquals("Padaria Central", AppSession.getInstance().getClientName());
        assertTrue(SiteRegistry.getSites().isEmpty());
        assertEquals(1, ((Client) emitted.get(emitted.size() - 1)).getId());

        // Back leaves settings, and the Client emission has made the list reload for client 1,
        // which has two users.
        main.onBackPressed();
        StandIn.await(() -> users() == 2);
        assertFalse(upShown());
        assertTrue(settingsVisible());
    }

    @Test
    public void backHidesTheProgressThenExitsOnASecondPressWithinTwoSeconds() {
        // With progress visible, the first back only hides it and does not count toward exiting.
        main.setProgressVisible(true);
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
        assertFalse(main.isFinishing());

        // Home with no screen shown behaves like back and shows the exit snackbar.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Pressione novamente para sair", snackbar.getText().toString());
        assertFalse(main.isFinishing());

        // After two seconds the count starts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Once the window has passed, the first press only arms the exit again, and the second
        // press within it finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAndHomePopAShownScreen() {
        openSettings();
        // With a screen shown, home pops it instead of starting the exit count, so main stays
        // open.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserListFragment);
        assertFalse(upShown());
        assertFalse(main.isFinishing());
    }
}
