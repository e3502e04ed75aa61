/*
 * Callback that PhotoAdapter invokes with its container view and the tapped row's position.
 */
package com.dorvaren.biocadpro.user.photo;

import android.view.View;

public interface PhotoClickListener {
    void onPhotoClick(View view, int position);
}
