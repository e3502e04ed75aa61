/*
 * Robolectric tests of fingerprint enrolment from MainActivity's user screen against
 * StandIn.SERVER, which is signed into and holds three users and three sites. Tapping the
 * fingerprint container shows FingerprintFragment, a dialog whose pager walks through site choice,
 * captures and an error page, while its spinners pick the client, site and device. The tests check
 * enrolment and the fingerprint count, creation of a new user first, which spinner picks take
 * effect, survival across recreation, and site replies that arrive late or after the dialog
 * closes. main is swapped for the new instance on every turn, and emitted gathers whatever
 * AppSession's helper emits after setup.
 */
package com.dorvaren.biocadpro.user.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.main.MainActivity;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.client.Client;
import com.dorvaren.biocadpro.shared.network.StandIn;
import com.dorvaren.biocadpro.shared.site.SiteRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintFragmentTest {

    /**
     * Server id of the first listed user, Ana Souza; identities(ANA) returns her identity kinds in
     * order.
     */
    static final String ANA = "7d1c2f0e-0001-4a8e-9c55-1f2e3d4c5b6a";

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Filled by the subscription made in openList. The new-user test expects it to stay empty, and
     * the client-pick test reads the last Client from it.
     */
    private final List<Object> emitted = new ArrayList<>();

    @Before
    public void openList() {
        // Signs in before the activity is built, so the activity starts with a session.
        StandIn.signIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ListView list = main.findViewById(R.id.user_list);
        // The tests rely on these counts: three users in the list and three sites loaded in
        // SiteRegistry.
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && SiteRegistry.getSites().size() == 3);
        AppSession.getHelper().asObservable().subscribe(emitted::add);
    }

    private FingerprintFragment tapFingerprint() {
        StandIn.click(main.findViewById(R.id.user_fingerprint_container));
        // The dialog is shown through the fragment manager asynchronously, so the test waits for
        // both the fragment and its view.
        StandIn.await(() -> dialog() != null && dialog().getView() != null);
        return dialog();
    }

    private FingerprintFragment dialog() {
        // Returns null whenever no dialog is showing, which is how the tests see the dialog close.
        return (FingerprintFragment) main.getSupportFragmentManager().findFragmentByTag("Fingerprint Dialog");
    }

    private static Spinner spinner(FingerprintFragment fp, int id) {
        return fp.getView().findViewById(id);
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // An unset adapter yields an empty list instead of a NullPointerException.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    private static void touch(View view) {
        // A single ACTION_DOWN with no move or up marks the view as touched by the user, and is
        // too little to swipe the pager.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private String countText() {
        TextView count = main.findViewById(R.id.user_fingerprint_count);
        // Returns null when the count view is not in the current layout.
        return count == null ? null : count.getText().toString();
    }

    /** Recreates the activity, as turning the screen does. */
    private void turn() {
        // The old activity is destroyed, so main must point at the new one. Idling the main looper
        // runs the restoring work posted during recreation.
        controller.recreate();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(FingerprintFragment fp, int page) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so this finds that page's fragment. A page not yet created gives null, and the next line
        // then throws.
        Fragment step = fp.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fingerprint_pager + ":" + page);
        return ((TextView) step.getView().findViewById(R.id.fingerprint_status)).getText().toString();
    }

    private void openAnaScreen() {
        shadowOf((ListView) main.findViewById(R.id.user_list)).performItemClick(0);
        // Item 0 is Ana, who starts with one fingerprint.
        StandIn.await(() -> "1 digital cadastrada".equals(countText()));
    }

    private FingerprintFragment openAna() {
        openAnaScreen();
        FingerprintFragment fp = tapFingerprint();
        // Three readers in the device spinner and an enabled confirm button mean the first site's
        // data has arrived.
        StandIn.await(() -> items(spinner(fp, R.id.fingerprint_device)).size() == 3 && fp.confirm.isEnabled());
        return fp;
    }

    @Test
    public void twoCapturesEnrolAFingerprintAndTheUsersCountGoesUp() {
        FingerprintFragment fp = openAna();
        // Only the first three entries are compared here; the second opening below checks the
        // whole list.
        StandIn.await(() -> items(spinner(fp, R.id.fingerprint_client)).size() >= 3);
        assertEquals(Arrays.asList("Todos", "Padaria Central", "Metalúrgica Sul"),
                items(spinner(fp, R.id.fingerprint_client)).subList(0, 3));
        assertEquals(Arrays.asList("Matriz", "Filial Norte", "Fábrica"), items(spinner(fp, R.id.fingerprint_site)));
        assertEquals(Arrays.asList("Catraca 1 - Entrada", "Catraca 2 - Saída", "Leitor Refeitório"),
                items(spinner(fp, R.id.fingerprint_device)));
        // The first reader of the first site is selected by default.
        assertEquals(1000, fp.deviceId);

        StandIn.click(fp.confirm);
        // Each confirm moves the pager two pages on, first from 0 to 2 and then from 2 to 4. The
        // button is enabled again once the step is done.
        StandIn.await(() -> fp.pager.getCurrentItem() == 2 && fp.confirm.isEnabled());
        assertEquals(main.getString(R.string.fingerprint_continue), fp.confirm.getText().toString());
        StandIn.click(fp.confirm);
        StandIn.await(() -> fp.pager.getCurrentItem() == 4 && fp.confirm.isEnabled());
        assertEquals(main.getString(R.string.fingerprint_finish), fp.confirm.getText().toString());
        StandIn.click(fp.confirm);
        StandIn.await(() -> dialog() == null);

        // Ana's face identity is not counted as a fingerprint.
        assertEquals("2 digitais cadastradas", countText());
        // Three identities, two of them fingerprints, give the count of two.
        assertEquals(Arrays.asList("fingerprint", "face", "fingerprint"), StandIn.SERVER.identities(ANA));

        // A second opening lists each client once.
        FingerprintFragment again = tapFingerprint();
        StandIn.await(() -> !items(spinner(again, R.id.fingerprint_client)).isEmpty());
        assertEquals(Arrays.asList("Todos", "Padaria Central", "Metalúrgica Sul"), items(spinner(again, R.id.fingerprint_client)));
    }

    @Test
    public void aNewUserIsCreatedFirstAndAFailedCaptureShowsTheErrorPageThenStartsOver() {
        StandIn.click(main.findViewById(R.id.user_list_new));
        StandIn.click(main.findViewById(R.id.user_fingerprint_container));
        // No dialog opens while the name is empty; a snackbar asks for the name instead.
        assertNull(dialog());
        StandIn.await(() -> StandIn.snackbar(main.getWindow().getDecorView(), "Preencha o nome antes de adicionar a digital"));
        ((EditText) main.findViewById(R.id.user_name)).setText("Gil Ramos");
        ((EditText) main.findViewById(R.id.user_matricula)).setText("C7");
        ((EditText) main.findViewById(R.id.user_cpf)).setText("32132132100");
        ((EditText) main.findViewById(R.id.user_phone)).setText("11987654321");
        // With the fields filled, the tap creates the user on the server before the dialog shows,
        // so fp.user already has a server uuid.
        FingerprintFragment fp = tapFingerprint();
        assertEquals("Gil Ramos", StandIn.SERVER.user(fp.user.getUuid()).get("name").getAsString());
        // The masks' dots, dash, brackets and space are not sent.
        assertEquals("32132132100", StandIn.SERVER.user(fp.user.getUuid()).get("taxpayerId").getAsString());
        assertEquals("11987654321", StandIn.SERVER.user(fp.user.getUuid()).get("phoneNumber").getAsString());
        StandIn.await(() -> fp.confirm.isEnabled());

        // Swiping does not turn the page.
        touch(fp.pager);
        // The touch did not move the pager off page 0.
        assertEquals(0, fp.pager.getCurrentItem());

        // The server forgets the user (and the session): the renewed request is refused.
        StandIn.SERVER.reset();
        StandIn.click(fp.confirm);
        // The refused request lands on page 5 with step -1, and the button offers to start over.
        StandIn.await(() -> fp.pager.getCurrentItem() == 5 && fp.confirm.isEnabled());
        assertEquals(-1, fp.step);
        assertEquals(main.getString(R.string.fingerprint_startover), fp.confirm.getText().toString());
        StandIn.click(fp.confirm);
        // Starting over returns to page 0 and step 0 at once, with no wait.
        assertEquals(0, fp.pager.getCurrentItem());
        assertEquals(0, fp.step);

        fp.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was emitted: creating a user and failing the capture never changed the client.
        assertTrue(emitted.isEmpty());
    }

    @Test
    public void onlyTouchedPicksChangeTheClientAndTheTouchedDeviceIsRestoredWhereItFits() {
        FingerprintFragment fp = openAna();
        Spinner client = spinner(fp, R.id.fingerprint_client);
        Spinner site = spinner(fp, R.id.fingerprint_site);
        Spinner device = spinner(fp, R.id.fingerprint_device);
        StandIn.await(() -> items(client).size() >= 3);

        // The device spinner is touched first, so its pick counts as the user's own.
        touch(device);
        device.setSelection(1);
        // Position 1 of the first site is reader 1001.
        StandIn.await(() -> fp.deviceId == 1001);
        site.setSelection(1);
        // Site 1 has only one reader, so the touched position 1 does not fit and reader 1100 is
        // taken.
        StandIn.await(() -> items(device).equals(Arrays.asList("Leitor Norte - Entrada")) && fp.deviceId == 1100);
        site.setSelection(0);
        // Back on site 0, the touched position 1 fits again, and reader 1001 is restored.
        StandIn.await(() -> device.getSelectedItemPosition() == 1 && fp.deviceId == 1001);

        // An untouched client pick is ignored: the session keeps client 0 and all three sites stay
        // listed.
        client.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppSession.getInstance().getClientId());
        assertEquals(3, SiteRegistry.getSites().size());

        touch(client);
        // After a touch the same pick applies: the session switches to client 2, its one site and
        // one reader load, and the helper emits the new Client.
        client.setSelection(2);
        StandIn.await(() -> items(site).equals(Arrays.asList("Fábrica")) && items(device).size() == 1);
        assertEquals(2, AppSession.getInstance().getClientId());
        assertEquals("Metalúrgica Sul", ((Client) emitted.get(emitted.size() - 1)).getName());
        StandIn.await(() -> fp.deviceId == 2000);
    }

    @Test
    public void anEnrolmentSurvivesTurningTheScreenOnTheUserAndInTheDialog() {
        openAnaScreen();
        // The user screen survives recreation with its count and form fields intact.
        turn();
        StandIn.await(() -> "1 digital cadastrada".equals(countText()));
        assertEquals("Ana Souza", ((EditText) main.findViewById(R.id.user_name)).getText().toString());

        FingerprintFragment fp = tapFingerprint();
        StandIn.await(() -> fp.confirm.isEnabled());
        turn();
        // The same dialog instance is found after the turn, so fp and its fields stay current.
        assertSame(fp, dialog());
        StandIn.await(() -> fp.confirm.isEnabled() && fp.deviceId == 1000);
        // Page 1 shows the waiting status before the capture starts.
        assertEquals(main.getString(R.string.fingerprint_waiting), status(fp, 1));
        StandIn.click(fp.confirm);
        StandIn.await(() -> fp.pager.getCurrentItem() == 2 && fp.confirm.isEnabled());
        StandIn.click(fp.confirm);
        StandIn.await(() -> fp.pager.getCurrentItem() == 4 && fp.confirm.isEnabled());
        StandIn.click(fp.confirm);
        StandIn.await(() -> dialog() == null);
        assertEquals("2 digitais cadastradas", countText());

        // Back leaves one list, not one per turn.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void lateSiteRepliesLandOnTheSiteAskedForAndSpareAClosedDialog() {
        FingerprintFragment fp = openAna();
        // Page 0's fragment is found by its pager tag.
        FingerprintStepSiteFragment step = (FingerprintStepSiteFragment) fp.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fingerprint_pager + ":0");
        // A second site is picked before the first one's readers come back.
        step.onSiteSelected(1);
        // Both requests are in flight together, and each reply must fill the site it was asked
        // for, not the site selected last.
        step.onSiteSelected(2);
        StandIn.await(() -> !SiteRegistry.getSites().get(1).getDevices().isEmpty()
                && !SiteRegistry.getSites().get(2).getDevices().isEmpty());
        assertEquals("[Leitor Norte - Entrada]", SiteRegistry.getSites().get(1).getDevices().toString());
        assertEquals("[Leitor Fábrica - Entrada]", SiteRegistry.getSites().get(2).getDevices().toString());

        // A token renewal's retry reloads the sites after the dialog has closed.
        fp.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        SiteRegistry.clearSites();
        // On the step of a dismissed dialog, loadSites must still load all three sites without
        // failing.
        step.loadSites();
        StandIn.await(() -> SiteRegistry.getSites().size() == 3);
    }
}
