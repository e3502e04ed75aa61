/*
 * Robolectric tests drive the user edit screen inside MainActivity against the StandIn server,
 * then read what was saved back from StandIn.SERVER. Each test signs in, builds the activity,
 * waits for three registered sites, and then opens a UserFragment, either through the list's
 * new-user control or directly with open. Helpers build PNG picks, answer the chooser the fragment
 * starts, pick a document type and count the visible thumbnails. The main looper is idled after
 * each interaction so that posted UI work and the asynchronous save chain run; without this, the
 * snackbar, thumbnail and fragment-swap checks would see stale state. The last two tests call User
 * and UserApi without the screen.
 */
package com.dorvaren.biocadpro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.main.MainActivity;
import com.dorvaren.biocadpro.shared.network.StandIn;
import com.dorvaren.biocadpro.shared.site.SiteRegistry;
import com.dorvaren.biocadpro.user.photo.DocumentFragment;
import com.dorvaren.biocadpro.user.photo.UserImage;
import com.dorvaren.biocadpro.user.photo.UserImageFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    /**
     * UUID of a user the server already holds; the retry test puts it back on a user after
     * breaking it, and the upload test posts against it directly.
     */
    static final String BRUNO = "7d1c2f0e-0002-4a8e-9c55-1f2e3d4c5b6a";

    private MainActivity main;

    @Before
    public void openList() {
        // Signing in before the activity is built makes MainActivity start signed in and load the
        // list. Waiting for exactly three sites stops the site-dependent assertions from racing
        // the site load.
        StandIn.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> SiteRegistry.getSites().size() == 3);
    }

    private UserFragment open(UserFragment fragment) {
        // Idling after showFragment lets the transaction commit, so the fragment's views exist
        // before the caller touches its fields.
        main.showFragment(fragment, "user");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private User bruno() {
        ListView list = main.findViewById(R.id.user_list);
        // Call this while the list, not a user screen, is in the content container: the cast on
        // the next line needs a UserListFragment there. The wait makes sure its users list has
        // been filled before index 1 is read.
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return ((UserListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).users.get(1);
    }

    /** An image file, as a gallery or camera app would hand back. */
    static Intent picture(String name, int width, int height) throws IOException {
        // A blank RGB PNG of the requested size goes into the JVM temp directory under the given
        // name, so a later call with the same name overwrites the file.
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Answers the chooser the fragment started with an image. */
    private void answerChooser(String name) throws IOException {
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // Checking the action catches the case where the fragment asked for permissions instead of
        // opening the chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The reply is keyed to the chooser's own intent, so the shadow routes it to the request
        // code that started it. The 200 ms idle gives the fragment time to copy the image and add
        // its thumbnail.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, picture(name, 64, 48));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void pick(DocumentFragment document, int type) {
        ((Spinner) document.getView().findViewById(R.id.document_type)).setSelection(type);
        // The spinner's selection listener only runs on idle, and it is what reshapes the dialog:
        // in these tests position 4 reveals fingerprint_layout2 with a free-text field, and
        // position 1 yields the comment RG.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shown(LinearLayout row) {
        int visible = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            // Only VISIBLE children count, so a thumbnail that was hidden or set GONE lowers the
            // total just as a removed one does.
            visible += row.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    @Test
    public void masksFormatAsTypedAndTheSaveChainCreatesTheUserWithItsFilesAndSites() throws IOException {
        // The permissions are granted up front, so tapping a container opens the chooser rather
        // than the permission request seen in the photos test.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        StandIn.click(main.findViewById(R.id.user_list_new));
        UserFragment f = (UserFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        f.name.setText("Elisa Prado");
        f.matricula.setText("B010");
        f.cpf.setText("12345678901");
        f.phone.setText("11987654321");
        // The masks reformat raw digits as they are typed: 12345678901 becomes 123.456.789-01 and
        // 11987654321 becomes (11) 98765-4321. The saved user below still carries the bare digits.
        assertEquals("123.456.789-01", f.cpf.getText().toString());
        assertEquals("(11) 98765-4321", f.phone.getText().toString());

        // A site id added straight on the model, with no dialog, is later sent as
        // RegistrationSitesIds.
        f.user.addSitePermission(11);
        StandIn.click(f.photoContainer);
        answerChooser("retrato.png");
        assertEquals(1, shown(f.photoLayout));
        // The picked photo is copied into the app's files directory as photo_ followed by that
        // image's UUID.
        assertTrue(new File(main.getFilesDir(), "photo_" + f.photoList.get(0).getUuid()).exists());

        // The face result is delivered straight to onActivityResult with request code 432 instead
        // of going through a chooser; the next check expects it in faceLayout.
        f.onActivityResult(432, Activity.RESULT_OK, picture("full_rosto.png", 64, 48));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, shown(f.faceLayout));

        StandIn.click(f.idContainer);
        DocumentFragment document = (DocumentFragment) main.getSupportFragmentManager().findFragmentByTag("Document Dialog");
        StandIn.click(document.getView().findViewById(R.id.document_add));
        // Adding with no type chosen is refused, and the snackbar appears on the dialog's own
        // window, not on the activity's.
        assertTrue(StandIn.snackbar(document.getDialog().getWindow().getDecorView(), "Preencha os campos corretamente"));
        pick(document, 4);
        assertEquals(View.VISIBLE, document.getView().findViewById(R.id.fingerprint_layout2).getVisibility());
        ((TextView) document.getView().findViewById(R.id.document_other)).setText("Contrato");
        StandIn.click(document.getView().findViewById(R.id.document_add));
        answerChooser("contrato.png");
        assertEquals(1, shown(f.photoDocumentLayout));
        // The text typed into document_other becomes the document's comment.
        assertEquals("Contrato", f.documentList.get(0).getComment());

        StandIn.click(f.send);
        // The save chain ends with a success snackbar and a return to the list; both are awaited
        // before the server state is read.
        StandIn.await(() -> StandIn.snackbar(main.getWindow().getDecorView(), "Alterações salvas com sucesso"));
        StandIn.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserListFragment);
        JsonObject saved = StandIn.SERVER.user(f.user.getUuid());
        assertEquals("12345678901", saved.get("taxpayerId").getAsString());
        assertEquals("11987654321", saved.get("phoneNumber").getAsString());
        // Only the site added on the model appears, as registration sites.
        assertEquals("[11]", saved.get("RegistrationSitesIds").toString());
        assertEquals(1, saved.get("photosCount").getAsInt());
        assertEquals(1, saved.get("documentsCount").getAsInt());
        // The photo sits at images index 0 and the document at index 1. The face image is counted
        // in neither photosCount nor documentsCount; it is registered as a "face" identity
        // instead.
        assertEquals("Contrato", saved.getAsJsonArray("images").get(1).getAsJsonObject().get("comment").getAsString());
        assertEquals(Arrays.asList("face"), StandIn.SERVER.identities(f.user.getUuid()));
    }

    @Test
    public void sendValidatesNameMatriculaAndCpfInOrderThenUpdatesOrStopsOnAnError() {
        // The user is read before open replaces the list, because bruno needs the list fragment in
        // place.
        User gone = bruno();
        UserFragment f = open(UserFragment.createInstance());
        // With an empty form, send checks name, then matricula, then cpf. Each check stops the
        // chain with its own snackbar and a field error.
        StandIn.click(f.send);
        StandIn.await(() -> StandIn.snackbar(main.getWindow().getDecorView(), "Preencha o nome antes de adicionar a digital"));
        assertNotNull(f.name.getError());
        f.name.setText("Fulano");
        // The long snackbar times out first, so the next one is not queued behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandIn.click(f.send);
        StandIn.await(() -> StandIn.snackbar(main.getWindow().getDecorView(), "Preencha a matrícula antes de adicionar a digital"));
        assertNotNull(f.matricula.getError());
        f.matricula.setText("X1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandIn.click(f.send);
        StandIn.await(() -> StandIn.snackbar(main.getWindow().getDecorView(), "Preencha o cpf antes de adicionar a digital"));
        assertNotNull(f.cpf.getError());
        // No UUID and a hidden progress bar show that nothing was created and that the spinner was
        // cleaned up after validation failed.
        assertNull(f.user.getUuid());
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
        // Going back puts the list in place again before the next screen is opened.
        main.onBackPressed();

        // A user the server no longer has: the chain stops and the screen stays.
        gone.setUuid("removido");
        UserFragment failing = open(UserFragment.newInstance(gone));
        StandIn.click(failing.send);
        // Once the progress bar hides, the chain has finished; staying on the same fragment shows
        // that the failed update did not navigate away.
        StandIn.await(() -> main.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) == failing);

        // The server forgets its tokens: the save renews the token and is repeated.
        gone.setUuid(BRUNO);
        StandIn.SERVER.reset();
        // A new phone number proves below that the repeated save really reached the server.
        failing.phone.setText("51911112222");
        StandIn.click(failing.send);
        StandIn.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserListFragment);
        assertEquals("51911112222", StandIn.SERVER.user(BRUNO).get("phoneNumber").getAsString());
    }

    @Test
    public void siteDialogSelectsAllClearsAllAndReplacesThePermissionsOnOk() {
        // The site field's text starts from the user's current sites.
        UserFragment f = open(UserFragment.newInstance(bruno()));
        assertEquals("Filial Norte", f.site.getText().toString());
        // The site dialog opens on a touch-down at (1,1), not on a click, so a raw MotionEvent is
        // dispatched.
        f.site.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        // Checked states follow site order, and only the user's current site, at index 1, starts
        // checked.
        assertEquals(Arrays.asList(false, true, false), checked(items));

        Button all = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // The neutral button flips every item and swaps its own label between select-all and
        // clear-all, and the dialog stays open afterwards.
        all.performClick();
        assertEquals("Desselecionar todos", all.getText().toString());
        assertEquals(Arrays.asList(true, true, true), checked(items));
        all.performClick();
        assertEquals("Selecionar todos", all.getText().toString());
        assertEquals(Arrays.asList(false, false, false), checked(items));
        assertTrue(dialog.isShowing());

        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(2);
        // OK replaces the permissions with the ticked sites in list order, so items 0 and 2 give
        // ids {10, 20} and the text joins their names with ", ".
        StandIn.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Matriz, Fábrica", f.site.getText().toString());
        assertTrue(Arrays.equals(new int[]{10, 20}, f.user.getSiteIds()));

        f.site.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(again).clickOnItem(1);
        // Cancel throws away the change to item 1, so both text and permissions keep the previous
        // choice.
        StandIn.click(again.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Matriz, Fábrica", f.site.getText().toString());
    }

    private static List<Boolean> checked(ListView items) {
        Boolean[] states = new Boolean[items.getCount()];
        // Reads the ListView's checked flag for each position, in order.
        for (int i = 0; i < states.length; i++) states[i] = items.isItemChecked(i);
        return Arrays.asList(states);
    }

    @Test
    public void photosNeedPermissionsAndAThumbnailOpensTheImageWhichDeletesALocalOne() throws IOException {
        UserFragment f = open(UserFragment.newInstance(bruno()));
        StandIn.click(f.photoContainer);
        // Without permissions, tapping the photo container starts the platform permission request
        // instead of a chooser.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // A denied reply with request code 100 makes the fragment show the photo-permission
        // snackbar.
        f.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        StandIn.await(() -> StandIn.snackbar(main.getWindow().getDecorView(), "Conceda a permissão de fotos para poder enviar fotos do usuário"));

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        StandIn.click(f.idContainer);
        DocumentFragment document = (DocumentFragment) main.getSupportFragmentManager().findFragmentByTag("Document Dialog");
        pick(document, 1);
        StandIn.click(document.getView().findViewById(R.id.document_add));
        answerChooser("rg.png");
        // Document type 1 sets the comment RG by itself, with no free text.
        assertEquals("RG", f.documentList.get(0).getComment());

        StandIn.click(f.photoDocumentLayout.getChildAt(0));
        // The image viewer is a platform Fragment, so it is looked up through getFragmentManager,
        // not the support manager.
        UserImageFragment image = (UserImageFragment) main.getFragmentManager().findFragmentByTag("UserImage Dialog");
        assertEquals("RG", ((TextView) image.getView().findViewById(R.id.photo_name)).getText().toString());
        StandIn.click(image.getView().findViewById(R.id.photo_delete));
        // Deleting from the viewer removes the document from both documentList and the thumbnail
        // row.
        assertTrue(f.documentList.isEmpty());
        assertEquals(0, shown(f.photoDocumentLayout));
    }

    @Test
    public void sitePermissionsAddWithoutFilteringAndClearKeepsTheOriginalSites() {
        User user = new User();
        user.addSitePermission(3);
        user.addSitePermission(7);
        user.addSitePermission(7);
        // Ids are appended with no duplicate check, so 3, 7, 7 are kept in that order.
        assertTrue(Arrays.equals(new int[]{3, 7, 7}, user.getSiteIds()));
        assertTrue(user.hasAccessToSite(7));
        user.clearSitePermission();
        // Clearing drops the ids that were added, so access to 7 is gone.
        assertFalse(user.hasAccessToSite(7));

        // Parsed from JSON with SitesIds [10] and RegistrationSitesIds [11]: clearing removes 11
        // but keeps 10, so hasAccessToSite must look at SitesIds as well.
        User ana = new com.google.gson.Gson().fromJson("{\"SitesIds\":[10],\"RegistrationSitesIds\":[11]}", User.class);
        ana.clearSitePermission();
        assertTrue(ana.hasAccessToSite(10));
        assertFalse(ana.hasAccessToSite(11));
    }

    @Test
    public void eachDocumentIsFollowedByItsDescriptionAndExtraDocumentsGoWithout() throws IOException {
        File[] docs = new File[3];
        for (int i = 0; i < 3; i++) {
            // Three 8x8 PNG files, with their paths taken from the URIs that picture returns.
            docs[i] = new File(picture("doc" + i + ".png", 8, 8).getData().getPath());
        }
        // Only two descriptions go with three documents.
        List<UserImage> texts = Arrays.asList(new UserImage("a", "document", "a", true, "RG"),
                new UserImage("b", "document", "b", true, "CNH"));
        // A one-element array lets the anonymous subscriber set a flag that the wait lambda can
        // read.
        final boolean[] done = new boolean[1];
        new UserApi().addPhotos(new Subscriber<List<Object>>() {
            @Override public void onCompleted() { done[0] = true; }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onNext(List<Object> objects) {}
        }, BRUNO, null, Arrays.asList(docs), texts);
        StandIn.await(() -> done[0]);
        JsonObject saved = StandIn.SERVER.user(BRUNO);
        assertEquals(3, saved.get("documentsCount").getAsInt());
        // Descriptions pair with documents by position. doc0's entry carries type, name, its size
        // equal to the file length, and comment RG.
        assertEquals("[{\"type\":\"document\",\"name\":\"doc0.png\",\"size\":" + docs[0].length() + ",\"comment\":\"RG\"}]",
                "[" + saved.getAsJsonArray("images").get(0) + "]");
        assertEquals("CNH", saved.getAsJsonArray("images").get(1).getAsJsonObject().get("comment").getAsString());
        // The third document, which has no description, is saved with no comment key at all.
        assertFalse(saved.getAsJsonArray("images").get(2).getAsJsonObject().has("comment"));
    }
}
