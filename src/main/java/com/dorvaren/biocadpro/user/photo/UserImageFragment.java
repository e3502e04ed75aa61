/*
 * A full-screen dialog shows one UserImage's bitmap and comment, with cancel and delete actions.
 * newInstance stores the photo, position, container view id and a DeleteListener in plain fields,
 * and onCreateView reads the photo from there. The delete action is hidden for non-local photos.
 * Deleting reports viewId and position to the listener and then closes the dialog. The class
 * extends the framework's android.app.DialogFragment, not the androidx one.
 */
package com.dorvaren.biocadpro.user.photo;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.shared.utils.PhotoUtils;

public class UserImageFragment extends DialogFragment {

    TextView name;
    ImageView image;

    private int position;
    private int viewId;
    private DeleteListener listener;

    /**
     * Must be set through newInstance before the view is created, because onCreateView
     * dereferences it.
     */
    UserImage photo;

    /**
     * Both the container's view id and the position go back unchanged as onDelete(viewId, position).
     */
    public static UserImageFragment newInstance(int viewId, int position, UserImage extraImage, DeleteListener listener) {
        UserImageFragment fragment = new UserImageFragment();
        fragment.photo = extraImage;
        fragment.position = position;
        fragment.viewId = viewId;
        fragment.listener = listener;
        return fragment;
    }

    void onCancelClick() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        // Binding has to run before name, image and the delete view are used below.
        ButterKnife.bind(this, view);

        // only locally stored photos can be deleted
        if (!photo.isLocal())
            view.findViewById(R.id.photo_delete).setVisibility(View.GONE);

        // The bitmap is loaded by uuid whether or not the photo is local.
        image.setImageBitmap(PhotoUtils.loadPhoto(getActivity(), photo.getUuid()));

        name.setText(photo.getComment());
        return view;
    }

    /**
     * The listener is notified before dismiss, so its handler runs while the dialog is still
     * attached.
     */
    void onDeleteClick() {
        listener.onDelete(viewId, position);
        dismiss();
    }

    /**
     * Implemented by whoever owns the photo list, and receives the values given to newInstance.
     */
    public interface DeleteListener {
        void onDelete(int viewId, int position);
    }
}
