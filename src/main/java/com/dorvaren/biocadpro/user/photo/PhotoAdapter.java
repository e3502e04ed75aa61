/*
 * Uses ItemListBinder to fill a LinearLayout with one view_photo_item row per UserImage. Each row
 * shows the stored bitmap when the image is local, and its selector forwards taps to a
 * PhotoClickListener together with the row's position.
 */
package com.dorvaren.biocadpro.user.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.shared.utils.ItemListBinder;
import com.dorvaren.biocadpro.shared.utils.PhotoUtils;

import java.util.List;

public class PhotoAdapter extends ItemListBinder<UserImage> {

    private PhotoClickListener listener;

    public PhotoAdapter(LinearLayout container, List<UserImage> itemList, PhotoClickListener listener) {
        super(container, itemList, R.layout.view_photo_item);
        this.listener = listener;
        // listener is assigned first because binding happens right here in the constructor.
        bindAll();
    }


    @Override
    protected void bindView(UserImage item, View view, int position) {
        // Tags the view with "init" the first time it is bound; a tag that is already present is
        // left alone.
        if (view.getTag() == null)
            view.setTag("init");

        ImageView image = view.findViewById(R.id.photo_image);
        // For non-local images the ImageView is not touched, so it keeps whatever the layout or an
        // earlier bind put there.
        if (item.isLocal())

            image.setImageBitmap(PhotoUtils.loadPhoto(view.getContext(), item.getUuid()));

        view.findViewById(R.id.photo_selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shared container rather than the tapped view, so the receiver can
                // tell rows apart only by position.
                listener.onPhotoClick(container, position);
            }
        });
    }
}
