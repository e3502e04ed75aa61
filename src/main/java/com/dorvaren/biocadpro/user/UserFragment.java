/*
 * Screen for creating or editing a user. It fills a form from a given user (locking the cpf, name
 * and matricula fields), lets the user pick sites in a dialog, and collects photos, documents and
 * faces through activities that return under request codes 321, 123 and 432. Fingerprint enrolment
 * opens a dialog; this fragment hears about its completion through the AppSession helper stream.
 * Saving chains calls: createOrUpdateUser, then addIdentity if faces were taken, then addPhotos if
 * photos or documents exist, and finally onSaveFinished. The user object and the three image lists
 * are shared by all of these steps.
 */
package com.dorvaren.biocadpro.user;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.main.MainActivity;
import com.dorvaren.biocadpro.shared.network.BatNetworkSubscription;
import com.dorvaren.biocadpro.shared.network.NetworkErrorEnum;
import com.dorvaren.biocadpro.shared.site.SiteRegistry;
import com.dorvaren.biocadpro.shared.utils.DebugLog;
import com.dorvaren.biocadpro.shared.utils.PermissionHelper;
import com.dorvaren.biocadpro.shared.utils.PhotoUtils;
import com.dorvaren.biocadpro.user.face.FaceDetectionActivity;
import com.dorvaren.biocadpro.user.fingerprint.FingerprintFragment;
import com.dorvaren.biocadpro.user.photo.DocumentCaptureListener;
import com.dorvaren.biocadpro.user.photo.DocumentFragment;
import com.dorvaren.biocadpro.user.photo.PhotoAdapter;
import com.dorvaren.biocadpro.user.photo.PhotoClickListener;
import com.dorvaren.biocadpro.user.photo.UserImage;
import com.dorvaren.biocadpro.user.photo.UserImageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Subscription;

public class UserFragment extends Fragment implements PhotoClickListener, UserImageFragment.DeleteListener, DocumentCaptureListener {

    LinearLayout idContainer;
    LinearLayout photoContainer;
    LinearLayout photoLayout;
    LinearLayout photoDocumentLayout;
    LinearLayout faceLayout;
    LinearLayout faceContainer;
    EditText name;
    EditText matricula;
    EditText phone;
    EditText cpf;
    EditText site;
    TextView fingerprintText;
    TextView photoText;
    TextView faceText;
    TextView fingerprintCount;
    ImageView fingerprintCheck;
    ImageView photoCheck;
    ImageView faceCheck;
    ImageView idCheck;
    Button send;
    LinearLayout fingerprintContainer;

    /**
     * Images collected while this view exists; their files are what the save chain uploads.
     */
    List<UserImage> photoList;
    List<UserImage> faceList;
    List<UserImage> documentList;

    User user;
    /**
     * Set just before a capture activity starts and read back in onActivityResult; only the latest
     * capture's name is held.
     */
    String currentFileName;
    /**
     * Document type from DocumentFragment, stored on the next document image added.
     */
    String documentName;

    UserApi userApi;
    /**
     * Helper-stream subscription made in onCreateView and ended in onDestroyView.
     */
    private Subscription relay;

    /**
     * No user is set, so onCreateView makes a new User and leaves every field editable.
     */
    static UserFragment createInstance() {
        return new UserFragment();
    }

    static UserFragment newInstance(User user) {
        UserFragment userFragment = new UserFragment();
        userFragment.user = user;
        // Kept across a configuration change, so the user being edited is not lost.
        userFragment.setRetainInstance(true);
        return userFragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_user, container, false);

        ButterKnife.bind(this, view);

        // A fresh API object and fresh empty lists each time the view is built.
        userApi = new UserApi();

        photoList = new ArrayList<>();
        faceList = new ArrayList<>();
        documentList = new ArrayList<>();

        if (user != null) {
            cpf.setText(user.getCpf());
            name.setText(user.getName());
            matricula.setText(user.getMatricula());
            phone.setText(user.getPhone());

            // Photo and id status come from counts already on the user, while fingerprint and face
            // status wait for loadIdentities.
            updateIdStatus(user.documentsCount > 0);
            updatePhotoStatus(user.photosCount > 0);

            if (user.getIdentitiesCount() > 0) {
                loadIdentities();
            }

            // These identity fields are locked for an existing user; phone stays editable and
            // sites change through the dialog.
            cpf.setEnabled(false);
            name.setEnabled(false);
            matricula.setEnabled(false);

            updateSiteList();

            // For example, a count of 0 shows the none string, 1 shows "1 " plus the singular text
            // and 3 shows "3 " plus the plural text.
            fingerprintCount.setText(
                    user.getFingerprintCount() == 0
                            ? getString(R.string.fingerprint_none)
                            : user.getFingerprintCount() == 1
                            ? user.getFingerprintCount() + " " + getString(R.string.fingerprint_registered)
                            : user.getFingerprintCount() + " " + getString(R.string.fingerprints_registered)
            );

            // Adapters are bound to the photo and document layouts; the face layout gets one only
            // after a face is added.
            new PhotoAdapter(photoLayout, photoList, this);
            new PhotoAdapter(photoDocumentLayout, documentList, this);

        }
        else {
            // A new user has no uuid until createOrUpdateUser answers, and onUserFingerprintClick
            // checks for that uuid.
            user = new User();
        }

        // In this mask syntax [0] is a required digit and [9] an optional one, so typing
        // 12345678901 shows 123.456.789-01; the save code strips the dots and dash again.
        setupInputMask(cpf, "[000].[000].[000]-[00]");
        setupInputMask(phone, "([00]) [00009]-[0000]");

        // When a FingerprintFragment is posted, an enrolment finished: the count goes up, the user
        // is re-posted and the count text refreshed, but only while attached to an activity. The
        // subscription lasts as long as this view.
        relay = AppSession.getHelper().asObservable().subscribe(new rx.functions.Action1<Object>() {
            @Override public void call(Object obj) {
                if (obj instanceof FingerprintFragment && getActivity() != null) {
                    user.increaseFingerprintCount();
                    AppSession.getHelper().emit(user);
                    fingerprintCount.setText(user.printFingerprintCount(UserFragment.this.getContext()));
                }
            }
        });

        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Stops the callback, which writes to fingerprintCount, once the view is gone.
        relay.unsubscribe();
    }

    /**
     * Called back by the DocumentFragment opened in onUserIdClick; request code 123 routes the
     * result to addDocument.
     */
    @Override public void onDocumentChosen(String documentName) {
        this.documentName = documentName;

        currentFileName = generateFileName();
        startActivityForResult(PhotoUtils.createImageChooserIntent(getActivity(), currentFileName), 123);
    }

    /**
     * Green with a check when completed, grey with a missing mark otherwise.
     */
    void updatePhotoStatus(boolean completed) {
        photoCheck.setImageResource(completed ? R.drawable.checked : R.drawable.missing);
        photoContainer.setBackgroundResource(completed ? R.color.soft_green : R.color.concrete);
        photoText.setText(completed ? R.string.photo_added : R.string.click_to_add);
    }

    /**
     * The text always asks to register; the number itself is shown in fingerprintCount.
     */
    void updateFingerprintStatus(int fingerprintCount) {
        fingerprintCheck.setImageResource(fingerprintCount > 0 ? R.drawable.checked : R.drawable.missing);
        fingerprintContainer.setBackgroundResource(fingerprintCount > 0 ? R.color.soft_green : R.color.concrete);
        fingerprintText.setText(R.string.click_to_register);
    }

    void updateIdStatus(boolean completed) {
        idCheck.setImageResource(completed ? R.drawable.checked : R.drawable.missing);
        idContainer.setBackgroundResource(completed ? R.color.soft_green : R.color.concrete);
    }

    void updateFaceStatus(boolean completed) {
        faceCheck.setImageResource(completed ? R.drawable.checked : R.drawable.missing);
        faceContainer.setBackgroundResource(completed ? R.color.soft_green : R.color.concrete);
        faceText.setText(completed ? R.string.photo_added : R.string.click_to_add);
    }

    /**
     * Fetches the user's identities by uuid and counts them by type; types other than
     * "fingerprint" and "face" are ignored, and an empty reply leaves every status as it was. The
     * local faceList only counts and does not fill the field of the same name.
     */
    void loadIdentities() {
        userApi.getIdentities(new BatNetworkSubscription<UserApi.IdentitiesResponse>() {
            @Override public void onNext(UserApi.IdentitiesResponse identitiesResponse) {
                if (identitiesResponse.getData().size() > 0) {

                    List<UserApi.Identity> faceList = new ArrayList<>();
                    List<UserApi.Identity> fingerList = new ArrayList<>();

                    for (UserApi.Identity identity : identitiesResponse.getData()) {
                        if (identity.getType().equals("fingerprint")) {
                            fingerList.add(identity);
                        }
                        else if (identity.getType().equals("face")) {
                            faceList.add(identity);
                        }
                    }

                    user.setFingerprintCount(fingerList.size());
                    updateFingerprintStatus(fingerList.size());
                    updateFaceStatus(faceList.size() > 0);
                }
            }

            // Unlike the save calls, this one does not re-send after a token renewal.
            @Override public void onTokenRenewalFinish() {}

            // Runs even when no identities came back, so the text reflects whatever count the user
            // already had.
            @Override public void onCompleted() {
                fingerprintCount.setText(
                        user.getFingerprintCount() == 0
                                ? UserFragment.this.getString(R.string.fingerprint_none)
                                : user.getFingerprintCount() == 1
                                ? user.getFingerprintCount() + " " + UserFragment.this.getString(R.string.fingerprint_registered)
                                : user.getFingerprintCount() + " " + UserFragment.this.getString(R.string.fingerprints_registered)
                );
            }
        }, user.getUuid());
    }

    void setupInputMask(EditText editText, String pattern) {
        // Registered as a text watcher to reformat each edit and as a focus listener to react to
        // focus changes.
        com.redmadrobot.inputmask.MaskedTextChangedListener withMask = new com.redmadrobot.inputmask.MaskedTextChangedListener(pattern, true, editText, null, null);

        editText.addTextChangedListener(withMask);
        editText.setOnFocusChangeListener(withMask);
    }

    /**
     * Rebuilds the field as a comma-joined list in registry order; for sites A, B and C with
     * access to A and C it shows "A, C". The separator is added only once the field already has
     * text.
     */
    void updateSiteList() {
        site.setText("");

        for (int i = 0; i < SiteRegistry.getSites().size(); i++) {
            if (user.hasAccessToSite(SiteRegistry.getSites().get(i).getId())) {
                if (!"".equals(site.getText().toString())) {
                    site.getText().append(", ");
                }

                site.append(SiteRegistry.getSites().get(i).getName());
            }
        }
    }

    /**
     * Opens only on ACTION_DOWN so one tap opens one dialog, and returns true on every event so
     * the field consumes the touch.
     */
    boolean onSiteClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Both arrays use the same indexes as SiteRegistry.getSites(), and the OK handler maps
            // index x back to that list, so the registry must not change while the dialog is open.
            final String[] siteNames = new String[SiteRegistry.getSites().size()];
            final boolean[] selected = new boolean[SiteRegistry.getSites().size()];

            for (int i = 0; i < SiteRegistry.getSites().size(); i++) {
                siteNames[i] = SiteRegistry.getSites().get(i).getName();
                selected[i] = user.hasAccessToSite(SiteRegistry.getSites().get(i).getId());
            }

            // The dialog shows the selected array as its initial checks, and each checkbox click
            // writes back into that same array.
            builder.setMultiChoiceItems(siteNames, selected, new DialogInterface.OnMultiChoiceClickListener() {

                @Override public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                    selected[i] = b;
                }

            });

            builder.setTitle("Selecione os locais onde o usuário poderá bater o ponto");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override public void onClick(DialogInterface dialogInterface, int i) {
                    // Clearing first makes the checked sites replace the old permissions; with
                    // nothing checked the user keeps no site.
                    user.clearSitePermission();

                    for (int x = 0; x < selected.length; x++) {
                        if (selected[x]) {
                            user.addSitePermission(SiteRegistry.getSites().get(x).getId());
                        }
                    }

                    updateSiteList();
                }

            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                // Cancel leaves the user's permissions as they were; the edited array is dropped
                // with the dialog.
                @Override public void onClick(DialogInterface dialogInterface, int i) {}

            });
            // A null listener here; SelectAllDialogListener attaches the real one after show so
            // the button does not close the dialog.
            builder.setNeutralButton("Selecionar todos", null);

            final AlertDialog dialog = builder.create();

            dialog.setOnShowListener(new SelectAllDialogListener(this, siteNames, selected));
            dialog.show();
        }

        return true;
    }

    /**
     * Checks name, then matricula, then cpf, stopping at the first empty one; every message is
     * anchored on the name field.
     */
    void onSendClick() {
        if ("".equals(name.getText().toString().trim())) {
            Snackbar.make(name, "Preencha o nome antes de adicionar a digital", Snackbar.LENGTH_LONG).show();
            name.setError("Campo obrigatório");
            return;
        }
        if ("".equals(matricula.getText().toString().trim())) {
            Snackbar.make(name, "Preencha a matrícula antes de adicionar a digital", Snackbar.LENGTH_LONG).show();
            matricula.setError("Campo obrigatório");
            return;
        }
        if ("".equals(cpf.getText().toString().trim())) {
            Snackbar.make(name, "Preencha o cpf antes de adicionar a digital", Snackbar.LENGTH_LONG).show();
            cpf.setError("Campo obrigatório");
            return;
        }

        user.setName(name.getText().toString().trim());
        // Strips the mask characters, so "123.456.789-01" is stored as "12345678901" and "(11)
        // 98765-4321" as "11987654321".
        user.setCpf(cpf.getText().toString().trim().replace("-", "").replace(".", ""));
        user.setMatricula(matricula.getText().toString().trim());
        user.setPhone(phone.getText().toString().trim().replace("-", "").replace("(", "").replace(")", "").replace(" ", ""));
        user.setClientId(AppSession.getInstance().getClientId());

        if (getActivity() != null) {
            ((MainActivity)getActivity()).setProgressVisible(true);
        }

        // The uuid stored by onNext is needed by every later call in the chain.
        userApi.createOrUpdateUser(new BatNetworkSubscription<UserApi.UserResponse>() {
            @Override public void onNext(UserApi.UserResponse userResponse) {
                user.setUuid(userResponse.user.getUuid());
            }

            @Override public void onTokenRenewalFinish() {
                // After a token renewal the whole method runs again, validating and copying the
                // fields anew.
                onSendClick();
            }

            @Override public void onCompleted() {
                final List<File> userPhotos = PhotoUtils.getPhotoFiles(AppSession.getInstance().getContext(), photoList);
                final List<File> userDocuments = PhotoUtils.getPhotoFiles(AppSession.getInstance().getContext(), documentList);
                final List<File> faceFiles = PhotoUtils.getPhotoFiles(AppSession.getInstance().getContext(), faceList);

                // Without faces it goes straight to photos and documents, or finishes at once if
                // there are none.
                if (faceFiles.isEmpty()) {
                    Log.d("Hadara", "no Faces");
                    if (userPhotos.isEmpty() && userDocuments.isEmpty()) {
                        onSaveFinished(true);
                    } else {
                        userApi.addPhotos(new BatNetworkSubscription<List<Object>>() {

                            @Override public void onNext(List<Object> objects) {
                                Log.d("Tap4", "" + objects);
                            }

                            @Override public void onTokenRenewalFinish() {}

                            @Override public void onCompleted() {
                                // The user is posted to the helper stream only after an upload
                                // succeeds, not when nothing was uploaded.
                                AppSession.getHelper().emit(user);

                                onSaveFinished(true);
                            }

                            @Override public void onNetworkError(NetworkErrorEnum networkErrorEnum) {
                                super.onNetworkError(networkErrorEnum);
                                onSaveFinished(false);
                            }

                        }, user.getUuid(), userPhotos, userDocuments, documentList);
                    }
                } else {
                    // Faces go first; photos and documents follow only after the face call
                    // completes.
                    userApi.addIdentity(new BatNetworkSubscription<UserApi.IdentityAddResponse>() {

                            @Override public void onNext(UserApi.IdentityAddResponse identityAddResponse) {
                                Log.d("Hadara", "" + identityAddResponse);
                            }

                            @Override public void onTokenRenewalFinish() {}

                            @Override public void onNetworkError(NetworkErrorEnum networkErrorEnum) {
                                super.onNetworkError(networkErrorEnum);
                                onSaveFinished(false);
                            }

                            @Override public void onCompleted() {
                                Log.d("Hadara", "Completed");
                                if (userPhotos.isEmpty() && userDocuments.isEmpty()) {
                                    onSaveFinished(true);
                                } else {

                                    userApi.addPhotos(new BatNetworkSubscription<List<Object>>() {

                                        @Override public void onNext(List<Object> objects) {
                                            Log.d("Tap4", "" + objects);
                                        }

                                        @Override public void onTokenRenewalFinish() {}

                                        @Override public void onCompleted() {
                                            AppSession.getHelper().emit(user);

                                            onSaveFinished(true);
                                        }

                                        @Override public void onNetworkError(NetworkErrorEnum networkErrorEnum) {
                                            super.onNetworkError(networkErrorEnum);
                                            onSaveFinished(false);
                                        }

                                    }, user.getUuid(), userPhotos, userDocuments, documentList);
                                }
                            }
                        }, user.getUuid(), faceFiles);
                }
            }

            // Any failure hides the progress and keeps the form open.
            @Override public void onNetworkError(NetworkErrorEnum networkErrorEnum) {
                super.onNetworkError(networkErrorEnum);
                onSaveFinished(false);
            }
        }, user);
    }

    /**
     * Does nothing once detached, since the progress call needs the MainActivity. On success it
     * confirms and goes back; on failure it only hides the progress.
     */
    void onSaveFinished(boolean success) {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity)getActivity()).setProgressVisible(false);

        if (success) {
            Snackbar.make(name, "Alterações salvas com sucesso", Snackbar.LENGTH_SHORT).show();

            getActivity().onBackPressed();
        }
    }

    void onUserFingerprintClick() {
        // A user with a uuid goes straight to the fingerprint dialog; otherwise the user is first
        // validated and created.
        if (user.getUuid() != null) {
            final androidx.fragment.app.DialogFragment fragment = FingerprintFragment.newInstance(user);

            if (getFragmentManager() != null) {
                fragment.show(getFragmentManager(), "Fingerprint Dialog");
            }
        }
        else {
            if ("".equals(name.getText().toString().trim())) {
                Snackbar.make(name, "Preencha o nome antes de adicionar a digital", Snackbar.LENGTH_LONG).show();
                name.setError("Campo obrigatório");
                return;
            }
            if ("".equals(matricula.getText().toString().trim())) {
                Snackbar.make(name, "Preencha a matrícula antes de adicionar a digital", Snackbar.LENGTH_LONG).show();
                matricula.setError("Campo obrigatório");
                return;
            }
            if ("".equals(cpf.getText().toString().trim())) {
                Snackbar.make(name, "Preencha o cpf antes de adicionar a digital", Snackbar.LENGTH_LONG).show();
                cpf.setError("Campo obrigatório");
                return;
            }

            user.setName(name.getText().toString().trim());
            user.setCpf(cpf.getText().toString().trim().replace("-", "").replace(".", ""));
            user.setMatricula(matricula.getText().toString().trim());
            user.setPhone(phone.getText().toString().trim().replace("-", "").replace("(", "").replace(")", "").replace(" ", ""));
            user.setClientId(AppSession.getInstance().getClientId());

            Snackbar.make(name, "Criando usuário. Aguarde...", Snackbar.LENGTH_LONG).show();

            // Disabled while the user is created; it is enabled again on error, or on completion
            // when a fragment manager exists.
            send.setEnabled(false);

            userApi.createOrUpdateUser(new BatNetworkSubscription<UserApi.UserResponse>() {
                @Override public void onNext(UserApi.UserResponse userResponse) {
                    user.setUuid(userResponse.user.getUuid());
                }

                @Override public void onCompleted() {
                    if (UserFragment.this.getFragmentManager() != null) {
                        final androidx.fragment.app.DialogFragment fragment = FingerprintFragment.newInstance(user);

                        fragment.show(UserFragment.this.getFragmentManager(), "Fingerprint Dialog");

                        send.setEnabled(true);
                    }
                }

                @Override public void onTokenRenewalFinish() {
                    // After a token renewal the create is retried by running this method again.
                    onUserFingerprintClick();
                }

                @Override public void onError(Throwable throwable) {
                    super.onError(throwable);
                    send.setEnabled(true);
                }
            }, user);
        }
    }

    void onUserIdClick() {
        // Nothing happens here when camera and storage access is missing; denied requests are
        // reported in onRequestPermissionsResult.
        if (PermissionHelper.checkCameraAndStorage(this)) {
            final androidx.fragment.app.DialogFragment fragment = DocumentFragment.newInstance(this);

            if (getFragmentManager() != null) {
                fragment.show(getFragmentManager(), "Document Dialog");
            }
        }
    }

    void onUserPhotoClick() {
        if (PermissionHelper.checkCameraAndStorage(this)) {
            currentFileName = generateFileName();
            startActivityForResult(PhotoUtils.createImageChooserIntent(getActivity(), currentFileName), 321);
        }
    }

    void onUserFaceClick() {
        if (PermissionHelper.checkCameraAndStorage(this)) {
            currentFileName = generateFileName();

            // The face activity gets the file name as the "fileName" extra and answers under
            // request code 432.
            Intent intent = new Intent(getActivity(), FaceDetectionActivity.class);
            intent.putExtra("fileName", currentFileName);
            startActivityForResult(intent, 432);
        }
    }

    private String generateFileName() {
        // A random UUID gives each capture its own file name.
        return UUID.randomUUID().toString();
    }

    private void addPhoto(String fileName) {
        // No-op without a file name.
        if (fileName == null) {
            return;
        }

        photoList.add(new UserImage(fileName, "photo", fileName, true, ""));

        // The strip is rebuilt 120 ms later, and only while still attached to an activity.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (getActivity() != null) {
                    new PhotoAdapter(photoLayout, photoList, UserFragment.this);
                }
            }
        }, 120);
    }

    private void addFace(String fileName) {
        if (fileName == null) {
            return;
        }

        faceList.add(new UserImage(fileName, "face", fileName, true, ""));

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (getActivity() != null) {
                    new PhotoAdapter(faceLayout, faceList, UserFragment.this);
                }
            }
        }, 120);
    }

    private void addDocument(String fileName) {
        if (fileName == null) {
            return;
        }

        // Documents also carry the type chosen in onDocumentChosen.
        documentList.add(new UserImage(fileName, "document", fileName, true, documentName));

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (getActivity() != null) {
                    new PhotoAdapter(photoDocumentLayout, documentList, UserFragment.this);
                }
            }
        }, 120);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied permission shows the message; an empty result leaves granted true and shows
        // nothing.
        boolean granted = true;

        for (int i = 0; i < permissions.length; i++) {
            DebugLog.log(grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }

        if (!granted) {
            Snackbar.make(name, "Conceda a permissão de fotos para poder enviar fotos do usuário", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // PhotoUtils decides whether the result holds an image; the request code then picks the
        // list, and all three use currentFileName.
        if (PhotoUtils.onImageActivityResult(this, currentFileName, requestCode, resultCode, data)) {
            Log.d("Tap4", "Worked! " + requestCode + " - " + currentFileName);
            if (requestCode == 123) {
                addDocument(currentFileName);
            }
            if (requestCode == 321) {
                addPhoto(currentFileName);
            }
            if (requestCode == 432) {
                addFace(currentFileName);
            }
        }
    }

    @Override public void onPhotoClick(View view, int position) {
        UserImage image;
        // Views other than the photo and id layouts are taken to be the face strip.
        if (view.getId() == R.id.user_photo_layout) {
            image = photoList.get(position);
        } else if (view.getId() == R.id.user_id_layout){
            image = documentList.get(position);
        } else {
            image = faceList.get(position);
        }

        // This dialog uses the framework DialogFragment, so it is shown with the activity's
        // framework fragment manager.
        DialogFragment dialogFragment = UserImageFragment.newInstance(view.getId(), position, image, this);

        if (getActivity() != null && getActivity().getFragmentManager() != null) {
            dialogFragment.show(getActivity().getFragmentManager(), "UserImage Dialog");
        }
    }

    @Override public void onDelete(int viewId, int position) {
        // Each branch removes the entry and rebuilds its strip; a bad position is printed and
        // swallowed, leaving the list unchanged.
        try {
            if (viewId == R.id.user_photo_layout) {
                photoList.remove(position);
                new PhotoAdapter(photoLayout, photoList, UserFragment.this);
            } else if (viewId == R.id.user_id_layout) {
                documentList.remove(position);
                new PhotoAdapter(photoDocumentLayout, documentList, UserFragment.this);
            } else {
                faceList.remove(position);
                new PhotoAdapter(faceLayout, faceList, UserFragment.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
